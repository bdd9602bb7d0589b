/*
 * Checks the game's state right after the activity starts, and what the menu's level buttons open.
 * A first launch shows the menu on level 1 with all records at zero, a timer of 300 and one
 * sign-in request. A later launch keeps the saved level and records but clears the run left in
 * progress. Start and the level icons open only levels already unlocked.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartMenuTest extends GameTest {

    /**
     * The first line of device.show(), such as "screen: GameScreen (menu, level 1)"; the lines
     * after it list the actors and the game state.
     */
    private String screen() {
        return device.show().split("\n")[0];
    }

    @Test
    public void firstLaunchOpensMenuWithDefaultProgressAndAsksSignIn() {
        assertEquals("screen: GameScreen (menu, level 1)", screen());
        assertTrue(device.show().contains("Label \"Cat World\""));
        assertEquals(1, CatMario.getLevel());
        assertEquals(1, CatMario.getLevelChoice());
        assertEquals(300, CatMario.getTime());
        assertEquals(0, CatMario.getLevelScore());
        assertEquals(0, CatMario.getLevel1Score() + CatMario.getLevel1Time() + CatMario.getLevel1Deaths());
        assertEquals(0, CatMario.getDeads() + CatMario.getWorldScore());
        assertEquals(3.04f, CatMario.getSavePositionX(), 1e-6);
        assertEquals(1, device.gameHelper().getSignInRequests());
        assertTrue(device.gameHelper().isSignedIn());
    }

    @Test
    public void nextLaunchResetsTheRunButKeepsProgress() {
        CatMario.setLevel();
        CatMario.setLevel1Score(900);
        // a run in progress, as a Flag and a death leave it
        CatMario.setLevelScore(450);
        CatMario.setTime(120);
        CatMario.levelDeadsCount = 2;

        // A new Device starts a new activity while CatMario's static progress stays, which stands
        // for a relaunch; two frames bring up the menu.
        device = new Device();
        device.frames(2);

        assertEquals("screen: GameScreen (menu, level 2)", screen());
        assertEquals(0, (int) CatMario.levelDeadsCount);
        assertEquals(0, CatMario.getLevelScore());
        assertEquals(300, CatMario.getTime());
        assertEquals(2, CatMario.getLevel());
        assertEquals(900, CatMario.getLevel1Score());
        // the cat is put at the start of the last opened level
        assertEquals(2.46f, CatMario.getSavePositionX(), 1e-6);
        // Still one, because the count is kept by the new activity's helper and so covers this
        // launch only.
        assertEquals(1, device.gameHelper().getSignInRequests());
        tap(START);
        assertEquals(300, (int) Hud.worldTimer);
        assertEquals(0, (int) Hud.score);
    }

    @Test
    public void startOpensFurthestLevelAndIconsOpenUnlockedLevelsOnly() {
        // On a first launch only level 1 is open, so the level 2 icon leaves the menu unchanged.
        tap(LEVEL[2]);
        assertEquals("screen: GameScreen (menu, level 1)", screen());

        openLevel(3);
        assertEquals("screen: GameScreen (playing, level 3)", screen());
        assertEquals(3.2f, cat().body.getPosition().x, 0.05f);

        tap(PAUSE);
        tap(MENU);
        // the menu built now has levels 1 to 3 unlocked
        tap(LEVEL[4]);
        assertEquals("screen: GameScreen (menu, level 3)", screen());
        for (int level = 1; level <= 3; level++) {
            tap(LEVEL[level]);
            device.frames(1);
            assertEquals("screen: GameScreen (playing, level " + level + ")", screen());
            tap(PAUSE);
            tap(MENU);
        }

        // The loop ends on the menu, where the back key finishes the activity.
        assertFalse(device.finished());
        device.back();
        assertTrue(device.finished());
    }
}
