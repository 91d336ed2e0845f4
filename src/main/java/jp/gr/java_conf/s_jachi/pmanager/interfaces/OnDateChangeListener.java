/*
 * Single-method callback; one method serves both date fields, with isIssue choosing which one to
 * update.
 */
package jp.gr.java_conf.s_jachi.pmanager.interfaces;

/**
 * Host of DatePickerDialogFragment: receives the picked date as MM/dd/yyyy; isIssue tells the
 * issue date (true) from the expiry date (false).
 */
public interface OnDateChangeListener {
    void onDateChange(String date, boolean isIssue);
}
