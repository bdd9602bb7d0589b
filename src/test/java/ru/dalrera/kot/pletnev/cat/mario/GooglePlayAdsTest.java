/*
 * Checks the Google Play Games menu buttons and the ads. opened reads the next activity started
 * for a result from the Robolectric shadow of device.activity. Signed in, the cup and achievements
 * buttons open the leaderboard and achievements screens with the submitted score and earned
 * achievements. Signed out, achievements are dropped and each button tap asks for sign-in instead.
 * Death tests use the Thorn on level 1: the banner shows only on the menu, and every fourth death
 * of a level run shows an interstitial.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameOverScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GooglePlayAdsTest extends GameTest {

    private ShadowActivity.IntentForResult opened() {
        // Each call takes the next started activity and returns null when none is left, which the
        // null checks below rely on.
        return shadowOf(device.activity).getNextStartedActivityForResult();
    }

    /** Walks the cat, standing just before level 1's Thorn, into it, and waits for game over. */
    private void dieOnThorn() {
        hold(RIGHT, 60);
        // 185 frames lies past the 170 to 190 frames a death takes to reach the game over screen.
        device.frames(185);
        assertTrue(device.screen() instanceof GameOverScreen);
    }

    @Test
    public void menuButtonsOpenLeaderboardsAndAchievementsWhenSignedIn() {
        openLevel(1);
        device.frames(30);
        tap(JUMP);
        tap(PAUSE);
        tap(MENU);
        device.activity.submitScoreGPGS(1200);
        String board = device.activity.getString(R.string.leaderboard_top_on_points);

        tap(CUP);
        ShadowActivity.IntentForResult cup = opened();
        // The leaderboard screen is requested with code 100 and achievements with 101.
        assertEquals(100, cup.requestCode);
        assertEquals(Games.Leaderboards.ACTION_VIEW, cup.intent.getAction());
        // The submitted 1200 is carried under the leaderboard's string key.
        assertEquals(1200L, cup.intent.getLongExtra(board, 0));

        tap(ACHIEVEMENTS);
        Intent achievements = opened().intent;
        assertEquals(Games.Achievements.ACTION_VIEW, achievements.getAction());
        assertEquals(Collections.singletonList("CgkIk6Ot_dsLEAIQAg"),
                achievements.getStringArrayListExtra(Games.Achievements.EXTRA_UNLOCKED));
        // The single jump earned one achievement and one step on the other.
        assertEquals(1, achievements.getIntExtra("CgkIk6Ot_dsLEAIQAw", 0));
        assertNull(opened());
    }

    @Test
    public void signedOutDropsAchievementsAndMenuButtonsAskForSignIn() {
        GoogleApiClient client = device.gameHelper().getApiClient();
        // Disconnecting before play means the jump below earns nothing.
        client.disconnect();
        openLevel(1);
        device.frames(30);
        tap(JUMP);
        assertEquals(Cat.State.JUMPING, cat().currentState);
        assertTrue(client.unlocked.isEmpty() && client.steps.isEmpty());
        tap(PAUSE);
        tap(MENU);

        tap(CUP);
        assertNull(opened());
        // A signed-out tap asks for sign-in and opens nothing; the count reaches 2 here.
        assertEquals(2, device.gameHelper().getSignInRequests());
        // The sign-in request connects the client again, so it is disconnected once more before
        // ACHIEVEMENTS is tapped.
        client.disconnect();
        tap(ACHIEVEMENTS);
        assertNull(opened());
        assertEquals(3, device.gameHelper().getSignInRequests());

        // signed in by the last tap, the next one opens the screen
        tap(ACHIEVEMENTS);
        assertEquals(101, opened().requestCode);
    }

    @Test
    public void bannerShowsOnMenuAfterFirstDeathAndEveryFourthDeathShowsInterstitial() {
        openLevel(1);
        restartAt(9f, 0.32f);
        dieOnThorn();
        assertTrue(device.show().contains("Label \"0001\""));
        assertFalse(device.bannerVisible());
        tap(START);
        assertTrue(device.show().startsWith("screen: GameScreen (playing"));
        assertFalse(device.bannerVisible());

        tap(PAUSE);
        tap(MENU);
        assertTrue(device.bannerVisible());
        tap(START);
        assertFalse(device.bannerVisible());

        // the menu reset the level's deaths: the interstitial comes at the fourth from here
        restartAt(9f, 0.32f);
        for (int death = 1; death <= 4; death++) {
            dieOnThorn();
            // death / 4 is 0 for deaths 1 to 3 and 1 at the fourth.
            assertEquals(death / 4, device.interstitial().getShownCount());
            // START replays from the game over screen, as a tap does.
            tap(START);
        }
    }
}
