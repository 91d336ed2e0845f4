package util;

import kotlin.jvm.internal.Intrinsics;

/**
 * The checks Kotlin puts into compiled code (kotlin.jvm.internal.Intrinsics), under the names the
 * WorkManager pieces in app/work call them by; each one is Kotlin's own check.
 */
public final class Checks {
    private Checks() {
    }

    public static void requireParam(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void requireNonNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
