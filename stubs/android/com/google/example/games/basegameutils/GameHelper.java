// Stand-in for Google's sample sign-in helper for Play Games: sign-in always succeeds locally.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private final int clients;
    private GameHelperListener listener;
    private boolean connectOnStart;
    private boolean debugLog;
    private int signInRequests;

    public GameHelper(Activity activity, int clients) {
        this.clients = clients;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        if (connectOnStart) {
            signIn();
        }
    }

    /**
     * Empty, so the client stays connected; the sample GameHelper disconnects it when the activity
     * stops.
     */
    public void onStop() {
    }

    /**
     * Results are ignored; the sample helper uses them to complete a sign-in that needed the
     * user's action.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        signInRequests++;
        signIn();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public int getSignInRequests() {
        return signInRequests;
    }

    private void signIn() {
        apiClient.connect();
        if (debugLog) {
            System.out.println("GameHelper: signed in (clients=" + clients + ")");
        }
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }
}
