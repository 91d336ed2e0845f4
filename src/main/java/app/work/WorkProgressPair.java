package app.work;

import util.Checks;

import androidx.work.Data;

public final class WorkProgressPair {
    public final Data progress;
    public final String workSpecId;

    public WorkProgressPair(String workSpecId, Data progress) {
        // Both arguments are checked before the fields are set.
        Checks.requireParam(workSpecId, "workSpecId");
        Checks.requireParam(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
