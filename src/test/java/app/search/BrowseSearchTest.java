/*
 * Robolectric test for the search tab: it searches account ids for a piece of text, opens a result
 * on the first tab, uses a field there, and then finds that item again in the history list. setUp
 * builds a tree of three items under root and folder Web, each with eight fields of which only the
 * account has a value. The test switches tabs through TabMainFragment's ViewPager and reads
 * results from SearchAdapter's items and historyMode.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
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
import androidx.appcompat.app.AppCompatActivity;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import search.SearchAdapter;

/**
 * Tab 1: search by part of an account id, open a result on tab 0, find it again in the history.
 * The data is put in App.profile as an unlock leaves it; MainActivity then shows the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    private App app;
    private TreeStore tree;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        app.profile = tree;
        tree.attach(new ItemData(1, "Web", "", null, NodeType.Folder, null), 0);
        item(2, "Mail", 1, "alice@example.com");
        item(3, "Bank", 0, "ALICE-77");
        item(4, "Shop", 1, "bob");
    }

    private void item(int id, String name, int parent, String account) {
        ItemData item = new ItemData(id, name, "", null, NodeType.Item, null);
        // attach places the item under its parent in the tree, while the fields are only added to
        // its children in a fixed order, with the account first.
        tree.attach(item, parent);
        for (String field : new String[]{"account", "password", "item1", "item2", "serialNumber",
                "comment", "url", "e-mail"}) {
            item.children.add(new ItemData(-1, field, field.equals("account") ? account : "", null,
                    NodeType.Node, item));
        }
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /**
     * Collects names into a set, so the checks below do not depend on the order of the results.
     */
    private static Set<String> names(SearchAdapter adapter) {
        Set<String> names = new HashSet<>();
        for (ItemData item : adapter.items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void searchAccountIdOpenResultAndFindItInHistory() {
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabMainFragment tabs = (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
        // The search page is created only when tab 1 is shown, so it is found among the child
        // fragments after the switch.
        tabs.binding.pager.setCurrentItem(1, false);
        idle();
        SearchFragment search = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) search = (SearchFragment) f;
        }
        assertNotNull(search);
        // Picks the second entry of spinner2, which the test relies on to search by account id.
        search.getBinding().spinner2.setSelection(1);
        idle();
        // One matching account holds the text in lower case and one in upper case, and the query
        // uses neither, so finding both items shows the search ignores case, while Shop is left
        // out.
        search.getBinding().editSearch.setText("Alice");
        idle();
        RecyclerView list = search.getBinding().recyclerView;
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        assertEquals(Set.of("Mail", "Bank"), names(adapter));
        assertFalse(adapter.historyMode);

        // Result order is not relied on: the row is whichever one holds Mail.
        int mail = adapter.items.get(0).name.equals("Mail") ? 0 : 1;
        list.findViewHolderForAdapterPosition(mail).itemView.performClick();
        idle();
        // Opening a result moves back to tab 0 and shows the item's view there.
        assertEquals(0, tabs.binding.pager.getCurrentItem());
        PagerFragment pager = tabs.findChildFragment();
        NodeListFragment item = (NodeListFragment) pager.currentFragment();
        assertEquals(2, item.getItemId());
        ((RecyclerView) item.requireView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        tabs.binding.pager.setCurrentItem(1, false);
        idle();
        // Clearing the search puts the same adapter into history mode, which lists only Mail, the
        // item just used.
        search.getBinding().searchClear.performClick();
        idle();
        assertTrue(adapter.historyMode);
        assertEquals(Set.of("Mail"), names(adapter));
    }
}
