/*
 * Passes fragment results to a one-argument callback, chosen by mode. Mode 0 accepts only
 * "request_key_check_dialog" and passes the "data" string. Any other mode accepts only
 * "request_key_darkmode_dialog" and passes the "which" row as an Integer. Results under any other
 * request key are ignored.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResultListener implements FragmentResultListener {

    public final int mode;

    public final Function1 callback;

    public ResultListener(int mode, Function1 function) {
        this.mode = mode;
        this.callback = function;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        int i = this.mode;
        Function1 function = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(function, "$onResult");
                Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                // If "data" is missing, the callback is skipped. The "reqcode" that
                // CheckDialogClickListener also stores is not read.
                if (Intrinsics.areEqual(requestKey, "request_key_check_dialog")) {
                    String resultData = result.getString("data");
                    if (resultData != null) {
                        function.invoke(resultData);
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(function, "$onResult");
                Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                if (Intrinsics.areEqual(requestKey, "request_key_darkmode_dialog")) {
                    // getInt returns 0 when "which" is absent, so a missing value arrives as row
                    // 0.
                    function.invoke(Integer.valueOf(result.getInt("which")));
                }
                break;
        }
    }
}
