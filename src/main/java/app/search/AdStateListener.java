package app.search;

import app.backup.TreeStore;
import app.event.ListenerRegistry;

import com.google.android.material.tabs.TabLayout;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Despite its name, this listens to the main tabs.
 */
public final class AdStateListener implements TabLayout.OnTabSelectedListener {
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // On a null tab or any tab but the first, notifyChanged() is called on the profile's tabChangeListeners,
        // when both exist.
        if (tab == null || tab.getPosition() != 0) {
            App app = App.instance;
            TreeStore treeStore = app.profile;
            if (treeStore != null) {
                ListenerRegistry queue = treeStore.tabChangeListeners;
                if (queue != null) {
                    queue.notifyChanged();
                }
            }
        }
        App app2 = App.instance;
        // The options-menu listeners are told after every tab selection.
        app2.optionsMenuListeners.process();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
