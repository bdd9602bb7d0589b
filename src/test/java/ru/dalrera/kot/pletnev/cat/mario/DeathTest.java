/*
 * Checks what a death does to the screens and to the two death counters. dieOnThorn restarts from
 * a checkpoint at x 9.0 and walks right until the cat dies. About 170 to 190 frames later the game
 * over screen shows the level's deaths as four digits. A tap there replays the level from the
 * checkpoint with the saved timer and score. The total from getDeads survives a new Device, while
 * the level count starts again. A death on level 4 leads back to the menu with level 3 chosen.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class DeathTest extends GameTest {

    /** From a checkpoint left of level 1's Thorn, walks into it. */
    private void dieOnThorn() {
        restartAt(9.0f, 0.39f);
        device.press(RIGHT[0], RIGHT[1]);
        // Stepping one frame at a time stops on the frame the cat dies, so right is let go at
        // once. The 120-frame cap ends the loop if the cat never dies; the assertion below then
        // fails.
        for (int i = 0; i < 120 && !cat().isDead(); i++) device.frames(1);
        device.release(RIGHT[0], RIGHT[1]);
        assertEquals(Cat.State.DEAD, cat().currentState);
    }

    private void assertShows(String text) {
        String shown = device.show();
        assertTrue(shown, shown.contains(text));
    }

    @Test
    public void gameOverShowsTheLevelDeathsAndATapReplaysFromTheCheckpoint() {
        openLevel(1);
        // A checkpoint as a Flag saves it: position, timer and score.
        CatMario.setTime(250);
        CatMario.setLevelScore(1200);
        dieOnThorn();
        // After 170 frames the game screen is still up, and 20 frames later the game over screen
        // is. So the switch falls between 170 and 190 frames after the death, which is why the
        // other tests wait 190.
        device.frames(170);
        assertShows("screen: GameScreen (playing, level 1)");
        device.frames(20);
        assertShows("screen: GameOverScreen\n  Label \"GAME OVER\"");
        assertShows("Label \"0001\"");
        assertEquals(1, CatMario.getDeads());

        // Any tap on the game over screen replays; (400, 300) is just a point on the surface.
        device.tap(400, 300);
        assertShows("screen: GameScreen (playing, level 1)");
        // The cat stands again at the checkpoint's x. The timer and score equal the 250 and 1200
        // set before the death, so the replay restores them rather than resetting them.
        assertEquals(9.0f, cat().body.getPosition().x, 0.01f);
        assertEquals(Cat.State.STANDING, cat().currentState);
        assertEquals(250, (int) Hud.worldTimer);
        assertEquals(1200, (int) Hud.score);
    }

    @Test
    public void levelDeathsAddUpInARunWhileTheTotalIsKeptAcrossLaunches() {
        openLevel(1);
        dieOnThorn();
        device.frames(190);
        device.tap(400, 300);
        dieOnThorn();
        device.frames(190);
        assertShows("Label \"0002\"");
        assertEquals(2, CatMario.getDeads());

        // A new Device starts the game over. The launch screen still shows 0002 and getDeads is
        // still 2, so the total persists across launches.
        device = new Device();
        device.frames(2);
        assertShows("Label \"0002\"");
        assertEquals(2, CatMario.getDeads());
        openLevel(1);
        dieOnThorn();
        device.frames(190);
        // The label counts only this run's death on the level and shows 0001, while the total goes
        // on to 3.
        assertShows("Label \"0001\"");
        assertEquals(3, CatMario.getDeads());
    }

    @Test
    public void aDeathOnLevel4GoesBackToTheMenuWithLevel3Chosen() {
        openLevel(4);
        // The cat walks into the pit before the text block.
        hold(RIGHT, 60);
        device.frames(60);
        assertEquals(Cat.State.DEAD, cat().currentState);
        device.frames(180);
        // startsWith checks the first line, so the screen is the menu with level 3 chosen, not
        // level 4.
        assertTrue(device.show().startsWith("screen: GameScreen (menu, level 3)"));
        assertShows("Label \"3-1\"");
        assertEquals(3, CatMario.getLevelChoice());
        assertEquals(1, CatMario.getDeads());
    }
}
