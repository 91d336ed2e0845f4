/*
 * Holds state shared across the process: the loaded profile trees, the cipher, copy data, login
 * status, the item label map and the billing and ad helpers. onCreate publishes the single
 * instance through the static field, applies the stored night mode, fills the label map and
 * registers the app as a process lifecycle observer. When the process comes to the foreground with
 * a profile loaded and forced login enabled, onStart raises loginRequired. Activities such as the
 * file input screen read and clear that flag on resume, and onStop clears it as well. The other
 * methods read or reset default SharedPreferences and build display values from the loaded profile
 * and the locale.
 */
package jp.gr.java_conf.s_jachi.pmanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import app.ads.AdsInitializer;
import app.ads.InterstitialAdManager;
import app.backup.AesCipher;
import app.backup.CopyData;
import app.backup.ItemData;
import app.backup.RewardDatePrefs;
import app.backup.TreeStore;
import app.billing.BillingManager;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.collections.ArraysKt;

import login.LoginStatus;

import app.event.ListenerRegistry;

import session.SessionCache;

import app.support2.SettingsHelper;

public final class App extends MultiDexApplication implements DefaultLifecycleObserver {

    /**
     * Language codes that getLanguageCode passes through unchanged; any other device language
     * becomes "en".
     */
    public static final String[] supportedLanguages = {
            "de", "en", "es", "fr", "hi", "it", "ja", "ko", "nl", "pt", "ru", "zh"
    };
    public final BillingManager lifecycleObserver = new BillingManager(this);
    public final InterstitialAdManager settingsCache = new InterstitialAdManager();
    /**
     * Maps item field names to localized labels, filled in onCreate in insertion order;
     * getItemDisplayName reads it and gets null for names that are not keys.
     */
    public final LinkedHashMap itemLabels = new LinkedHashMap();
    public final ListenerRegistry optionsMenuListeners = new ListenerRegistry(5);
    public final AdsInitializer eventBus = new AdsInitializer();
    public SettingsHelper settingsHelper;
    public TreeStore profile;
    public TreeStore secondaryProfile;
    public CopyData copyData;
    public LoginStatus loginStatus;
    public AesCipher cipher;
    /**
     * Set by onStart when a forced login is due, cleared by onStop, and read and cleared by
     * activities in onResume.
     */
    public boolean loginRequired;
    public boolean restarting;
    /**
     * -1 means nothing is selected; clearSessionState restores it.
     */
    public int selectedIndex = -1;
    /**
     * Assigned at the start of onCreate, so getInstance returns null before the application has
     * been created.
     */
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * For example ja_JP gives "ja", zh_TW gives "zh-TW", zh_CN gives "zh" and sv_SE gives "en",
     * because the country only matters for Chinese.
     */
    public static String getLanguageCode() {
        String langCode = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        if (ArraysKt.contains(supportedLanguages, langCode)) {
            if ("zh".equals(langCode) && "TW".equals(country)) {
                langCode = "zh-TW";
            }
        } else {
            langCode = "en";
        }
        return langCode;
    }

    /**
     * The stored int is the same value onCreate passes to AppCompatDelegate.setDefaultNightMode,
     * with 2 as the default when nothing is saved.
     */
    public final String getDarkModeName() {
        String[] modes = getResources().getStringArray(R.array.dark_modes);
        Context appContext = getApplicationContext();
        int index = PreferenceManager.getDefaultSharedPreferences(appContext).getInt(appContext.getString(R.string.key_dark_mode), 2);

        String darkModeName;
        // Stored value 1 picks the second name and 2 picks the first; any other value, such as the
        // follow-system mode, picks the third.
        switch (index) {
            case 1:
                darkModeName = modes[1];
                break;
            case 2:
                darkModeName = modes[0];
                break;
            default:
                darkModeName = modes[2];
                break;
        }
        return darkModeName;
    }

    /**
     * Drops everything tied to the opened profile, including the static SessionCache;
     * secondaryProfile, itemLabels and the login flags are left as they are.
     */
    public final void clearSessionState() {
        profile = null;
        cipher = null;
        copyData = null;
        selectedIndex = -1;
        loginStatus = null;
        SessionCache.value = null;
    }

    /**
     * Each preference goes through its own editor with an asynchronous apply, so the two writes
     * are committed separately.
     */
    public final void resetFingerLogin() {
        Context appContext = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Empties the stored skip-login word and turns fingerprint login off.
        editor.putString(appContext.getString(R.string.key_skip_login_word), "");
        editor.apply();
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putBoolean(appContext.getString(R.string.key_finger_login), false);
        editor1.apply();
    }

    /**
     * Returns the whole days from local midnight today until the stored reward date, or 0. Reading
     * can also erase the stored date, so callers change preferences just by asking.
     */
    public final long getDaysRemaining() {
        Context appContext = getApplicationContext();
        RewardDatePrefs prefsManager = new RewardDatePrefs(appContext);
        Date rewardDate = prefsManager.getRewardDate();
        long daysRemaining = 0;

        if (rewardDate != null) {
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DAY_OF_MONTH);
            // Truncating to midnight makes a reward dated today count as not yet expired.
            today.set(year, month, day, 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            long todayMillis = today.getTime().getTime();
            long rewardMillis = rewardDate.getTime();

            // A date before today's midnight has expired, so it is cleared from storage and the
            // result stays 0.
            if (rewardMillis < todayMillis) {
                prefsManager.setRewardDate(null);
            } else {
                // Integer division drops partial days. A reward three days ahead at midnight gives
                // 259200000 / 86400000 = 3, and one at 18:00 today gives 0.
                daysRemaining = (rewardMillis - todayMillis) / (24 * 60 * 60 * 1000L);
                // A date more than 38 days ahead is treated as invalid: it is cleared and the
                // method returns 0.
                if (daysRemaining > 38) {
                    prefsManager.setRewardDate(null);
                    daysRemaining = 0;
                }
            }
        }
        return daysRemaining;
    }

    /**
     * Returns the value of the first user item named "defaultItem1Name", or "" when no profile is
     * loaded or no such item exists.
     */
    public final String getItem1Name() {
        String item1Name = "";
        TreeStore tree = profile;
        if (tree != null) {
            List itemList = tree.userItems;
            for (Object obj : itemList) {
                ItemData data = (ItemData) obj;
                if ("defaultItem1Name".equals(data.name)) {
                    item1Name = data.value;
                    break;
                }
            }
        }
        return item1Name;
    }

    /**
     * Same scan as getItem1Name, but for the "defaultItem2Name" entry.
     */
    public final String getItem2Name() {
        String item2Name = "";
        TreeStore tree = profile;
        if (tree != null) {
            List itemList = tree.userItems;
            for (Object obj : itemList) {
                ItemData data = (ItemData) obj;
                if ("defaultItem2Name".equals(data.name)) {
                    item2Name = data.value;
                    break;
                }
            }
        }
        return item2Name;
    }

    public final boolean isLoginRequired() {
        // True if the billing manager reports a purchase or an unexpired reward date exists.
        // Calling getDaysRemaining may clear a stale reward date.
        return lifecycleObserver.adPurchased || getDaysRemaining() > 0L;
    }

    /**
     * Keeps a tab's banner place: the container gets the standard banner height (50 dp) before
     * any banner is requested into it.
     */
    public static void loadBanner(Context context, android.widget.FrameLayout container) {
        // At density 2.0 this gives 100 px, and at 1.5 it gives 75 px.
        container.setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Chooses between the item's own label in extra and the localized label from itemLabels.
     * item.name must be non-null because its hashCode is taken first.
     */
    public final String getItemDisplayName(ItemData item) {
        Context appContext = getApplicationContext();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        String name = item.name;
        String displayName;

        // Switches on the string hash, and each case confirms with equals, so a colliding name
        // falls back to the itemLabels lookup.
        switch (name.hashCode()) {
            case -1177318867:
                if (name.equals("account")) {
                    // Uses extra when conversion is turned off, when the user has renamed the
                    // field away from the English default, or when the device language is English.
                    // Otherwise, for example with extra "Account ID" on a Japanese device, the
                    // localized label is shown.
                    if (sharedPreferences.getBoolean(appContext.getString(R.string.key_no_convert_id_pass), false)
                            || !"Account ID".equals(item.extra)
                            || Locale.getDefault().getLanguage().compareTo("en") == 0)
                    {
                        displayName = item.extra;
                    } else {
                        displayName = (String) itemLabels.get(item.name);
                    }
                    break;
                } else {
                    displayName = (String) itemLabels.get(item.name);
                    break;
                }
            case 100525950:
                if (name.equals("item1")) {
                    // A custom name for item1 wins; when extra is null or empty, the localized
                    // default label is used.
                    if (TextUtils.isEmpty(item.extra)) {
                        displayName = (String) itemLabels.get(item.name);
                    } else {
                        displayName = item.extra;
                    }
                    break;
                } else {
                    displayName = (String) itemLabels.get(item.name);
                    break;
                }
            case 100525951:
                if (name.equals("item2")) {
                    if (TextUtils.isEmpty(item.extra)) {
                        displayName = (String) itemLabels.get(item.name);
                    } else {
                        displayName = item.extra;
                    }
                    break;
                } else {
                    displayName = (String) itemLabels.get(item.name);
                    break;
                }
            case 1216985755:
                // Same rule as for "account", with "Password" as the English default that may be
                // replaced by the localized label.
                if (name.equals("password")) {
                    if (sharedPreferences.getBoolean(appContext.getString(R.string.key_no_convert_id_pass), false)
                            || !"Password".equals(item.extra)
                            || Locale.getDefault().getLanguage().compareTo("en") == 0)
                    {
                        displayName = item.extra;
                    } else {
                        displayName = (String) itemLabels.get(item.name);
                    }
                    break;
                } else {
                    displayName = (String) itemLabels.get(item.name);
                    break;
                }
            default:
                displayName = (String) itemLabels.get(item.name);
                break;
        }
        return displayName;
    }

    /**
     * False until a login status object exists, and again after clearSessionState.
     */
    public final boolean isReady() {
        LoginStatus currentStatus = loginStatus;
        return currentStatus != null ? currentStatus.ready : false;
    }

    public final void resetSkipLogin() {
        Context appContext = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Empties the skip-login word and turns off the skip-login flag that onStart checks before
        // requiring a login.
        editor.putString(appContext.getString(R.string.key_skip_login_word), "");
        editor.apply();
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putBoolean(appContext.getString(R.string.key_skip_login_is), false);
        editor1.apply();
    }

    /**
     * On Android 10 (API 29) exactly, returns the app-specific external files directory, or ""
     * when it is unavailable. On every other version it returns the root of shared external
     * storage.
     */
    public final String getStoragePath() {
        String path;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Android 10 ではアプリ固有の外部ファイルディレクトリを使用
            Context appContext = getApplicationContext();
            File externalFilesDir = appContext.getExternalFilesDir(null);
            path = externalFilesDir != null ? externalFilesDir.getPath() : null;
            if (path == null) {
                path = "";
            }
        }else{
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("measure", "app onCrate");

        // Set before anything else so that code reached from the rest of startup can use
        // App.instance.
        instance = this;
        Context appContext = getApplicationContext();
        // Applies the saved night mode process-wide before any activity is created, using the same
        // key and default as getDarkModeName.
        AppCompatDelegate.setDefaultNightMode(PreferenceManager.getDefaultSharedPreferences(appContext)
                .getInt(appContext.getString(R.string.key_dark_mode), 2));

        // Registers with ProcessLifecycleOwner, so onStart and onStop below fire when the whole
        // app enters or leaves the foreground, not per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        settingsHelper = new SettingsHelper();

        // Keys are the ItemData names that getItemDisplayName looks up; their labels come from the
        // current locale's resources at startup.
        itemLabels.put("account", getResources().getString(R.string.item_edit_acount_id));
        itemLabels.put("password", getResources().getString(R.string.item_edit_password));
        itemLabels.put("item1", getResources().getString(R.string.item_edit_item1));
        itemLabels.put("item2", getResources().getString(R.string.item_edit_item2));
        itemLabels.put("serialNumber", getResources().getString(R.string.item_edit_serial_number));
        itemLabels.put("comment", getResources().getString(R.string.item_edit_comment));
        itemLabels.put("url", getResources().getString(R.string.item_edit_url));
        itemLabels.put("e-mail", getResources().getString(R.string.item_edit_e_mail));
        itemLabels.put("file", getResources().getString(R.string.item_edit_file));
        itemLabels.put("issueDate", getResources().getString(R.string.item_edit_issue_date));
        itemLabels.put("expirationDate", getResources().getString(R.string.item_edit_expiration_date));
        itemLabels.put("pasteType", getResources().getString(R.string.item_edit_paste_type));
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Log.i("process", "onStart");
        Context appContext = this;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A login is demanded only when a profile is already loaded, forced login is on, and
        // skip-login is off.
        if (profile != null) {
            boolean needLogin = sharedPreferences.getBoolean(getString(R.string.key_force_login), false)
                    && !sharedPreferences.getBoolean(getString(R.string.key_skip_login_is), false);
            if (needLogin) {
                Log.i("process", "showLogin");
                loginRequired = true;
            }
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        Log.i("process", "onStop");
        // Going to the background drops any pending login request and the restarting mark, so a
        // prompt is raised only by a fresh onStart.
        loginRequired = false;
        restarting = false;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super.attachBaseContext because MultiDex needs the attached base
        // context.
        MultiDex.install(this);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Releases the static session cache when the process is terminated.
        SessionCache.value = null;
    }

}
