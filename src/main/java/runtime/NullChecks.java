package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks Kotlin puts into compiled code, under the name the opening screen's classes
 * call them by; each one is Kotlin's own check.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
