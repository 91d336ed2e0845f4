/*
 * Builds the settings screen from R.xml.preferences and wires each preference to its handler. It
 * adjusts visibility and summaries to the locale, the purchase state and the login settings.
 * Clicks go to PreferenceClickHandler by mode, dialog results come back through SettingCallback,
 * and login-type and dark-mode clicks go to LoginTypePreferenceListener. As a BillingListener, the
 * fragment is registered with BillingManager by PreferenceClickHandler once a purchase flow
 * launches. Shared state sits in App.instance, the default SharedPreferences, the ToastHolder
 * toast and the hosting SettingActivity, which several methods cast requireActivity() to.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.billing.BillingListener;
import app.backup.RewardDatePrefs;
import app.util.ToastHolder;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.ConsentInformation;

import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends PreferenceFragmentCompat implements BillingListener {
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    /**
     * Persists the mode under key_dark_mode and applies it as the default night mode. It then retitles the
     * dark-mode preference as "title - mode name".
     */
    public static final void saveDarkMode(SettingsFragment settingsFragment, int mode) {
        Context context = settingsFragment.requireContext();
        // apply() writes asynchronously, so the stored value changes in memory at once without
        // waiting for disk.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(context.getString(R.string.key_dark_mode), mode);
        edit.apply();
        // The same int goes to AppCompatDelegate, so stored values must be valid night-mode
        // constants.
        AppCompatDelegate.setDefaultNightMode(mode);
        Preference darkModePreference = settingsFragment.findPreference(settingsFragment.getString(R.string.key_dark_mode));
        if (darkModePreference != null) {
            String titleText = settingsFragment.getString(R.string.pref_title_dark_mode);
            String title = titleText + " - " + App.instance.getDarkModeName();
            // The title is set only when the text actually changes.
            if (!TextUtils.equals(title, darkModePreference.getTitle())) {
                darkModePreference.setTitle(title);
            }
        }
    }

    @Override
    public final void onAttach(Context baseContext) {
        Intrinsics.checkNotNullParameter(baseContext, "context");
        super.onAttach(baseContext);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than SettingActivity.
        SettingActivity settingActivity = (SettingActivity) requireActivity();
    }

    @Override
    public final PreferenceGroupAdapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Reserved icon space is turned off on the root screen before the adapter is built, so
        // preferences without icons aren't indented.
        if (preferenceScreen.isIconSpaceReserved()) {
            preferenceScreen.setIconSpaceReserved(false);
        }
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Context prefsContext = requireContext();
        RewardDatePrefs rewardDatePrefs = new RewardDatePrefs(prefsContext);
        Preference adBuyPreference = findPreference(getString(R.string.key_ad_buy));
        Preference rewordPreference = findPreference(getString(R.string.key_ad_buy_reword));
        App app = App.instance;
        Locale locale = Locale.getDefault();
        // Only the zh-CN locale takes this branch. The purchase preference is hidden and the
        // reward one stays clickable, with its summary filled only while days remain.
        if (Intrinsics.areEqual(locale.getCountry(), "CN") && Intrinsics.areEqual(locale.getLanguage(), "zh")) {
            if (adBuyPreference != null) {
                adBuyPreference.setVisible(false);
            }
            if (App.instance.getDaysRemaining() > 0L) {
                updateRewordSummary();
            }
            setRewordClickListener();
        } else if (App.instance.isLoginRequired()) {
            if (App.instance.lifecycleObserver.adPurchased) {
                if (rewordPreference != null) {
                    rewordPreference.setVisible(false);
                }
                if (adBuyPreference != null) {
                    adBuyPreference.setSummary(getString(R.string.AdBoughtButton));
                }
            } else {
                updateRewordSummary();
                setRewordClickListener();
                Preference adBuy = findPreference(getString(R.string.key_ad_buy));
                // checkNotNull throws if the preference XML lacks the ad-buy entry.
                Intrinsics.checkNotNull(adBuy);
                adBuy.setOnPreferenceClickListener(new PreferenceClickHandler(this, 2));
            }
        } else {
            // In the remaining case both preferences get handlers, but the reward summary is not
            // filled in here.
            Preference adBuy = findPreference(getString(R.string.key_ad_buy));
            Intrinsics.checkNotNull(adBuy);
            adBuy.setOnPreferenceClickListener(new PreferenceClickHandler(this, 2));
            setRewordClickListener();
        }
        Preference loginTypePreference = findPreference(getString(R.string.key_skip_login_type));
        Intrinsics.checkNotNull(loginTypePreference);
        // Finger login takes precedence: both flags true gives 2, only the skip flag gives 1, and
        // neither gives 0. updateLoginSummary maps these values to summaries.
        int loginType = rewardDatePrefs.prefs.getBoolean(prefsContext.getString(R.string.key_finger_login), false) ? 2 : 0;
        if (loginType == 0) {
            loginType = rewardDatePrefs.prefs.getBoolean(prefsContext.getString(R.string.key_skip_login_is), false) ? 1 : 0;
        }
        updateLoginSummary(loginType);
        // Without a profile the login-type preference is disabled, and no listener is attached.
        if (App.instance.profile == null) {
            if (loginTypePreference.isEnabled()) {
                loginTypePreference.setEnabled(false);
            }
        } else {
            loginTypePreference.setOnPreferenceClickListener(new LoginTypePreferenceListener(rewardDatePrefs, this));
        }
        Preference noConvertPreference = findPreference(getString(R.string.key_no_convert_id_pass));
        Intrinsics.checkNotNull(noConvertPreference);
        // Hidden whenever the device language is English, whatever the country.
        if (Intrinsics.areEqual(Locale.getDefault().getLanguage(), "en")) {
            noConvertPreference.setVisible(false);
        }
        Preference darkModePreference = findPreference(getString(R.string.key_dark_mode));
        if (darkModePreference != null) {
            // Same title format as saveDarkMode: pref_title_dark_mode, then " - ", then the
            // current mode name.
            String title = getString(R.string.pref_title_dark_mode) + " - " + App.instance.getDarkModeName();
            if (!TextUtils.equals(title, darkModePreference.getTitle())) {
                darkModePreference.setTitle(title);
            }
        }
        if (darkModePreference != null) {
            // This LoginTypePreferenceListener constructor takes its arguments in the opposite
            // order from the login-type one above.
            darkModePreference.setOnPreferenceClickListener(new LoginTypePreferenceListener(this, rewardDatePrefs));
        }
        Preference preference = findPreference(getString(R.string.key_privacy));
        Intrinsics.checkNotNull(preference);
        Object obj = App.instance.eventBus.consentInformation;
        // A null consentInformation throws UninitializedPropertyAccessException, so consent
        // information must be set up before this screen is created.
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // The privacy entry shows only when the status is REQUIRED; NOT_REQUIRED and UNKNOWN both
        // hide it.
        preference.setVisible(((ConsentInformation) obj).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 0));
    }

    /**
     * With loaded true, shows the rewarded ad held by the host activity, with
     * PreferenceClickHandler mode 3 as reward listener, and does nothing if none is held. With
     * false, a long toast reports that the movie can't be shown, replacing any earlier toast.
     */
    public final void showRewardMovie(boolean loaded) {
        if (loaded) {
            SettingActivity settingActivity = (SettingActivity) requireActivity();
            RewardedAd rewardedAd = settingActivity.unusedHelper;
            if (rewardedAd != null) {
                rewardedAd.show(settingActivity, new PreferenceClickHandler(this, 3));
                return;
            }
            return;
        }
        FragmentActivity activity = requireActivity();
        Toast toast = ToastHolder.toast;
        if (toast != null) {
            toast.cancel();
        }
        ToastHolder.toast = Toast.makeText(activity, R.string.msg_cant_show_movie, Toast.LENGTH_LONG);
        Toast newToast = ToastHolder.toast;
        if (newToast != null) {
            newToast.show();
        }
    }

    /**
     * Picks the login-type summary from loginType. 1 selects the skip-login text, and 2 the
     * biometric text on API 29 and later or the fingerprint text before it. Any other value keeps
     * the general text, which is itself the _q variant from API 29; for example, 0 on API 30 gives
     * pref_sum_login_type_q.
     */
    public final void updateLoginSummary(int loginType) {
        Preference preference = findPreference(getString(R.string.key_skip_login_type));
        Intrinsics.checkNotNull(preference);
        String summary = getString(R.string.pref_sum_login_type);
        Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            summary = getString(R.string.pref_sum_login_type_q);
            Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
        }
        if (loginType == 1) {
            summary = getString(R.string.pref_sum_skip_login_on);
            Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
        } else if (loginType == 2) {
            summary = sdkInt >= 29 ? getString(R.string.pref_sum_biometric_login_on) : getString(R.string.pref_sum_finger_login_on);
            Intrinsics.checkNotNull(summary);
        }
        preference.setSummary(summary);
    }

    /**
     * Formats label_RewordDate with the day count as a string, so 5 remaining days fill its
     * placeholder with "5". The preference must exist, or checkNotNull throws.
     */
    public final void updateRewordSummary() {
        Preference preference = findPreference(getString(R.string.key_ad_buy_reword));
        Intrinsics.checkNotNull(preference);
        App app = App.instance;
        preference.setSummary(getString(R.string.label_RewordDate, new Object[]{String.valueOf(App.instance.getDaysRemaining())}));
    }

    /**
     * Mode 1 makes clicks on the reward preference go through PreferenceClickHandler's 30-day
     * check before any ad is offered.
     */
    public final void setRewordClickListener() {
        Preference preference = findPreference(getString(R.string.key_ad_buy_reword));
        Intrinsics.checkNotNull(preference);
        preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 1));
    }
}
