package app.backup;

import android.util.Log;

import app.core.AppContainer;

import f9.t_2;

import java.util.concurrent.locks.ReentrantLock;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Runs one backup save of the current profile with the current key.
 */
public final class SaveTask extends r8.g_2 implements w8.p_2 {
    public SaveTask(int i, p8.e_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final p8.e_2 a(Object value, p8.e_2 continuation) {
        return new SaveTask(2, continuation);
    }

    @Override
    public final Object e(Object scope, Object obj) {
        SaveTask task = (SaveTask) a((t_2) scope, (p8.e_2) obj);
        m8.h_2 unit = m8.h_2.a;
        task.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        y2.f_2.N(obj);

        Log.d("SaveTask", "start");
        // Holding the shared lock keeps two saves from choosing the same next file name or pruning
        // at the same time.
        ReentrantLock lock = BackupLauncher.LOCK;
        lock.lock();
        try {
            App app = App.instance;
            // With no key or no profile, the save is skipped and nothing is logged as a failure.
            if (AppContainer.getApp().appState != null && AppContainer.getApp().profile != null) {
                BackupManager manager = new BackupManager(AppContainer.getApp());
                AesCipher aesCipher = AppContainer.getApp().appState;
                e7.e_2.d(aesCipher);
                TreeStore profile = AppContainer.getApp().profile;
                e7.e_2.d(profile);
                if (manager.saveBackup(aesCipher, profile)) {
                    Log.d("SaveTask", "成功");
                } else {
                    Log.e("SaveTask", "失敗");
                }
            }
        } finally {
            lock.unlock();
        }

        return m8.h_2.a;
    }
}
