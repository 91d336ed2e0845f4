/*
 * Builds an anchored adaptive banner inside a given FrameLayout, or hides the layout and returns
 * null when hideAd is true. The width in pixels comes from window metrics on API 30 and above, or
 * from default display metrics below that. The layout's own width replaces it when non-zero, and
 * dividing by density gives the dp width that AdSize needs. The banner height is kept in adHeight,
 * and a BannerAdListener receives the size and the layout.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdCreator {
    public final Activity activity;
    /**
     * Height of the last adaptive size computed; it stays 0 while ads are hidden.
     */
    public int adHeight;

    public BannerAdCreator(Activity activity) {
        this.activity = activity;
    }

    public final AdView createBannerAd(boolean hideAd, String adUnitId, FrameLayout layoutAd) {
        int screenWidth;
        AdView adView;
        if (hideAd) {
            layoutAd.setVisibility(View.GONE);
            adView = null;
        } else {
            layoutAd.setVisibility(View.VISIBLE);
            Activity activity = this.activity;
            float density = activity.getResources().getDisplayMetrics().density;
            // getCurrentWindowMetrics exists from API 30; older devices fall back to the default
            // display's metrics.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowMetrics currentWindowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                Intrinsics.checkNotNullExpressionValue(currentWindowMetrics, "getCurrentWindowMetrics(...)");
                screenWidth = currentWindowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
            }
            // getWidth is 0 before the layout has been measured, and then the window width is
            // used; e.g. a 1080 px layout at density 2.75 gives 1080 / 2.75 = 392.7, truncated to
            // 392 dp.
            int width = layoutAd.getWidth();
            if (width != 0) {
                screenWidth = width;
            }
            int widthDp = (int) (screenWidth / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
            int height = adSize.getHeight();
            Log.d("admob", "adSize Height : " + height);
            this.adHeight = height;
            adView = new AdView(activity);
            // The view is attached to the container before the unit id, size and request are
            // applied.
            layoutAd.addView(adView);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            AdRequest request = new AdRequest.Builder().build();
            Log.d("admob", "onAdViewStart");
            adView.loadAd(request);
            adView.setAdListener(new BannerAdListener(this, adSize, layoutAd));
        }
        return adView;
    }
}
