/*
 * Starts a backup save as a fire-and-forget coroutine on the IO dispatcher; LOCK makes overlapping
 * SaveTask runs write one at a time.
 */
package app.backup;

import java.util.concurrent.locks.ReentrantLock;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * 保存処理を起動するところ
 */
public final class BackupLauncher {

    public static final ReentrantLock LOCK = new ReentrantLock();

    public static void launchSave() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveTask(2, null));
    }

}
