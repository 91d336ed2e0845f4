/*
 * Receives interstitial load results for an InterstitialAdManager. On failure it logs the message
 * and clears the manager's ad. On success it stores the ad there and attaches an
 * InterstitialContentCallback built from the same manager and context.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final Context context;
    public final InterstitialAdManager owner;

    public InterstitialLoadCallback(InterstitialAdManager interstitialAdManager, Context context) {
        this.owner = interstitialAdManager;
        this.context = context;
    }

    @Override // InterstitialAdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("admob inter", loadAdError.getMessage());
        // With the field null, showAdIfReady starts another load instead of showing.
        this.owner.interstitialAd = null;
    }

    @Override // InterstitialAdLoadCallback
    public final void onAdLoaded(InterstitialAd ad) {
        InterstitialAdManager interstitialAdManager = this.owner;
        interstitialAdManager.interstitialAd = ad;
        Log.d("admob inter", "onAdLoaded");
        // Read back from the manager; the null check covers a null ad being delivered.
        InterstitialAd loadedAd = interstitialAdManager.interstitialAd;
        if (loadedAd != null) {
            loadedAd.setFullScreenContentCallback(new InterstitialContentCallback(interstitialAdManager, this.context));
        }
    }
}
