/*
 * Loads one interstitial at a time and shows it at most once every seventh eligible call.
 * showAdIfReady increments a counter kept in the default SharedPreferences. When the counter
 * reaches 7 and an ad is loaded, it resets the counter, keeps the callback in a field, shows the
 * ad and drops the reference. If no ad is ready, it starts a new load and leaves the counter as it
 * is, so the next call tries again. Every path except the show path calls the callback's onDone
 * directly.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import callbacks.AdCallback;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdManager {
    public AdCallback callback;
    public InterstitialAd interstitialAd;

    public final void loadAd(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AdRequest request = new AdRequest.Builder().build();
        Log.d("admob inter", "onAdInitInter");
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", request, new InterstitialLoadCallback(this, context));
    }

    public final void showAdIfReady(Activity activity, AdCallback callback) {
        App app = App.instance;
        // Returns without counting when login is required or the event bus's initStarted flag is
        // false.
        if (app.isLoginRequired() || !app.eventBus.initStarted.get()) {
            callback.onDone();
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int count = sharedPreferences.getInt(activity.getString(R.string.key_ad_end_counter), 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(activity.getString(R.string.key_ad_end_counter), count);
        editor.apply();
        Log.d("admob inter", "showAdCounter " + sharedPreferences.getInt(activity.getString(R.string.key_ad_end_counter), 0));
        // e.g. a stored 6 becomes 7 here and passes, while a stored 3 becomes 4 and falls through
        // to onDone.
        if (sharedPreferences.getInt(activity.getString(R.string.key_ad_end_counter), 0) >= 7) {
            if (this.interstitialAd != null) {
                SharedPreferences.Editor editor2 = sharedPreferences.edit();
                editor2.putInt(activity.getString(R.string.key_ad_end_counter), 0);
                editor2.apply();
                // Stored rather than completed here; onDone is not called on this path.
                this.callback = callback;
                InterstitialAd ad = this.interstitialAd;
                if (ad != null) {
                    ad.show(activity);
                }
                // A shown interstitial cannot be reused, so the next cycle needs a fresh load.
                this.interstitialAd = null;
                return;
            }
            if (!app.isLoginRequired()) {
                // The counter stays at 7 or above, so the next call shows the ad if this load has
                // finished by then.
                loadAd(activity);
                callback.onDone();
                return;
            }
        }
        callback.onDone();
    }
}
