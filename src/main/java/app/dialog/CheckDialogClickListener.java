/*
 * Handles a tap in a ConfirmDialogFragment dialog by delivering a stored string and request code.
 * They go either straight to the hosting activity or through the parent fragment manager's
 * fragment-result API. The constructor captures all four values, and onClick picks the route from
 * notifyHost.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import app.callback.CheckResultHandler;

import kotlin.jvm.internal.Intrinsics;

public final class CheckDialogClickListener implements DialogInterface.OnClickListener {

    public final boolean notifyHost;

    public final ConfirmDialogFragment fragment;

    public final String data;

    public CheckDialogClickListener(final boolean notifyHost, final ConfirmDialogFragment fragment, final String resultData, final int requestCode) {
        this.notifyHost = notifyHost;
        this.fragment = fragment;
        this.data = resultData;
        this.requestCode = requestCode;
    }

    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final ConfirmDialogFragment fragment = this.fragment;
        // Both Kotlin null checks run before the route is chosen, so a null fragment or null data
        // fails on either path.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        final String resultData = this.data;
        Intrinsics.checkNotNullParameter(resultData, "$data");
        final boolean notifyHost = this.notifyHost;
        final int requestCode = this.requestCode;
        // On this path the hosting activity must implement CheckResultHandler, or the cast throws
        // ClassCastException.
        if (notifyHost) {
            ((CheckResultHandler) fragment.requireActivity()).onDialogResult(requestCode, resultData);
        } else {
            final Bundle bundle = new Bundle();
            // The bundle is published under "request_key_check_dialog". ResultListener mode 0
            // matches that key but reads only "data", not "reqcode".
            bundle.putString("data", resultData);
            bundle.putInt("reqcode", requestCode);
            fragment.getParentFragmentManager().setFragmentResult("request_key_check_dialog", bundle);
        }
    }
}
