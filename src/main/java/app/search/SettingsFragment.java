package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.billing.BillingListener;
import app.settings.SettingsHost;
import app.backup.RewardDatePrefs;
import app.toast.ToastHolder;
import app.util.AppContainer;

import f1.y_2;

import h5.y0_2;

import i.v_2;

import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import n1.r_2;
import n1.u_2;
import n1.z_2;

import u6.d_2;

public final class SettingsFragment extends r_2 implements BillingListener, SettingsHost {
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    /**
     * Persists the mode under key_dark_mode and applies it with v_2.m. It then retitles the
     * dark-mode preference as "title - mode name".
     */
    public static final void saveDarkMode(SettingsFragment settingsFragment, int mode) {
        Context context = settingsFragment.X();
        SharedPreferences.Editor edit = context.getSharedPreferences(z_2.b(context), 0).edit();
        edit.putInt(context.getString(R.string.key_dark_mode), mode);
        edit.apply();
        v_2.m(mode);
        Preference darkModePreference = settingsFragment.c0(settingsFragment.w(R.string.key_dark_mode));
        if (darkModePreference != null) {
            String w = settingsFragment.w(R.string.pref_title_dark_mode);
            App app = App.instance;
            String title = w + " - " + AppContainer.getApp().getDarkModeName();
            // The title is set and g() called only when the text actually changes.
            if (!TextUtils.equals(title, darkModePreference.D)) {
                darkModePreference.D = title;
                darkModePreference.g();
            }
        }
    }

    @Override
    public final void G(Context baseContext) {
        Intrinsics.checkNotNullParameter(baseContext, "context");
        super.G(baseContext);
        SettingActivity settingActivity = (SettingActivity) W();
    }

    @Override
    public final u_2 d0(PreferenceScreen preferenceScreen) {
        if (preferenceScreen.M) {
            preferenceScreen.M = false;
            preferenceScreen.g();
        }
        return new u_2(preferenceScreen);
    }

    /**
     * Inflates R.xml.preferences into the screen, then wires each entry according to locale, login
     * state and purchase state.
     */
    @Override
    public final void e0() {
        z_2 preferenceManager = this.v0;
        // This must run after the preference manager exists, or it fails fast.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = X();
        PreferenceScreen preferenceScreen = this.v0.g;
        // e stays true only while inflating, and the pending editor is applied before it is
        // cleared.
        preferenceManager.e = true;
        n1.v_2 inflater = new n1.v_2(context, preferenceManager);
        XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
        PreferenceGroup inflated;
        try {
            inflated = inflater.c(xml, preferenceScreen);
        } finally {
            // The parser is closed even when inflation throws.
            xml.close();
        }
        PreferenceScreen preferenceScreen2 = (PreferenceScreen) inflated;
        preferenceScreen2.j(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        z_2 preferenceManager2 = this.v0;
        PreferenceGroup preferenceGroup = preferenceManager2.g;
        // The screen is replaced only if inflation produced a new one. Message 1 is sent only when
        // y0 is set and none is already queued, so repeated calls post it once.
        if (preferenceScreen2 != preferenceGroup) {
            if (preferenceGroup != null) {
                preferenceGroup.m();
            }
            preferenceManager2.g = preferenceScreen2;
            this.x0 = true;
            if (this.y0) {
                Handler handler = A0;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
        Context prefsContext = X();
        RewardDatePrefs rewardDatePrefs = new RewardDatePrefs(prefsContext);
        Preference adBuyPreference = c0(w(R.string.key_ad_buy));
        Preference rewordPreference = c0(w(R.string.key_ad_buy_reword));
        App app = App.instance;
        Locale locale = Locale.getDefault();
        // For Chinese in China, the purchase entry is hidden and only the reward entry works. Its
        // summary is set only while days remain.
        if (Intrinsics.areEqual(locale.getCountry(), "CN") && Intrinsics.areEqual(locale.getLanguage(), "zh")) {
            if (adBuyPreference != null) {
                adBuyPreference.v(false);
            }
            if (AppContainer.getApp().getDaysRemaining() > 0L) {
                updateRewordSummary();
            }
            setRewordClickListener();
        } else if (AppContainer.getApp().isLoginRequired()) {
            // Once ads are bought, the reward entry is hidden and the buy entry shows the bought
            // label with no click handler.
            if (AppContainer.getApp().lifecycleObserver.adPurchased) {
                if (rewordPreference != null) {
                    rewordPreference.v(false);
                }
                if (adBuyPreference != null) {
                    adBuyPreference.u(w(R.string.AdBoughtButton));
                }
            } else {
                updateRewordSummary();
                setRewordClickListener();
                Preference adBuy = c0(w(R.string.key_ad_buy));
                Intrinsics.checkNotNull(adBuy);
                adBuy.B = new PreferenceClickHandler(this, 2);
            }
        } else {
            Preference adBuy = c0(w(R.string.key_ad_buy));
            Intrinsics.checkNotNull(adBuy);
            adBuy.B = new PreferenceClickHandler(this, 2);
            setRewordClickListener();
        }
        Preference loginTypePreference = c0(w(R.string.key_skip_login_type));
        Intrinsics.checkNotNull(loginTypePreference);
        // Finger login takes precedence: 2 means finger, 1 skip, 0 neither. With both flags set
        // the result is 2.
        int loginType = rewardDatePrefs.prefs.getBoolean(prefsContext.getString(R.string.key_finger_login), false) ? 2 : 0;
        if (loginType == 0) {
            loginType = rewardDatePrefs.prefs.getBoolean(prefsContext.getString(R.string.key_skip_login_is), false) ? 1 : 0;
        }
        updateLoginSummary(loginType);
        // Without a profile no listener is attached, so the login type cannot be changed from
        // here.
        if (AppContainer.getApp().profile == null) {
            if (loginTypePreference.L) {
                loginTypePreference.L = false;
                loginTypePreference.h(loginTypePreference.w());
                loginTypePreference.g();
            }
        } else {
            loginTypePreference.B = new LoginTypePreferenceListener(rewardDatePrefs, this);
        }
        Preference noConvertPreference = c0(w(R.string.key_no_convert_id_pass));
        Intrinsics.checkNotNull(noConvertPreference);
        // The no-convert option is hidden when the language is English.
        if (Intrinsics.areEqual(Locale.getDefault().getLanguage(), "en")) {
            noConvertPreference.v(false);
        }
        Preference darkModePreference = c0(w(R.string.key_dark_mode));
        if (darkModePreference != null) {
            String title = w(R.string.pref_title_dark_mode) + " - " + AppContainer.getApp().getDarkModeName();
            if (!TextUtils.equals(title, darkModePreference.D)) {
                darkModePreference.D = title;
                darkModePreference.g();
            }
        }
        if (darkModePreference != null) {
            // This uses the same listener class as the login type, but with the arguments in the
            // opposite order.
            darkModePreference.B = new LoginTypePreferenceListener(this, rewardDatePrefs);
        }
        Preference preference = c0(w(R.string.key_privacy));
        Intrinsics.checkNotNull(preference);
        // consentInformation must be set before this screen builds, or this throws.
        Object obj = AppContainer.getApp().eventBus.consentInformation;
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // The privacy entry is shown only while the consent status is REQUIRED.
        preference.v(((y0_2) obj).b() == d_2.REQUIRED);
        preference.B = new PreferenceClickHandler(this, 0);
    }

    /**
     * With loaded true but no ad held, this does nothing. With false it shows msg_cant_show_movie.
     */
    public final void showRewardMovie(boolean loaded) {
        if (loaded) {
            SettingActivity settingActivity = (SettingActivity) W();
            o4.c_2 rewardedAd = settingActivity.unusedHelper;
            if (rewardedAd != null) {
                rewardedAd.show(settingActivity, new PreferenceClickHandler(this, 3));
                return;
            }
            return;
        }
        y_2 activity = W();
        Toast toast = ToastHolder.toast;
        if (toast != null) {
            toast.cancel();
        }
        ToastHolder.toast = Toast.makeText(activity, R.string.msg_cant_show_movie, 1);
        Toast newToast = ToastHolder.toast;
        if (newToast != null) {
            newToast.show();
        }
    }

    public final void updateLoginSummary(int loginType) {
        Preference preference = c0(w(R.string.key_skip_login_type));
        Intrinsics.checkNotNull(preference);
        String w = w(R.string.pref_sum_login_type);
        Intrinsics.checkNotNullExpressionValue(w, "getString(...)");
        // API 29 and up use the _q default and biometric wording. An enabled login type then
        // overrides the default.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            w = w(R.string.pref_sum_login_type_q);
            Intrinsics.checkNotNullExpressionValue(w, "getString(...)");
        }
        if (loginType == 1) {
            w = w(R.string.pref_sum_skip_login_on);
            Intrinsics.checkNotNullExpressionValue(w, "getString(...)");
        } else if (loginType == 2) {
            w = sdkInt >= 29 ? w(R.string.pref_sum_biometric_login_on) : w(R.string.pref_sum_finger_login_on);
            Intrinsics.checkNotNull(w);
        }
        preference.u(w);
    }

    public final void updateRewordSummary() {
        Preference preference = c0(w(R.string.key_ad_buy_reword));
        Intrinsics.checkNotNull(preference);
        App app = App.instance;
        // The summary is label_RewordDate filled with the remaining days as text, for example "5".
        preference.u(x(R.string.label_RewordDate, new Object[]{String.valueOf(AppContainer.getApp().getDaysRemaining())}));
    }

    public final void setRewordClickListener() {
        Preference preference = c0(w(R.string.key_ad_buy_reword));
        Intrinsics.checkNotNull(preference);
        preference.B = new PreferenceClickHandler(this, 1);
    }
}
