package app.ads;

import admanager.InterstitialLoadListener;
import admanager.ManagedInterstitialAd;

import adsdk.LoadAdError;

import android.content.Context;
import android.util.Log;

import com.google.ads.mediation.InterstitialContentCallback;

import interstitial.FullScreenAd;

/**
 * Stores a loaded ad on the owner, or clears it on failure, so the owner only holds a ready ad.
 */
public final class InterstitialLoadCallback extends InterstitialLoadListener {
    public final Context context;
    public final InterstitialAdManager owner;

    public InterstitialLoadCallback(InterstitialAdManager interstitialAdManager, Context context) {
        this.owner = interstitialAdManager;
        this.context = context;
    }

    /**
     * Clearing the ad makes the next showAdIfReady call start a new load.
     */
    @Override // InterstitialLoadListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("admob inter", loadAdError.message);
        this.owner.interstitialAd = null;
    }

    /**
     * The content callback is attached once per loaded ad, using the context from the load.
     */
    @Override // InterstitialLoadListener
    public final void onAdLoaded(Object obj) {
        ManagedInterstitialAd ad = (ManagedInterstitialAd) obj;
        InterstitialAdManager interstitialAdManager = this.owner;
        interstitialAdManager.interstitialAd = ad;
        Log.d("admob inter", "onAdLoaded");
        FullScreenAd loadedAd = interstitialAdManager.interstitialAd;
        if (loadedAd != null) {
            loadedAd.setFullScreenContentCallback(new InterstitialContentCallback(interstitialAdManager, this.context));
        }
    }
}
