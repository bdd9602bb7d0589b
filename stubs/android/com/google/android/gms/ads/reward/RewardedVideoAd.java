// Stand-in for Google Play services' rewarded video ad: only its type is needed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
