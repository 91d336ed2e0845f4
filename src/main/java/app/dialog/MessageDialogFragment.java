/*
 * Builds a simple message dialog with one OK button, taking its text from the optional "title" and
 * "msg" arguments.
 */
package app.dialog;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class MessageDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle baseBundle = getArguments();
        // The title is the "title" argument, or app_name if that key is absent. The literal
        // "PManager" is used only when there is no arguments bundle at all.
        String string = baseBundle != null ? baseBundle.getString("title", getString(R.string.app_name)) : null;
        String str = "";
        if (string == null) {
            string = "PManager";
        }
        BaseBundle baseBundle2 = getArguments();
        // The message falls back to an empty string, whether the key is missing or there are no
        // arguments.
        String string2 = baseBundle2 != null ? baseBundle2.getString("msg", "") : null;
        if (string2 != null) {
            str = string2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(string);
        builder.setMessage(str);
        // With a null listener, tapping OK only closes the dialog.
        builder.setPositiveButton(requireContext().getString(android.R.string.ok), null);
        return builder.create();
    }
}
