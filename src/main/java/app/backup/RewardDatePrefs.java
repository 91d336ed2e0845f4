package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;

import n1.z_2;

/** Simple reward-date preference wrapper. */
public final class RewardDatePrefs {
    public final Context context;
    public final SharedPreferences prefs;

    public RewardDatePrefs(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(z_2.b(context), Context.MODE_PRIVATE);
    }

    /**
     * The date is stored as a "yyyy-MM-dd" string, and an empty string means no date. An
     * unparsable value is logged and treated as no date.
     */
    public final Date getRewardDate() {
        String key = context.getString(R.string.key_ad_buy_reword_date);
        String value = prefs.getString(key, "");
        if (value == null) {
            value = "";
        }
        if (e7.e_2.c(value, "")) {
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
     * A null date is stored as an empty string, which getRewardDate reads back as null. apply
     * writes in the background.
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
