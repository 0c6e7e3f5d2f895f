// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): callbacks of a
// rewarded video ad.
package com.google.android.gms.ads.reward;

/** Rewarded video callbacks; the stand-in calls them on the main thread. */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
