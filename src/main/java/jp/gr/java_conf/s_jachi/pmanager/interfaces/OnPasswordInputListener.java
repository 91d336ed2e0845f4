/*
 * Single-method callback; one method serves both login modes, so implementations branch on finger.
 */
package jp.gr.java_conf.s_jachi.pmanager.interfaces;

/**
 * Host of InputPasswordDialogFragment (SettingActivity): receives the verified master password;
 * finger tells fingerprint login (true) from skip-login (false).
 */
public interface OnPasswordInputListener {
    void onPasswordInput(String password, boolean finger);
}
