/*
 * Checks play controls, pause and leaving a level. paused reads the Device's text dump and also
 * asserts that the pause overlay and the on-screen controls are never shown together. The tests
 * move and jump the cat and watch the HUD timer, freeze the world with PAUSE or the back key and
 * resume it, restart the level from a checkpoint, and quit to the menu. Restart keeps the level's
 * deaths, while the menu resets them with the score, timer and saved position. Both keep the
 * managed texture count steady.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

import java.util.Collections;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class PlayingPauseTest extends GameTest {

    private float x() {
        return cat().body.getPosition().x;
    }

    private float y() {
        return cat().body.getPosition().y;
    }

    private boolean paused() {
        String shown = device.show();
        boolean overlay = shown.contains("Label \"Game Paused\"") && shown.contains("Image bt_resume");
        // The dump shows either the overlay or the controls; an equal pair means both or neither
        // appeared, which fails.
        assertEquals("overlay and controls", overlay, !shown.contains("Image bt_control"));
        return overlay;
    }

    @Test
    public void arrowsMoveJumpJumpsAndHudCountsDown() {
        openLevel(2);
        device.frames(150);
        String shown = device.show();
        assertTrue(shown.contains("Label \"2-1\"") && shown.contains("Label \"000000\""));
        // After 150 frames, 2.5 s at 60 frames a second, the timer reads 298 of 300.
        assertTrue(shown.contains("Label \"298\""));

        float start = x();
        hold(RIGHT, 40);
        assertTrue(x() > start + 0.4f);
        start = x();
        hold(LEFT, 40);
        device.frames(30);
        assertTrue(x() < start - 0.4f);

        float ground = y();
        tap(JUMP);
        device.frames(15);
        assertEquals(Cat.State.JUMPING, cat().currentState);
        assertTrue(y() > ground + 0.5f);
        device.frames(60);
        // Within 60 frames the cat lands back at the same height, within 0.02.
        assertEquals(ground, y(), 0.02f);
        tap(JUMP);
        assertEquals(Collections.singleton("CgkIk6Ot_dsLEAIQAg"), device.gameHelper().getApiClient().unlocked);
        // Each of the two jumps adds one step to this achievement.
        assertEquals(2, (int) device.gameHelper().getApiClient().steps.get("CgkIk6Ot_dsLEAIQAw"));
    }

    @Test
    public void pauseStopsTheWorldUntilResumeOrBack() {
        openLevel(1);
        tap(JUMP);
        device.frames(5);
        tap(PAUSE);
        assertTrue(paused());
        float y = y();
        int time = Hud.worldTimer;
        device.frames(120);
        // A delta of 0 shows the paused world does not step at all.
        assertEquals(y, y(), 0f);
        assertEquals(time, (int) Hud.worldTimer);

        tap(RESUME);
        assertFalse(paused());
        device.frames(5);
        // Resume lets the world step again, so the cat's height changes.
        assertTrue(y() != y);

        // The back key opens the pause overlay and, pressed again, closes it.
        device.back();
        assertTrue(paused());
        device.frames(120);
        assertEquals(time, (int) Hud.worldTimer);
        device.back();
        assertFalse(paused());
        device.frames(120);
        // After the second back key the timer counts down again.
        assertTrue(Hud.worldTimer < time);
    }

    @Test
    public void restartPlaysTheLevelAgainAndMenuEndsTheRun() {
        openLevel(1);
        // The level's deaths are set directly to check that restart keeps them and the menu clears
        // them.
        CatMario.levelDeadsCount = 2;
        hold(RIGHT, 100);
        GameScreen before = gameScreen();
        // a checkpoint, as a Flag saves it
        CatMario.setSavePositionX(5f);
        // The replaced screen releases its map, so the new one's textures take their place.
        int textures = Texture.getNumManagedTextures();
        tap(PAUSE);
        tap(RESTART);
        device.frames(1);
        assertNotSame(before, gameScreen());
        assertEquals(textures, Texture.getNumManagedTextures());
        assertFalse(paused());
        assertEquals(5f, x(), 0.05f);
        // The timer label starts again at 300.
        assertTrue(device.show().contains("Label \"300\""));
        assertEquals(2, (int) CatMario.levelDeadsCount);

        CatMario.setLevelScore(450);
        CatMario.setTime(120);
        tap(PAUSE);
        tap(MENU);
        assertEquals("screen: GameScreen (menu, level 1)", device.show().split("\n")[0]);
        assertEquals(textures, Texture.getNumManagedTextures());
        assertEquals(0, (int) CatMario.levelDeadsCount);
        assertEquals(0, CatMario.getLevelScore());
        assertEquals(300, CatMario.getTime());
        // The saved position goes back to the level's start at x 3.04.
        assertEquals(3.04f, CatMario.getSavePositionX(), 1e-6);
    }
}
