package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import app.callback.CheckResultHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler. It reports data and requestCode either straight to the host activity or
 * through the parent's result channel.
 */
public final class CheckDialogClickListener implements DialogInterface.OnClickListener {

    public final boolean notifyHost;

    public final ConfirmDialogFragment fragment;

    public final String data;

    public CheckDialogClickListener(final boolean z, final ConfirmDialogFragment confirmDialogFragment, final String str, final int i) {
        this.notifyHost = z;
        this.fragment = confirmDialogFragment;
        this.data = str;
        this.requestCode = i;
    }

    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final ConfirmDialogFragment confirmDialogFragment = this.fragment;
        Intrinsics.checkNotNullParameter(confirmDialogFragment, "this$0");
        final String str = this.data;
        Intrinsics.checkNotNullParameter(str, "$data");
        final boolean z = this.notifyHost;
        final int i3 = this.requestCode;
        // The host activity must implement CheckResultHandler, or this cast throws
        // ClassCastException.
        if (z) {
            ((CheckResultHandler) confirmDialogFragment.requireActivity()).onDialogResult(i3, str);
        } else {
            final Bundle bundle = new Bundle();
            // The keys and request key must match ResultListener mode 0, which reads only "data".
            bundle.putString("data", str);
            bundle.putInt("reqcode", i3);
            confirmDialogFragment.getParentFragmentManager().setFragmentResult("request_key_check_dialog", bundle);
        }
    }
}
