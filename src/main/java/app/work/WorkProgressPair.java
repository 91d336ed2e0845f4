/*
 * Pairs a work spec id with its progress Data, checking both for null at construction and fixing
 * them afterwards.
 */
package app.work;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.Data;

public final class WorkProgressPair {
    public final Data progress;
    public final String workSpecId;

    public WorkProgressPair(String workSpecId, Data progress) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        Intrinsics.checkNotNullParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
