/*
 * Ends one interstitial showing. Whether the user dismissed the ad or it could not be shown, the
 * same done() step resumes the waiting flow and starts loading the next ad.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import callbacks.AdCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once the interstitial is closed or fails to show, the kept callback goes on with the flow and a
 * new ad is loaded for a later call.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialAdManager manager;
    public final Context context;

    public InterstitialContentCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("admob inter", "Ad was dismissed.");
        done();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("admob inter", "Ad failed to show.");
        done();
    }

    private void done() {
        // The callback is taken and cleared before onDone runs. A callback that onDone itself
        // stores in manager is therefore kept, and a second event finds null and does nothing.
        AdCallback callback = manager.callback;
        manager.callback = null;
        if (callback != null) {
            callback.onDone();
        }
        manager.loadAd(context);
    }
}
