/*
 * Opens one of the item editor's dialogs when a button is clicked, choosing it by the index given
 * at construction. Index 0 opens the password dialog, and 1 and every other index open the date
 * picker for the issue date and the expiry date. Each branch reads the current field text from the
 * activity's binding, packs it into a Bundle as fragment arguments, and shows the dialog through
 * the activity's fragment manager.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.CreatePasswordDialogFragment;
import app.dialog.DatePickerDialogFragment;

import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity;

/**
 * One instance is made per button: index picks the branch in onClick, and activity supplies both
 * the binding and the fragment manager.
 */
public final class ItemEditClickListener implements View.OnClickListener {

    public final int index;
    public final ItemEditActivity activity;

    public ItemEditClickListener(final ItemEditActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (this.index) {
            case 0: {
                // The password being typed pre-fills the dialog, and create=false opens it for
                // changing rather than creating.
                final String password = String.valueOf(activity.getBinding().editTextPassword.getText());
                final CreatePasswordDialogFragment dialog = new CreatePasswordDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putString("password", password);
                bundle.putBoolean("create", false);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "createpassworddialog");
                break;
            }
            case 1: {
                final String date = String.valueOf(activity.getBinding().editTextIssueDate.getText());
                final DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                final Bundle bundle = new Bundle();
                // An empty field (no date yet) leaves "date" unset, so the picker starts on today.
                if (!date.isEmpty())
                    bundle.putString("date", date);
                // true marks the picked date for the issue-date field, while the default branch
                // passes false for the expiry date.
                bundle.putBoolean("issue", true);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "datesetdialog");
                break;
            }
            // Every index other than 0 and 1 opens the expiry-date picker.
            default: {
                final String date = String.valueOf(activity.getBinding().editTextExDate.getText());
                final DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                final Bundle bundle = new Bundle();
                if (!date.isEmpty())
                    bundle.putString("date", date);
                bundle.putBoolean("issue", false);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "datesetdialog");
                break;
            }

        }
    }

}
