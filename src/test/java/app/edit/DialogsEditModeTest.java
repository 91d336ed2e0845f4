/*
 * Drives ItemListFragment's edit mode without MainActivity: each test builds a small tree in a
 * fresh TreeStore installed as the app's profile, opens a folder's list in edit mode, triggers a
 * menu entry or a paste directly, and confirms the dialog found under the "checkDialog" tag. The
 * assertions then read the tree's children and its nodeMap.
 */
package app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.backup.CopyData;
import app.backup.CopyType;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.dialog.SortDialogFragment;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

@RunWith(RobolectricTestRunner.class)
public class DialogsEditModeTest {
    private App app;
    private TreeStore tree;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Each test starts from a bare root with id 0, no clipboard entry and loginRequired
        // cleared on the shared App.
        app = (App) RuntimeEnvironment.getApplication();
        tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        app.profile = tree;
        app.copyData = null;
        app.loginRequired = false;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Callers choose the ids and the parent id; the node is attached under the parent found in the
     * tree.
     */
    private ItemData add(int id, String name, NodeType type, int parent) {
        ItemData data = new ItemData(id, name, "", null, type, null);
        tree.attach(data, parent);
        return data;
    }

    /** The folder list of folder id, in edit mode. */
    private ItemListFragment open(int id) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        // commitNow creates the fragment's view at once, so startActionMode on the next line has a
        // view to work on.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.startActionMode();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Taps an entry of the edit mode's action bar and returns the dialog it opens. */
    private AlertDialog menu(ItemListFragment fragment, int menuId) {
        // A fresh EditActionModeCallback around the fragment handles the menu item directly,
        // without a tap on the action bar.
        ActionMode mode = fragment.getActionMode();
        new EditActionModeCallback(fragment).onActionItemClicked(mode, mode.getMenu().findItem(menuId));
        ShadowLooper.idleMainLooper();
        // Dialogs opened from edit mode are looked up in the fragment's parent manager under
        // "checkDialog"; a menu entry that opens no dialog makes this throw.
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("checkDialog");
        return (AlertDialog) dialog.requireDialog();
    }

    private static List<String> names(ItemData folder) {
        List<String> names = new ArrayList<>();
        for (Object child : folder.children) {
            names.add(((ItemData) child).name);
        }
        return names;
    }

    /**
     * A cut of folder A pasted into A itself (id 1) or into its child B (id 2) must be refused
     * without a confirmation dialog: A stays under the root and the move error appears as a toast.
     */
    @Test
    public void pasteOfAFolderIntoItselfOrBelowIsRefused() {
        ItemData a = add(1, "A", NodeType.Folder, 0);
        ItemData b = add(2, "B", NodeType.Folder, 1);
        for (int target : new int[]{1, 2}) {
            // The cut is put on the clipboard again on every pass, so the second target does not
            // depend on what the first refused paste left behind.
            app.copyData = new CopyData(a, CopyType.Cut);
            open(target).pasteClipboardItems();
            ShadowLooper.idleMainLooper();
            assertSame(tree.root, a.parent);
            assertFalse(a.children.contains(a));
            assertFalse(b.children.contains(a));
            // No "checkDialog" means the refusal happens before any confirmation is asked for.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("checkDialog"));
            assertEquals(app.getString(R.string.msg_folder_child_move_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sortOrdersNamesWithSubFolders() {
        add(1, "b", NodeType.Item, 0);
        ItemData z = add(2, "z", NodeType.Folder, 0);
        add(3, "a", NodeType.Item, 0);
        add(4, "y", NodeType.Item, 2);
        add(5, "x", NodeType.Item, 2);
        ItemListFragment fragment = open(0);
        AlertDialog dialog = menu(fragment, R.id.menu_sort);
        SortDialogFragment sort = (SortDialogFragment) fragment.getParentFragmentManager().findFragmentByTag("checkDialog");
        // The fields of the sort dialog's binding are set directly instead of through taps, before
        // the positive button is pressed.
        sort.binding.radioButtonAscend.setChecked(true);
        sort.binding.checkBoxSubFolder.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The expected [z, a, b] puts the folder ahead of the items, and the sub-folder option
        // also sorts z's own children to [x, y].
        assertEquals(List.of("z", "a", "b"), names(tree.root));
        assertEquals(List.of("x", "y"), names(z));
    }

    @Test
    public void deleteRemovesTheSubtreeAfterConfirmation() {
        add(1, "keep", NodeType.Item, 0);
        ItemData a = add(2, "A", NodeType.Folder, 0);
        add(3, "B", NodeType.Folder, 2);
        add(4, "C", NodeType.Item, 3);
        ItemListFragment fragment = open(0);
        // Position 1 is folder A, since "keep" was attached first at position 0.
        fragment.getItemAdapter().setSelectedPosition(1);
        AlertDialog dialog = menu(fragment, R.id.menu_delete);
        // A is still in the tree while the confirmation is open, so nothing is removed before OK.
        assertTrue(tree.root.children.contains(a));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("keep"), names(tree.root));
        // The nodeMap must lose the whole subtree, A (2), B (3) and C (4), and not only its top
        // entry.
        assertFalse(tree.nodeMap.containsKey(2) || tree.nodeMap.containsKey(3) || tree.nodeMap.containsKey(4));
    }
}
