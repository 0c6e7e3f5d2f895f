// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): a rewarded video
// that always loads and, when shown, plays through at once and rewards 1.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * A rewarded video ad; get one from {@link MobileAds#getRewardedVideoAdInstance(Context)}.
 * Every callback is posted to the main looper. {@link #loadAd} always succeeds: the posted
 * {@code onRewardedVideoAdLoaded} makes {@link #isLoaded()} true. {@link #show()} on a loaded ad
 * uses it up ({@code isLoaded()} is false at once) and posts, in order: opened, started,
 * completed, rewarded (amount 1), closed. Showing an ad that isn't loaded does nothing.
 */
public class RewardedVideoAd {

    /** Type of the reward item handed out. */
    private static final String REWARD_TYPE = "reward";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Use {@link MobileAds#getRewardedVideoAdInstance(Context)}. */
    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad; {@code onRewardedVideoAdLoaded} follows on the main looper. */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        // The ad unit id and request are ignored and loading never fails, unlike the library.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Plays the loaded ad through (see the class comment); does nothing when none is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardItem reward = new RewardItem() {
            @Override
            public String getType() {
                return REWARD_TYPE;
            }

            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String toString() {
                return "RewardItem{type='" + REWARD_TYPE + "', amount=1}";
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewardedVideoCompleted();
                    l.onRewarded(reward);
                    l.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
