/*
 * Receives the AdMob load events of one banner and writes each to the debug log under the tag
 * admob. The constructor only stores the creator, size and container it is given.
 */
package app.ads;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * Logs the banner's load result. The container keeps its place either way.
 */
public final class BannerAdListener extends AdListener {
    public final BannerAdCreator creator;
    public final AdSize adSize;
    public final FrameLayout layoutAd;

    public BannerAdListener(BannerAdCreator creator, AdSize adSize, FrameLayout layoutAd) {
        this.creator = creator;
        this.adSize = adSize;
        this.layoutAd = layoutAd;
    }

    @Override
    public void onAdLoaded() {
        // The size printed is the AdSize passed to the constructor, so the log shows the requested
        // size, e.g. 320x50.
        Log.d("admob", "onAdLoaded " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("admob", "onAdFailedToLoad " + loadAdError.getMessage());
    }
}
