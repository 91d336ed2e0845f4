package app.search;

import app.backup.TreeStore;
import app.event.ListenerRegistry;

import com.google.android.material.tabs.TabLayout;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Listens to the main tabs.
 */
public final class MainTabListener implements TabLayout.OnTabSelectedListener {
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // On a null tab or any tab but the first, b() is called on the profile's secondaryQueue,
        // when both exist.
        if (tab == null || tab.getPosition() != 0) {
            App app = App.instance;
            TreeStore treeStore = app.profile;
            if (treeStore != null) {
                ListenerRegistry queue = treeStore.secondaryQueue;
                if (queue != null) {
                    queue.b();
                }
            }
        }
        App app2 = App.instance;
        // The task queue is processed after every tab selection.
        app2.taskQueue.process();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
