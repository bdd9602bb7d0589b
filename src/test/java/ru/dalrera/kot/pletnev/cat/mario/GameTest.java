/*
 * Base for the game tests, run under Robolectric. Before each test it starts a new Device and runs
 * two frames. It holds the surface coordinates of the menu, play and pause buttons, x then y from
 * the top. Its helpers drive the Device: tap and hold press buttons, openLevel unlocks and starts
 * a level, and restartAt saves a checkpoint and restarts from it through the pause overlay.
 * gameScreen and cat read the current screen's state, so they work only while a GameScreen is
 * shown.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

/**
 * Starts AndroidLauncher on the device stand-in before each test and knows where the HUD's
 * buttons are on the 800 x 416 surface (stage units times two, y from the top).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    // menu
    static final int[] START = {400, 208}, CUP = {776, 232}, ACHIEVEMENTS = {776, 136};
    /**
     * Index 0 is null so that LEVEL[n] is the button of level n.
     */
    static final int[][] LEVEL = {null, {58, 65}, {58, 161}, {58, 257}, {58, 353}};
    // playing
    static final int[] LEFT = {72, 368}, RIGHT = {168, 368}, JUMP = {704, 368}, FALL = {704, 272}, PAUSE = {776, 24};
    // pause overlay
    static final int[] RESUME = {499, 263}, RESTART = {400, 263}, MENU = {298, 263};

    Device device;

    @Before
    public void launch() {
        device = new Device();
        device.frames(2);
    }

    void tap(int[] button) {
        device.tap(button[0], button[1]);
    }

    /** Holds a button for the given number of frames. */
    void hold(int[] button, int frames) {
        device.press(button[0], button[1]);
        device.frames(frames);
        device.release(button[0], button[1]);
        // The extra frame lets the release take effect before the next step.
        device.frames(1);
    }

    GameScreen gameScreen() {
        // This cast fails while the game over screen or another screen is shown.
        return (GameScreen) device.screen();
    }

    Cat cat() {
        return gameScreen().getPlayer();
    }

    /** Unlocks levels up to the given one, as winning the ones before would, and STARTs it. */
    void openLevel(int level) {
        while (CatMario.getLevel() < level) CatMario.setLevel();
        tap(START);
        device.frames(1);
    }

    /** Restarts the level from a checkpoint saved at (x, y), as the game does after a Flag. */
    void restartAt(float x, float y) {
        // The saved position is read only by the restart below, so it must be set before RESTART
        // is tapped.
        CatMario.setSavePositionX(x);
        CatMario.setSavePositionY(y);
        tap(PAUSE);
        tap(RESTART);
        // One frame lets the new screen build the level with the cat at the checkpoint.
        device.frames(1);
    }

    /**
     * Steps back left from a coin block and jumps over it, through the coin floating above,
     * letting go of right as the cat leaves the ground.
     */
    void stepBackAndJumpOver() {
        hold(LEFT, 22);
        device.frames(40);
        device.press(RIGHT[0], RIGHT[1]);
        // Right is held for 19 frames to gain speed, and released one frame after jump so the cat
        // keeps its speed in the air. Holding jump 41 frames gives the full jump over the block.
        device.frames(19);
        device.press(JUMP[0], JUMP[1]);
        device.frames(1);
        device.release(RIGHT[0], RIGHT[1]);
        device.frames(41);
        device.release(JUMP[0], JUMP[1]);
    }
}
