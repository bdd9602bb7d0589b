// Stand-in for Google Play services' banner ad view: no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;
    private int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Only keeps the request and counts it; the real AdView fetches and shows a banner.
        lastRequest = request;
        loadCount++;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public int getLoadCount() {
        return loadCount;
    }

    // No ad is held, so there is nothing to release.
    public void destroy() {
    }
}
