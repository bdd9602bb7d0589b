// Stand-in for Google Play services' full-screen interstitial ad: loads at once, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, with onAdLoaded called before returning; Play services loads over the
        // network and calls back later.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // A loaded ad is shown once: it is counted, unloaded, and the listener hears it closed.
    public void show() {
        if (!loaded) {
            return;
        }
        shownCount++;
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public int getShownCount() {
        return shownCount;
    }
}
