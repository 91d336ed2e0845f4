package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import adclient.BannerAdListener;

import adsdk.AdController;
import adsdk.BannerRequest;
import adsdk.BannerSize;
import adsdk.RequestBuilder;

import adutil.AdClientUtil;

import com.google.android.gms.internal.ads.zzfun;

import host.ActivityContext;

import runtime.Intrinsics;

public final class BannerAdCreator {
    public final Activity activity;
    public int adHeight;

    public BannerAdCreator(ActivityContext activity) {
        this.activity = activity;
    }

    /**
     * When hideAd is set, this hides the container and returns null. Otherwise it shows the
     * container, sizes and loads a banner, and stores the banner height in adHeight.
     */
    public final AdController createBannerAd(boolean hideAd, String adUnitId, FrameLayout layoutAd) {
        int screenHeight;
        AdController adView;
        if (hideAd) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            layoutAd.setVisibility(8);
            adView = null;
        } else {
            layoutAd.setVisibility(0);
            Activity activity = this.activity;
            float density = activity.getResources().getDisplayMetrics().density;
            // API 30 and later read the current window metrics, and older versions use the default
            // display metrics.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowMetrics currentWindowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                Intrinsics.checkNotNullExpressionValue(currentWindowMetrics, "getCurrentWindowMetrics(...)");
                screenHeight = currentWindowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.widthPixels;
            }
            // A width of 0 means the container has not been laid out yet, so the window value is
            // kept.
            int width = layoutAd.getWidth();
            if (width != 0) {
                screenHeight = width;
            }
            // Converts pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp.
            int widthDp = (int) (screenHeight / density);
            BannerSize adSize = BannerSize.DEFAULT;
            zzfun sharedUtil = AdClientUtil.DEFAULT;
            Context applicationContext = activity.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = activity;
            }
            Resources resources = applicationContext.getResources();
            DisplayMetrics screenMetrics;
            if (resources == null || (screenMetrics = resources.getDisplayMetrics()) == null || resources.getConfiguration() == null) {
                // -1 marks that the screen height could not be read, which leads to the INVALID
                // size.
                screenHeight = -1;
            } else {
                screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
            }
            if (screenHeight == -1) {
                adSize = BannerSize.INVALID;
            } else {
                // The cap is 15% of the screen height in dp, never above 90. For example, a 640 dp
                // screen gives 96, which is capped to 90.
                int min = Math.min(90, Math.round(screenHeight * 0.15f));
                // Width bands scale standard banner shapes: above 655 dp the 728x90 shape, 633 to
                // 655 a fixed 81, 527 to 632 the 468x60 shape, 433 to 526 a fixed 68, and
                // otherwise 320x50. For example, 411 dp gives round(64.2) = 64.
                int round = widthDp > 655 ? Math.round((widthDp / 728.0f) * 90.0f) : widthDp > 632 ? 81 : widthDp > 526 ? Math.round((widthDp / 468.0f) * 60.0f) : widthDp > 432 ? 68 : Math.round((widthDp / 320.0f) * 50.0f);
                // The height never drops below 50, even when the 15% cap is lower.
                adSize = new BannerSize(widthDp, Math.max(Math.min(round, min), 50));
            }
            // Set for both the computed size and the INVALID size.
            adSize.adaptive = true;
            int height = adSize.height;
            Log.d("admob", "adSize Height : " + height);
            this.adHeight = height;
            adView = new AdController(activity);
            layoutAd.addView(adView);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            RequestBuilder requestBuilder = new RequestBuilder();
            BannerRequest request = new BannerRequest(requestBuilder);
            Log.d("admob", "onAdViewStart");
            adView.loadAd(request);
            adView.setAdListener(new BannerAdListener(this, adSize, layoutAd));
        }
        return adView;
    }
}
