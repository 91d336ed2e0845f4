// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd. Every load
// reports no fill, on the main thread. Only a test may change that: after
// grantRewardOnNextLoad(), the next load delivers one ad whose show() grants that reward at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static RewardItem nextReward;
    private final RewardItem reward;
    private FullScreenContentCallback callback;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /** For tests only: the next load succeeds, and showing that ad grants the given reward. */
    public static void grantRewardOnNextLoad(RewardItem reward) {
        nextReward = reward;
    }

    /**
     * Needs no network and ignores the ad unit and request.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        RewardItem reward = nextReward;
        nextReward = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                loadCallback.onAdLoaded(new RewardedAd(reward));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is displayed: unlike the SDK, all callbacks and the reward run at once in this call.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(reward);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
