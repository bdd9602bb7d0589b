// Stand-in for Google Play services' Mobile Ads SDK entry point: nothing is initialised.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
