package app.search;

import d3.g_2;

import android.util.Log;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import u6.a_2;

/**
 * This only logs. A null error is ignored, and a non-null one is logged under tag UMP as code and
 * message, for example "2: text".
 */
public final class ConsentLogger implements a_2 {
    @Override
    public final void a(g_2 error) {
        int i = SettingsFragment.REQUEST_CODE;
        if (error != null) {
            String format = String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.b), error.c}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            Log.w("UMP", format);
        }
    }
}
