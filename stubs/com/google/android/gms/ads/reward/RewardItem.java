// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): the reward a
// rewarded video hands out.
package com.google.android.gms.ads.reward;

/** What a watched rewarded video earns: a type and an amount. */
public interface RewardItem {
    String getType();

    int getAmount();
}
