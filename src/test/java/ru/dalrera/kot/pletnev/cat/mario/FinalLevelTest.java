/*
 * Plays the final level's win through to the menu. The cat walks from x 5.3 into the text block
 * until isWin holds. The test then checks the timed panel and "Thank you" text, and that one more
 * enemy kind is released each second. Kinds are collected in first-appearance order, so the order
 * of release is checked as well as the count. A second win after about 7 s restarts the 7 s wait
 * for the menu, which opens on level 4 with the level score at 0.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;

public class FinalLevelTest extends GameTest {

    private boolean shows(String text) {
        return device.show().contains(text);
    }

    @Test
    public void theTextBlockWinsShowsTheFinalTextsReleasesEnemiesAndReturnsToTheMenu() {
        openLevel(4);
        restartAt(5.3f, 0.39f);
        device.press(RIGHT[0], RIGHT[1]);
        // Steps one frame at a time until the win, with a cap of 60 frames.
        for (int i = 0; i < 60 && !cat().isWin(); i++) device.frames(1);
        device.release(RIGHT[0], RIGHT[1]);
        assertEquals(Cat.State.WIN, cat().currentState);
        // The first final text is the wide panel, then "Thank you" in it, both gone after 2 s.
        assertTrue(shows("Image pause_screen at (101.5, 56.0) size 192.0 x 96.0"));
        device.frames(90);
        assertTrue(shows("Label \"Thank you\""));
        device.frames(60);
        // 150 frames after the win, both the text and the panel are gone.
        assertFalse(shows("Label \"Thank you\"") || shows("pause_screen"));

        // One more kind each second; the cannon's shots are seals, so kinds are counted.
        List<String> released = Arrays.asList("CircleEnemy", "TurtleEnemy", "SealVerticalEnemy",
                "SealHorizontalEnemy", "CannonEnemy", "CircleEnemyThorns", "FlyCircleEnemy", "TurtleSniperEnemy");
        Array<Enemy> spawned = device.spawnedEnemies();
        // Each pass adds 60 frames, one second. At second 3 the prefix holds one kind, and at
        // second 10 it holds all eight.
        for (int second = 3; second <= 10; second++) {
            device.frames(60);
            Set<String> kinds = new LinkedHashSet<>();
            // The LinkedHashSet keeps first-seen order and drops repeats, so the many seals a
            // cannon fires count once.
            for (Enemy enemy : spawned) kinds.add(enemy.getClass().getSimpleName());
            assertEquals(released.subList(0, second - 2), new ArrayList<>(kinds));
        }

        // A second win about 7 s after the hit starts the 7 s to the menu again. The last kind,
        // the big one, comes once.
        device.frames(150);
        assertTrue(shows("screen: GameScreen (playing, level 4)"));
        int big = 0;
        for (Enemy enemy : spawned) if (enemy instanceof BigCircleEnemy) big++;
        assertEquals(1, big);
        device.frames(90);
        // 90 frames later the menu opens on level 4.
        assertTrue(shows("screen: GameScreen (menu, level 4)"));
        assertEquals(4, CatMario.getLevel());
        assertEquals(0, CatMario.getLevelScore());
    }
}
