/*
 * Passes fragment results to a two-argument callback, chosen by mode. Mode 0 accepts only
 * "request_key_name_dialog" and passes (id, name). Any other mode accepts only
 * "request_key_sort_dialog" and passes the ascend and sub flags. Results under other keys are
 * dropped without calling anything.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SortResultListener implements FragmentResultListener {

    public final int mode;

    public final Function2 callback;

    public SortResultListener(Function2 function, int mode) {
        this.mode = mode;
        this.callback = function;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        int i = this.mode;
        Function2 function = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(function, "$onOk");
                Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                if (Intrinsics.areEqual(requestKey, "request_key_name_dialog")) {
                    final String name = result.getString("name");
                    // The id is read before the null check. A missing id arrives as 0, and only a
                    // missing name stops the callback.
                    final int id = result.getInt("id");
                    if (name != null) {
                        function.invoke(Integer.valueOf(id), name);
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(function, "$onRun");
                Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                if (Intrinsics.areEqual(requestKey, "request_key_sort_dialog")) {
                    final boolean ascend = result.getBoolean("ascend");
                    // Both flags default to false when absent, so an empty bundle reports (false,
                    // false).
                    function.invoke(Boolean.valueOf(ascend), Boolean.valueOf(result.getBoolean("sub")));
                }
                break;
        }
    }
}
