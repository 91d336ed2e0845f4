/*
 * Walks edit mode end to end in MainActivity: setUp writes an encrypted backup of a small tree,
 * unlock starts the activity and types the password, and the helpers reach the pager's current
 * list page, its rows, the action mode and dialogs in the pager's child manager. After each edit
 * the test waits for the background saves and compares a name:id rendering of the tree, and after
 * a restart it compares it once more.
 */
package app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.backup.AesCipher;
import app.backup.BackupLauncher;
import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.dialog.SortDialogFragment;
import app.keystore.AndroidKeyStoreProvider;
import app.pager.PagerFragment;
import app.search.TabMainFragment;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Edit mode driven through MainActivity's folder list: the add button's new folder, then long
 * press and the action bar's rename, copy, cut, sort and delete, and the app bar's Paste. After a
 * restart the unlock (which reads the newest encrypted backup) shows the tree as it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsEditModeUiTest {
    private App app;

    @Before
    public void setUp() {
        // The provider is installed before the backup is saved here and before MainActivity
        // starts.
        AndroidKeyStoreProvider.install();
        app = (App) RuntimeEnvironment.getApplication();
        // the data file of an earlier session: root [A [x], B]
        AesCipher cipher = new AesCipher();
        // The 128-bit key comes from "secret", the same password unlock types into the dialog.
        cipher.deriveKey(128, "secret");
        TreeStore tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        tree.attach(new ItemData(1, "A", "", null, NodeType.Folder, null), 0);
        ItemData x = new ItemData(2, "x", "", null, NodeType.Item, null);
        // The Node child with id -1 is x's own entry; tree() skips Node children, so it never
        // shows in the expected strings.
        x.children.add(new ItemData(-1, "account", "me", null, NodeType.Node, x));
        tree.attach(x, 1);
        tree.attach(new ItemData(3, "B", "", null, NodeType.Folder, null), 0);
        // This backup is what the first unlock reads, so the test starts from root [A [x], B] with
        // ids 1, 2 and 3.
        new BackupManager(app).saveBackup(cipher, tree);
    }

    /**
     * Five passes run UI tasks, delayed ones included, so that tasks posted by earlier tasks also
     * get to run; work still pending after five passes is not waited for.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** Starts MainActivity and types the master password; returns the folder browser. */
    private static PagerFragment unlock() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The password dialog is expected under the "passworddialog" tag once the activity is set
        // up; if it is absent this throws.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("passworddialog")).requireDialog();
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TabMainFragment tabs = (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
        // The folder browser is a child of the fragment tagged "tab_main".
        return tabs.findChildFragment();
    }

    private static ItemListFragment page(PagerFragment pager) {
        return (ItemListFragment) pager.currentFragment();
    }

    private static RecyclerView.ViewHolder row(PagerFragment pager, int position) {
        // The page's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) page(pager).requireView();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that has not been laid out has no view holder, which fails here instead of later.
        assertNotNull(holder);
        return holder;
    }

    private static void tap(PagerFragment pager, int position) {
        row(pager, position).itemView.performClick();
        idle();
    }

    private static void longPress(PagerFragment pager, int position) {
        // performLongClick returns true only when a listener handled the press, so a row without
        // long-press handling fails here.
        assertTrue(row(pager, position).itemView.performLongClick());
        idle();
    }

    /** An entry of the edit mode's action bar. */
    private static void action(PagerFragment pager, int menuId) {
        // performIdentifierAction reports whether the menu item was handled, so a missing or
        // disabled entry fails the test.
        assertTrue(page(pager).getActionMode().getMenu().performIdentifierAction(menuId, 0));
        idle();
    }

    private static void done(PagerFragment pager) {
        page(pager).getActionMode().finish();
        idle();
    }

    /** The dialog shown under tag, after its fragment's own setup. */
    private static AlertDialog dialog(PagerFragment pager, String tag) {
        // Dialogs shown from this screen live in the pager's child fragment manager.
        DialogFragment fragment = (DialogFragment) pager.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.requireDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each confirmed change is followed by waiting for the background saves, so later steps
        // and the final restart see finished backups.
        waitForSaves();
    }

    private static void nameDialog(PagerFragment pager, String name) {
        AlertDialog dialog = dialog(pager, "nameDialog");
        ((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
        ok(dialog);
    }

    /** Saves run on background threads (BackupLauncher); wait until none is running. */
    private static void waitForSaves() {
        // Sleeps at least once, in 100 ms steps, until the lock is neither held nor awaited; there
        // is no upper bound on the wait.
        try {
            do {
                Thread.sleep(100);
            } while (BackupLauncher.LOCK.isLocked() || BackupLauncher.LOCK.hasQueuedThreads());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Renders folders and items as name:id[children] joined by commas, skipping Node entries; the
     * starting tree gives "A:1[x:2[]],B:3[]".
     */
    private static String tree(ItemData node) {
        StringBuilder sb = new StringBuilder();
        for (ItemData child : node.children) {
            if (child.type != NodeType.Node) {
                sb.append(sb.length() > 0 ? "," : "").append(child.name).append(':').append(child.id)
                        .append('[').append(tree(child)).append(']');
            }
        }
        return sb.toString();
    }

    @Test
    public void editTheFolderListAndFindItAfterARestart() {
        PagerFragment pager = unlock();
        FragmentActivity activity = pager.requireActivity();

        // new folder C: the add button's popup menu, then the name dialog
        pager.views.buttonAdd.performClick();
        // The add button opens a popup window, which is taken from the application's shadow as the
        // latest one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView entries = (ListView) popup.getContentView();
        entries.performItemClick(null, 1, 0); // pager_add: new item, new folder
        idle();
        // The new folder C gets id 4, the next after the three saved ids, and is listed third.
        nameDialog(pager, "C");

        // long press A: edit mode; rename it, copy it
        assertNull(activity.findViewById(R.id.action_paste));
        // Paste is absent from the app bar while nothing is on the clipboard; a long press on row
        // 0, folder A, starts edit mode.
        longPress(pager, 0);
        action(pager, R.id.menu_edit);
        nameDialog(pager, "Alpha");
        action(pager, R.id.menu_copy);
        // After edit mode ends, row 2 is C (the list is Alpha, B, C), and tapping it opens C's
        // list.
        done(pager);
        // paste into C with the Paste in the tab screen's app bar
        tap(pager, 2);
        View paste = activity.findViewById(R.id.action_paste);
        // After the copy, Paste is shown in the app bar while C is open.
        assertTrue(paste.isShown());
        paste.performClick();
        idle();
        waitForSaves();
        // Back returns from C to the root list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // cut B, paste it into C after the move is confirmed
        longPress(pager, 1);
        action(pager, R.id.menu_cut);
        done(pager);
        tap(pager, 2);
        // This time Paste is taken through the menu instead of the view; unlike the copy, the cut
        // asks for confirmation in "checkDialog" before the move.
        shadowOf(activity).clickMenuItem(R.id.action_paste);
        idle();
        ok(dialog(pager, "checkDialog"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The copy of Alpha gets new ids 5 and 6 while the original keeps 1 and 2, and the moved B
        // keeps its id 3.
        assertEquals("Alpha:1[x:2[]],C:4[Alpha:5[x:6[]],B:3[]]", tree(app.profile.root));

        // sort descending with sub-folders, then delete Alpha
        longPress(pager, 0);
        action(pager, R.id.menu_sort);
        AlertDialog sort = dialog(pager, "checkDialog");
        SortDialogFragment sortFragment = (SortDialogFragment) pager.getChildFragmentManager().findFragmentByTag("checkDialog");
        sortFragment.binding.radioButtonDescened.setChecked(true);
        sortFragment.binding.checkBoxSubFolder.setChecked(true);
        ok(sort);
        // After the descending sort the root reads C, Alpha, so row 1 is Alpha.
        tap(pager, 1);
        action(pager, R.id.menu_delete);
        ok(dialog(pager, "checkDialog"));
        done(pager);
        // Deleting Alpha (id 1) leaves its copy with id 5 inside C, where the sub-folder option
        // has put B before Alpha.
        String left = "C:4[B:3[],Alpha:5[x:6[]]]";
        assertEquals(left, tree(app.profile.root));

        // restart and unlock: the newest backup holds the tree as left
        activity.finish();
        // Finishing the activity and clearing the session state means the next unlock has to
        // rebuild the tree from the newest backup.
        app.clearSessionState();
        unlock();
        assertEquals(left, tree(app.profile.root));
    }
}
