// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): the SDK entry point.
// Nothing is fetched; ads are local placeholders.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Entry point of the ads stand-in. */
public final class MobileAds {

    private static final String TAG = "MobileAdsStandIn";

    private MobileAds() {
    }

    /** Accepts the app id; there is nothing to set up. */
    public static void initialize(Context context, String applicationCode) {
        Log.d(TAG, "initialize(" + applicationCode + "): ads are local placeholders");
    }

    /**
     * A rewarded video ad that always loads and, once shown, always rewards. Each call returns a
     * new instance, so no ad state outlives the caller that asked for it.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The library returns one shared instance instead.
        return new RewardedVideoAd(context);
    }
}
