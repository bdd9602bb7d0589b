/*
 * Checks what a win records: the level's best time, best score and fewest deaths, the next level
 * unlocked, and the world score summed from the level scores. It also checks the leaderboard
 * scores sent while signed in, and the menu labels. The helpers set CatMario's saved time and
 * level score as a checkpoint would, restart the cat left of the exit, and hold right until it
 * wins.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

public class WinTest extends GameTest {

    /** Holds right until the cat dies or wins. */
    private void runRight() {
        device.press(RIGHT[0], RIGHT[1]);
        // Gives up after 120 frames, and lifts the finger either way so that the next press starts
        // with none held.
        for (int i = 0; i < 120 && !cat().isDead() && !cat().isWin(); i++) device.frames(1);
        device.release(RIGHT[0], RIGHT[1]);
    }

    /** Reaches the exit from a checkpoint left of it that saved the timer and score. */
    private void reachExit(float x, int time, int score) {
        CatMario.setTime(time);
        CatMario.setLevelScore(score);
        restartAt(x, 0.39f);
        runRight();
        assertEquals(Cat.State.WIN, cat().currentState);
    }

    /** From the menu: level 1 with deaths on its Thorn on the way, won, back on the menu. */
    private void winLevel1(int deaths, int time, int score) {
        tap(LEVEL[1]);
        device.frames(1);
        for (int i = 0; i < deaths; i++) {
            restartAt(9.0f, 0.39f);
            runRight();
            // Waits out the death, then taps at (400, 300) to go on before the next try.
            device.frames(190);
            device.tap(400, 300);
        }
        reachExit(22.4f, time, score);
        device.frames(430);
    }

    private void assertShows(String text) {
        String shown = device.show();
        assertTrue(shown, shown.contains(text));
    }

    @Test
    public void winningKeepsTheRecordsUnlocksTheNextLevelAndTheMenuShowsThem() {
        openLevel(1);
        reachExit(22.4f, 250, 1200);
        // 400 frames after the win nothing is recorded yet; 30 more write level 1's time, 300 -
        // 250 = 50.
        device.frames(400);
        assertShows("screen: GameScreen (playing, level 1)");
        assertEquals(0, CatMario.getLevel1Time());
        device.frames(30);

        assertEquals(50, CatMario.getLevel1Time());
        assertEquals(1200, CatMario.getLevel1Score());
        assertEquals(0, CatMario.getLevel1Deaths());
        assertEquals(2, CatMario.getLevel());
        assertEquals(1200, CatMario.getWorldScore());
        // Signed in since launch, so the win sends time 50 to level 1's time board and 1200 to the
        // points board.
        Map<String, Long> scores = new HashMap<>();
        scores.put("leaderboard_passing_time_1_level", 50L);
        scores.put("leaderboard_top_on_points", 1200L);
        assertEquals(scores, device.gameHelper().getApiClient().scores);
        // The next run starts afresh.
        assertEquals(0, CatMario.getLevelScore());
        assertEquals(300, CatMario.getTime());

        assertShows("screen: GameScreen (menu, level 2)");
        assertShows("Image Level2Icon at");
        // The menu shows level 1's 001200, 0000 and 050 in a column at x 5, and the world score
        // 001200 at (321, 189).
        assertShows("Label \"001200\" at (5.0, 184.0)");
        assertShows("Label \"0000\" at (5.0, 172.0)");
        assertShows("Label \"050\" at (5.0, 162.0)");
        assertShows("Label \"001200\" at (321.0, 189.0)");
    }

    @Test
    public void aReplayReplacesOnlyBetterTimesAndScoresAndFewerDeaths() {
        // Signed out from the start, so these wins send nothing, as the last check shows.
        device.gameHelper().getApiClient().disconnect();
        winLevel1(1, 280, 500);
        // First win: time 300 - 280 = 20, score 500, and one death on the Thorn.
        assertEquals(20, CatMario.getLevel1Time());
        assertEquals(500, CatMario.getLevel1Score());
        assertEquals(1, CatMario.getLevel1Deaths());

        // Slower, higher score, no death.
        winLevel1(0, 200, 900);
        // A time of 100 is slower, so 20 stays; 900 beats 500, and 0 deaths beats 1.
        assertEquals(20, CatMario.getLevel1Time());
        assertEquals(900, CatMario.getLevel1Score());
        assertEquals(0, CatMario.getLevel1Deaths());

        // Faster, lower score, a death.
        winLevel1(1, 290, 100);
        // 300 - 290 = 10 is the best time now; 100 and one death lose to 900 and 0.
        assertEquals(10, CatMario.getLevel1Time());
        assertEquals(900, CatMario.getLevel1Score());
        assertEquals(0, CatMario.getLevel1Deaths());

        // Level 1 is not the furthest any more, and nothing goes to the leaderboards signed out.
        assertEquals(2, CatMario.getLevel());
        assertEquals(900, CatMario.getWorldScore());
        assertTrue(device.gameHelper().getApiClient().scores.isEmpty());
    }

    @Test
    public void beatingLevel3SumsTheWorldScoreAndSendsTheTotals() {
        // Records of levels 1 and 2 from earlier wins.
        CatMario.setLevel1Score(1000);
        CatMario.setLevel1Time(40);
        CatMario.setLevel2Score(2000);
        CatMario.setLevel2Time(60);
        openLevel(3);
        // Time is 300 - 230 = 70. The world score is 1000 + 2000 + 300 = 3300 and the total time
        // is 40 + 60 + 70 = 170; both are sent.
        reachExit(17.6f, 230, 300);
        device.frames(430);

        assertEquals(4, CatMario.getLevel());
        assertEquals(70, CatMario.getLevel3Time());
        assertEquals(3300, CatMario.getWorldScore());
        Map<String, Long> scores = device.gameHelper().getApiClient().scores;
        assertEquals(3300L, (long) scores.get("leaderboard_top_on_points"));
        assertEquals(70L, (long) scores.get("leaderboard_passing_time_3_level"));
        assertEquals(170L, (long) scores.get("leaderboard_top_in_duration_of_passage"));
        assertEquals(0L, (long) scores.get("leaderboard_top_in_deaths"));
        assertShows("screen: GameScreen (menu, level 4)");
        assertShows("Image Level4Icon at");
        assertShows("Label \"003300\" at");
    }
}
