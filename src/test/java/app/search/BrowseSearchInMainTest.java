package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.node.NodeListFragment;
import app.pager.PagerFragment;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import search.SearchAdapter;

@RunWith(RobolectricTestRunner.class)
public class BrowseSearchInMainTest {

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    private static void dump(View v, String ind) {
        System.out.println("DIAG " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void searchInsideMainActivity() {
        App app = (App) RuntimeEnvironment.getApplication();
        TreeStore tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        app.profile = tree;
        for (int id = 1; id <= 3; id++) {
            ItemData item = new ItemData(id, "I" + id, "", null, NodeType.Item, null);
            tree.attach(item, 0);
            for (String field : new String[]{"account", "password", "item1", "item2", "serialNumber",
                    "comment", "url", "e-mail"}) {
                item.children.add(new ItemData(-1, field, field.equals("account") ? (id == 2 ? "bob" : "alice" + id) : "", null,
                        NodeType.Node, item));
            }
        }
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabMainFragment tabs = (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
        tabs.binding.pager.setCurrentItem(1, false);
        idle();
        SearchFragment search = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) search = (SearchFragment) f;
        }
        assertNotNull(search);
        search.getBinding().spinner2.setSelection(1);
        idle();
        search.getBinding().editSearch.setText("ALICE");
        idle();
        dump(activity.getWindow().getDecorView(), "");
        RecyclerView list = search.getBinding().recyclerView;
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        System.out.println("DIAG items " + adapter.items.size() + " holder0=" + list.findViewHolderForAdapterPosition(0));
    }
}
