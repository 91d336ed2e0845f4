package app.work;

import util.Checks;

import work.WorkData;

public final class WorkProgressPair {
    public final WorkData progress;
    public final String workSpecId;

    public WorkProgressPair(String workSpecId, WorkData progress) {
        // Both arguments are checked before the fields are set.
        Checks.requireParam(workSpecId, "workSpecId");
        Checks.requireParam(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
