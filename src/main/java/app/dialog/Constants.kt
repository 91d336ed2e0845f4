/*
 * Holds two preference keys and a SettingActivity extension that reacts to a change of the
 * FULL_REFRESH key by reading the LOGIN_TYPE value.
 */
package app.dialog

import android.content.SharedPreferences
import app.search.SettingsFragment
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity
import jp.gr.java_conf.s_jachi.pmanager.data.App

/**
 * Keys of the login type LoginTypeDialogFragment saves and asks SettingActivity to apply.
 */
object Constants {
    const val LOGIN_TYPE = "login_type"
    const val FULL_REFRESH = "full_refresh"
}

/**
 * Applies the login type LoginTypeDialogFragment saved (key FULL_REFRESH): 0 turns skip-login
 * and fingerprint login off and updates the summary; 1 (skip) and 2 (fingerprint) first ask
 * for the master password (showFingerprintDialog).
 */
fun SettingActivity.onSharedPreferenceChanged(prefs: SharedPreferences, key: String) {
    // Changes to any other key are ignored. The login type itself is read from LOGIN_TYPE,
    // defaulting to 0.
    if (key != Constants.FULL_REFRESH) return
    val type = prefs.getInt(Constants.LOGIN_TYPE, 0)
    if (type == 0) {
        App.instance.resetSkipLogin()
        App.instance.resetFingerLogin()
        (supportFragmentManager.findFragmentById(R.id.prefs_layout) as? SettingsFragment)?.updateLoginSummary(0)
    } else {
        // Every nonzero type reaches this call with type == 2 as the flag, so 1 gives false and 2
        // gives true. Another value, such as 3, behaves like 1.
        showFingerprintDialog(type == 2)
    }
}
