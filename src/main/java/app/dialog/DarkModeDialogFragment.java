/*
 * Shows the dark-mode choices from R.array.dark_modes as a tappable AlertDialog list. Taps are
 * handed to a DarkModeClickListener bound to this fragment.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class DarkModeDialogFragment extends DialogFragment {

    @Override
    public final void onPause() {
        // Dismisses on pause so the dialog does not outlive the screen.
        super.onPause();
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] modes = getResources().getStringArray(R.array.dark_modes);
        Intrinsics.checkNotNullExpressionValue(modes, "getStringArray(...)");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        ArrayList arrayList = new ArrayList();
        // The first two entries are always shown. The third is added only on API 29 (Q) and above,
        // so the array needs three entries there. Because only the last entry can be dropped, row
        // positions stay equal to array indices.
        arrayList.add(modes[0]);
        arrayList.add(modes[1]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayList.add(modes[2]);
        }
        builder.setTitle(R.string.pref_title_dark_mode);
        // Filling a String[] and casting it to CharSequence[] works through array covariance,
        // since String implements CharSequence.
        CharSequence[] items = (CharSequence[]) arrayList.toArray(new String[0]);
        DarkModeClickListener listener = new DarkModeClickListener(this);
        builder.setItems(items, listener);
        return builder.create();
    }
}
