/*
 * Hosts the libGDX game inside an Android activity and connects it to Google Play Games sign-in,
 * leaderboards and achievements, and to AdMob banner and interstitial ads. onCreate builds a
 * RelativeLayout with the game view and a banner placed over it. It hands this activity to
 * CatMario twice, once as the sign-in interface and once as the ad interface. GameHelper receives
 * onStart, onStop and onActivityResult so its connection follows the activity lifecycle. Calls
 * that touch views, ads or launch activities are posted with runOnUiThread, so the game can call
 * them from its own render thread.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import ru.dalrera.kot.pletnev.cat.mario.google_tools.AdService;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.SignInGoogle;

public class AndroidLauncher extends AndroidApplication implements
		SignInGoogle , GameHelper.GameHelperListener, AdService {
	private CatMario game;
	private GameHelper gameHelper;
	private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd mInterstitialAd;
	protected AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// Sign-in does not start by itself in onStart; it only begins when loginGPGS is called,
		// which CatMario.create does at startup.
		gameHelper.setConnectOnStart(false);
		gameHelper.enableDebugLog(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers this activity as the GameHelperListener, so onSignInSucceeded and
		// onSignInFailed below receive the outcome.
		gameHelper.setup(this);
		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		// initializeForView returns the game view instead of setting it as content, which lets the
		// layout hold both the game and the banner.
		View gameView = initializeForView(new CatMario(this, this), config);
		layout.addView(gameView);
		//banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These rules pin the banner to the bottom of the layout and centre it; because it is
		// added after the game view it is drawn on top of the game.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(adView, adParams);

		//interstitial
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Starts loading the next interstitial as soon as one is closed, so a fresh ad can
				// be ready for the next showInterstitial call.
				loadInterstitialAd();
			}
		});
		// First interstitial load at startup; isInterstitialLoaded stays false until this request
		// completes.
		loadInterstitialAd();
		//fullscreen mode
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the banner before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Forwards every result to GameHelper, including sign-in resolution screens and the
		// leaderboard and achievement screens opened with request codes 100 and 101.
		gameHelper.onActivityResult(request, response, data);
	}

	@Override
	public boolean getSignedInGPGS() {
		return gameHelper.isSignedIn();
	}

	@Override
	public void loginGPGS() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		}catch (Exception e){ e.printStackTrace(); }
	}

	@Override
	public void submitScoreGPGS(int score) {
		// The leaderboard ID is read from a string resource and the raw int is submitted; the
		// submit methods below follow the same pattern with different leaderboard IDs.
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_top_on_points), score);
	}

	@Override
	public void submitTimeGPGS(int time) {
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_top_in_duration_of_passage), time);
	}

	@Override
	public void submitTimeLevel1GPGS(int time) {
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_passing_time_1_level), time);
	}

	@Override
	public void submitTimeLevel2GPGS(int time) {
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_passing_time_2_level), time);
	}

	@Override
	public void submitTimeLevel3GPGS(int time) {
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_passing_time_3_level), time);
	}

	@Override
	public void submitDeathsGPGS(int deaths) {
		Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_top_in_deaths), deaths);
	}

	@Override
	public void unlockAchievementGPGS(final String achievementId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The sign-in check runs on the UI thread at the moment of the call; when signed
				// out the unlock is dropped without prompting for sign-in.
				if (getSignedInGPGS()){
					Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
				}
			}
		});
	}

	@Override
	public void incrementAchievementGPGS(final String achievementId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSignedInGPGS()){
					// Each call advances an incremental achievement by exactly one step.
					Games.Achievements.increment(gameHelper.getApiClient(), achievementId, 1);
				}
			}
		});
	}

	@Override
	public void getLeaderboardGPGS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSignedInGPGS()){
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 100);
				}
				else{
					// When signed out, a sign-in is started instead; the leaderboard screen is not
					// opened afterwards, so the game has to call this method again.
					loginGPGS();
				}
			}
		});

	}

	@Override
	public void getAchievementsGPGS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSignedInGPGS()) {
					startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 101);
				} else {
					loginGPGS();
				}
			}
		});
	}
	@Override
	public void onSignInFailed() {
	}
	@Override
	public void onSignInSucceeded() {
		if(gameHelper.isSignedIn()){
		}
	}
    /**
     * Posted to the UI thread because it is called from the ad listener, from onCreate and from
     * showInterstitial alike.
     */
    private void loadInterstitialAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
	@Override
	public boolean isInterstitialLoaded() {
		return mInterstitialAd.isLoaded();
	}

	@Override
	public void showInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					// A request with no ad ready shows nothing; it only queues a load so a later
					// call can succeed.
					loadInterstitialAd();
				}
			}
		});
	}

	@Override
	public void showAdView(boolean visible) {
		if (visible) {
			runOnUiThread(new Runnable() {
				public void run() {
					adView.setVisibility(View.VISIBLE);
					// Each time the banner is made visible, a new ad request is made; hiding it
					// keeps the view and its last ad.
					adView.loadAd(new AdRequest.Builder().build());
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					adView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
