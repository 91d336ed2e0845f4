package app.search;

import app.backup.TreeStore;
import app.util.AppContainer;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import p6.d_2;
import p6.g_2;

import u2.i_2;

public final class AdStateListener implements d_2 {
    @Override
    public final void a() {
    }

    @Override
    public final void b(g_2 result) {
        // On a null result or a nonzero d, b() is called on the profile's secondaryQueue, when
        // both exist.
        if (result == null || result.d != 0) {
            App app = App.instance;
            TreeStore treeStore = AppContainer.getApp().profile;
            if (treeStore != null) {
                i_2 queue = treeStore.secondaryQueue;
                if (queue != null) {
                    queue.b();
                }
            }
        }
        App app2 = App.instance;
        // The task queue is processed after every result, success or not.
        AppContainer.getApp().taskQueue.process();
    }

    @Override
    public final void c() {
    }
}
