/*
 * Stores one date in the app's default shared preferences as a yyyy-MM-dd string, with an empty
 * string meaning no date.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;

import android.preference.PreferenceManager;

/** Simple reward-date preference wrapper. */
public final class RewardDatePrefs {
    public final Context context;
    public final SharedPreferences prefs;
    /** The same preferences as prefs, under the name SortSettingListener reads. */
    public final SharedPreferences preferences;

    public RewardDatePrefs(Context context) {
        this.context = context;
        // Opening the default preferences name in private mode reaches the same store as the
        // framework's default shared preferences.
        this.prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        this.preferences = this.prefs;
    }

    /**
     * Returns null for a missing or empty value and for text that fails to parse, logging the
     * parse error instead of throwing.
     */
    public final Date getRewardDate() {
        String key = context.getString(R.string.key_ad_buy_reword_date);
        String value = prefs.getString(key, "");
        if (value == null) {
            value = "";
        }
        if (java.util.Objects.equals(value, "")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return format.parse(value);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            Log.e("reword", message);
            return null;
        }
    }

    /**
     * Only the calendar day is kept: a date at 15:30 reads back as midnight of that day in the
     * default time zone. Null stores an empty string, and apply writes in the background.
     */
    public final void setRewardDate(Date date) {
        SharedPreferences.Editor editor = prefs.edit();
        if (date == null) {
            editor.putString(context.getString(R.string.key_ad_buy_reword_date), "");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            editor.putString(context.getString(R.string.key_ad_buy_reword_date), format.format(date));
        }
        editor.apply();
    }
}
