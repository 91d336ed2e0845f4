package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class DarkModeClickListener implements DialogInterface.OnClickListener {

    public final DarkModeDialogFragment fragment;

    public DarkModeClickListener(final DarkModeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final DarkModeDialogFragment darkModeDialogFragment = this.fragment;
        Intrinsics.checkNotNullParameter(darkModeDialogFragment, "this$0");
        final Bundle bundle = new Bundle();
        // which is the tapped row. It matches the dark_modes index because the list keeps that array's
        // order. ResultListener reads it back.
        bundle.putInt("which", which);
        darkModeDialogFragment.getParentFragmentManager().setFragmentResult("request_key_darkmode_dialog", bundle);
        // The dialog closes only after the result is posted.
        darkModeDialogFragment.dismiss();
    }
}
