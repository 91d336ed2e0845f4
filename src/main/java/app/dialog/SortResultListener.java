package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 handles the name dialog and passes id and name. Any other mode handles the sort dialog
 * and passes the ascend and sub flags.
 */
public final class SortResultListener implements FragmentResultListener {

    public final int mode;

    public final Function2 callback;

    public SortResultListener(Function2 function, int i) {
        this.mode = i;
        this.callback = function;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        int i = this.mode;
        Function2 function = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(function, "$onOk");
                Intrinsics.checkNotNullParameter(str, "requestKey");
                if (Intrinsics.areEqual(str, "request_key_name_dialog")) {
                    final String stringSet = bundle.getString("name");
                    final int i2 = bundle.getInt("id");
                    // Dropped when the name is absent. A missing id reads as 0.
                    if (stringSet != null) {
                        function.invoke(Integer.valueOf(i2), stringSet);
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(function, "$onRun");
                Intrinsics.checkNotNullParameter(str, "requestKey");
                if (Intrinsics.areEqual(str, "request_key_sort_dialog")) {
                    // Missing flags read as false.
                    final boolean z = bundle.getBoolean("ascend");
                    function.invoke(Boolean.valueOf(z), Boolean.valueOf(bundle.getBoolean("sub")));
                }
                break;
        }
    }
}
