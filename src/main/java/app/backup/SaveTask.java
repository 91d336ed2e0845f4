/*
 * A coroutine body that saves a backup of the app's current profile with its current cipher.
 * invoke builds a fresh task and runs invokeSuspend directly. invokeSuspend holds
 * BackupLauncher.LOCK for the whole save, so overlapping launches write one file at a time.
 */
package app.backup;

import android.util.Log;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public SaveTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveTask(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SaveTask task = (SaveTask) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before doing any work.
        ResultKt.throwOnFailure(result);

        Log.d("SaveTask", "start");
        ReentrantLock lock = BackupLauncher.LOCK;
        lock.lock();
        try {
            // Without both a cipher and a profile the save is skipped silently, and only the start
            // message is logged.
            if (App.instance.cipher != null && App.instance.profile != null) {
                // A new BackupManager rescans the files directory while the lock is held, so the
                // next file name reflects earlier saves.
                BackupManager manager = new BackupManager(App.instance);
                AesCipher aesCipher = App.instance.cipher;
                Objects.requireNonNull(aesCipher);
                TreeStore profile = App.instance.profile;
                Objects.requireNonNull(profile);
                if (manager.saveBackup(aesCipher, profile)) {
                    Log.d("SaveTask", "成功");
                } else {
                    Log.e("SaveTask", "失敗");
                }
            }
        } finally {
            lock.unlock();
        }

        return Unit.INSTANCE;
    }
}
