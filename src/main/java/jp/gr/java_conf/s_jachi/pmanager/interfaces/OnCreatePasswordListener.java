/*
 * Single-method callback that hands the generated password string to its host.
 */
package jp.gr.java_conf.s_jachi.pmanager.interfaces;

/**
 * Host of CreatePasswordDialogFragment (not in "create" mode): receives the generated password.
 */
public interface OnCreatePasswordListener {
    void onCreatePassword(String password);
}
