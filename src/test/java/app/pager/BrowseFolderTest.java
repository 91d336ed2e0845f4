/*
 * Robolectric tests for browsing the folder tree on the first tab: moving between folder and item
 * pages, copying a field by tapping it, following a URL link, and binding rows of the item view.
 * setUp builds a small tree by hand (root, folder Web with id 1, item Mail with id 2 and four
 * fields) and puts it in App.profile before any activity starts. The helpers find the
 * PagerFragment inside TabMainFragment, treat each page's root view as its RecyclerView, and tap
 * rows by adapter position. idle runs the main looper several times after each action, because
 * opening a page posts fragment and layout work that the next step needs.
 */
package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.text.method.PasswordTransformationMethod;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.edit.ItemListFragment;
import app.node.NodeAdapter;
import app.node.NodeListFragment;
import app.node.NodeViewHolder;
import app.search.TabMainFragment;
import androidx.appcompat.app.AppCompatActivity;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Tab 0: open a folder, open an item, copy its password, go back up. The data is put in
 * App.profile as an unlock leaves it; MainActivity then shows the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseFolderTest {
    private App app;
    private TreeStore tree;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The tree must be in App.profile before MainActivity is built, because the activity
        // decides on setup whether to show the tabs.
        tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        app.profile = tree;
        tree.attach(new ItemData(1, "Web", "", null, NodeType.Folder, null), 0);
        ItemData mail = new ItemData(2, "Mail", "", null, NodeType.Item, null);
        tree.attach(mail, 1);
        // extra holds the caption the item view is expected to show for the row; the password
        // row's caption is checked against it later.
        field(mail, "account", "alice@example.com").extra = app.getString(R.string.idm_acount_id);
        field(mail, "password", "s3cret").extra = app.getString(R.string.idm_password);
        field(mail, "url", "https://mail.example.com");
        field(mail, "expirationDate", "12/31/2099");
    }

    static ItemData field(ItemData item, String name, String value) {
        // Fields get id -1 and are added straight to the item's children rather than attached, so
        // their order in the list is the order the rows take.
        ItemData f = new ItemData(-1, name, value, null, NodeType.Node, item);
        item.children.add(f);
        return f;
    }

    static void idle() {
        // One pass can post further tasks, such as a fragment transaction that then lays out a
        // RecyclerView, so the queue is run a fixed five times.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** MainActivity with data loaded shows the tabs (TabMainFragment, tag "tab_main"). */
    static AppCompatActivity startTabs() {
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static PagerFragment pager(AppCompatActivity activity) {
        TabMainFragment tabs = (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
        assertNotNull(tabs);
        // findChildFragment returns the pager that holds the stack of folder and item pages on the
        // first tab.
        return tabs.findChildFragment();
    }

    static RecyclerView list(Fragment page) {
        // Each page's root view is the RecyclerView itself, so the cast holds for folder and item
        // pages alike.
        return (RecyclerView) page.requireView();
    }

    /** Taps the row showing the given name (folder list) or caption (item view). */
    static void tap(Fragment page, int position) {
        RecyclerView.ViewHolder holder = list(page).findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        idle();
    }

    @Test
    public void openFolderAndItemCopyPasswordAndGoBackUp() {
        AppCompatActivity activity = startTabs();
        PagerFragment pager = pager(activity);
        assertTrue(pager.currentFragment() instanceof ItemListFragment);
        assertEquals("Web", ((ItemData) tree.root.children.get(0)).name);

        // Row 0 of the root page is Web, so tapping it opens folder id 1.
        tap(pager.currentFragment(), 0);
        ItemListFragment folder = (ItemListFragment) pager.currentFragment();
        assertEquals(1, folder.getItemId());

        tap(folder, 0);
        NodeListFragment item = (NodeListFragment) pager.currentFragment();
        assertEquals(2, item.getItemId());
        RecyclerView fields = list(item);
        // Row 1 is the password field, the second field added in setUp; its value must be masked.
        NodeViewHolder password = (NodeViewHolder) fields.findViewHolderForAdapterPosition(1);
        assertEquals(app.getString(R.string.idm_password), password.nameView.getText().toString());
        assertTrue(password.valueView.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Tapping the password row copies its value to the clipboard and records item 2 at the
        // head of the history.
        tap(item, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s3cret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(2, tree.history.getAllItems().get(0).id);

        // Each back press pops one page, from item 2 to folder 1 and then to the root.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(1, ((ItemListFragment) pager.currentFragment()).getItemId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(0, ((ItemListFragment) pager.currentFragment()).getItemId());
        // Only the root page is left, so going back removed the pages instead of just hiding them.
        assertEquals(1, pager.pageIds.size());
    }

    @Test
    public void copyAndExitClosesTheActivity() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_copy_exit), true).commit();
        AppCompatActivity activity = startTabs();
        PagerFragment pager = pager(activity);
        // restorePages(2) leaves item 2's view as the current page, as the tap on row 0 that
        // copies the account id shows.
        pager.restorePages(2);
        idle();
        tap(pager.currentFragment(), 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("alice@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With the copy-and-exit preference on, a copy also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withUrlLinkOnTappingTheUrlOpensTheBrowser() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_url_link), true).commit();
        AppCompatActivity activity = startTabs();
        PagerFragment pager = pager(activity);
        // Opens Web, then Mail; row 2 of the item view is the URL field.
        tap(pager.currentFragment(), 0);
        tap(pager.currentFragment(), 0);
        NodeViewHolder url = (NodeViewHolder) list(pager.currentFragment()).findViewHolderForAdapterPosition(2);
        TextView value = url.valueView;
        assertEquals("https://mail.example.com", value.getText().toString());

        // a finger down and up on the link's first letter
        float x = value.getTotalPaddingLeft() + 2, y = value.getTotalPaddingTop() + 2;
        long now = SystemClock.uptimeMillis();
        value.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later at the same point, which the link's movement
        // method reads as a tap.
        value.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://mail.example.com", browser.getDataString());
    }

    @Test
    public void recycledRowDropsMaskLinkAndRedLabel() {
        // One holder is bound to row after row, as recycling does, so every setting a row makes
        // must be undone by the next bind.
        ItemData item = new ItemData(5, "Old", "", null, NodeType.Item, null);
        field(item, "password", "pw");
        field(item, "url", "https://example.com");
        field(item, "expirationDate", "01/01/2000");
        field(item, "expirationDate", "12/31/2999");
        field(item, "expirationDate", "");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_url_link), true).commit();
        NodeAdapter adapter = new NodeAdapter(app, item.children);
        NodeViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // The plain colour is read before any bind, so it is the layout's own colour.
        int plain = holder.nameView.getCurrentTextColor();

        adapter.onBindViewHolder(holder, 0);
        // The URL row after the password row must drop the mask and carry exactly one URL span.
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.valueView.getTransformationMethod());
        assertEquals(1, holder.valueView.getUrls().length);
        // Binding a plain row again must clear the auto-link mask and the movement method that the
        // URL row set.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(0, holder.valueView.getAutoLinkMask());
        assertNull(holder.valueView.getMovementMethod());
        // The first expiry date must turn the caption red, and the next one, row 3, must restore
        // the plain colour.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(app.getColor(R.color.red), holder.nameView.getCurrentTextColor());
        adapter.onBindViewHolder(holder, 3);
        assertEquals(plain, holder.nameView.getCurrentTextColor());
        adapter.onBindViewHolder(holder, 4); // an empty date (as an imported file may hold) shows empty
        assertEquals("", holder.valueView.getText().toString());
    }
}
