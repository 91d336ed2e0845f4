package app.backup;

import f9.d0_2;
import f9.l0_2;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 保存処理を起動するところ
 */
public final class BackupLauncher {

    /**
     * Shared with SaveTask so that only one save writes and prunes backup files at a time.
     */
    public static final ReentrantLock LOCK = new ReentrantLock();

    public static void launchSave() {
        y2.f_2.y(l0_2.x, d0_2.b, new SaveTask(2, null), 2);
    }

}
