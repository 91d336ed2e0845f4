/*
 * Handles the two buttons of the password confirmation screen. The OK button (index 0) hands off
 * to the activity's confirmPassword, except when both password fields are empty: then it first
 * shows a confirmation dialog. Any other index closes the screen.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import app.dialog.ConfirmDialogFragment;

import jp.gr.java_conf.s_jachi.pmanager.PasswordConfActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;

public final class PasswordConfClickListener implements View.OnClickListener {

    public final int index;
    public final PasswordConfActivity activity;

    public PasswordConfClickListener(final PasswordConfActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (this.index) {
            case 0: {
                final EditText passwordEdit = activity.getBinding().txtinputPass1.getEditText();
                final CharSequence password = passwordEdit.getText();
                // The question is asked only when both fields are empty. If just the first is
                // empty, or the first has text, the click goes straight to confirmPassword.
                if (password.length() == 0) {
                    final EditText confirmEdit = activity.getBinding().txtinputPass2.getEditText();
                    final CharSequence confirm = confirmEdit.getText();
                    if (confirm.length() == 0) {
                        // Both fields empty: ask before going on without a password
                        final String message = activity.getString(R.string.msg_pass_none_ques);
                        ConfirmDialogFragment.newInstance(message, "", 100).show(activity.getSupportFragmentManager(), "dialog");
                        // Returning skips confirmPassword on this click.
                        return;
                    }
                }
                activity.confirmPassword();
                break;
            }
            default:
                activity.finish();
                break;
        }
    }

}
