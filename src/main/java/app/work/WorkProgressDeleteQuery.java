/*
 * Supplies Room with one of two reusable DELETE statements on WorkProgress, chosen by kind at
 * construction.
 */
package app.work;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public WorkProgressDeleteQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Kind 0 deletes one spec's rows, with the id bound to the single parameter; every other
        // value deletes all rows.
        switch (this.kind) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
