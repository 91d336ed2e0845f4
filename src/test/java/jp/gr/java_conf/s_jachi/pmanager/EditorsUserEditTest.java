/*
 * Drives the owner-info editor end to end: unlock a saved data file, open the owner page on tab 2,
 * edit its first two entries in UserEditActivity, hand the result back and check the list. Then it
 * waits for the background save, drops the activity and the session, starts and unlocks again, and
 * reads the same values back. The second unlock proves the values were written to the backup, not
 * only to the TreeStore that App.instance shares between screens.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.backup.BackupLauncher;
import app.backup.BackupManager;
import app.backup.TreeStore;
import app.keystore.AndroidKeyStoreProvider;
import app.node.UserAdapter;
import app.node.UserListFragment;
import app.search.TabMainFragment;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/** Owner info edited on tab 2 shows on the owner page, and again after a restart and unlock. */
@RunWith(RobolectricTestRunner.class)
public class EditorsUserEditTest {

    /**
     * Switches the "tab_main" pager to page 2 without animation, then idles the main looper so
     * that page's fragment is attached before the child fragments are searched; without the idle
     * the loop could find nothing and throw.
     */
    private static UserListFragment ownerPage(MainActivity activity) {
        TabMainFragment tabs = (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
        tabs.binding.pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof UserListFragment) return (UserListFragment) f;
        }
        throw new AssertionError("no owner page");
    }

    @Test
    public void editTwoOwnerEntriesSeeThemOnTheOwnerPageAndAgainAfterARestart() throws Exception {
        AndroidKeyStoreProvider.install();
        MainActivityTest.leaveDataFile("secret");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivityTest.typeIntoPasswordDialog(first.get(), "secret"));
        // The newest backup is copied before any edit; the wait loop below compares against it to
        // tell when the edit has been written.
        byte[] saved = new BackupManager(first.get()).readLatestBackup();
        TreeStore tree = App.instance.profile;
        // Entry 20 is read before editing so the test can check that saving the two typed fields
        // leaves it unchanged.
        String defaultAccountCaption = tree.userItems.get(20).value;

        UserListFragment page = ownerPage(first.get());
        // The edit button starts UserEditActivity for a result; Robolectric only records the
        // intent, so the test builds the editor from that same intent.
        page.binding.fabEdit.performClick();
        Intent request = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        assertEquals(UserEditActivity.class.getName(), request.getComponent().getClassName());
        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, request).setup().get();
        ((TextInputLayout) editor.binding.userEditLayout.getChildAt(0)).getEditText().setText("Taro");
        ((TextInputLayout) editor.binding.userEditLayout.getChildAt(1)).getEditText().setText("taro@example.com");
        // The done item must write into the shared tree, set RESULT_OK and finish, which the next
        // asserts check.
        shadowOf(editor).clickMenuItem(R.id.menu_item_done);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The tree holds 24 entries while the page below shows only 20 of them, so four are hidden
        // in this locale.
        assertEquals(24, tree.userItems.size());
        assertEquals(defaultAccountCaption, tree.userItems.get(20).value);

        // The recorded result is delivered by hand, since nothing else returns it to MainActivity;
        // idling lets the owner page refresh before its adapter is read.
        shadowOf(first.get()).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        UserAdapter shown = (UserAdapter) page.binding.recyclerView.getAdapter();
        // outside the Japanese locale: entries 0, 1 and 6 to 23
        assertEquals(20, shown.getItemCount());
        assertEquals("Taro", shown.items.get(0).value);
        assertEquals("taro@example.com", shown.items.get(1).value);

        // the save runs in the background: wait for the new backup, then for the writer's lock
        for (int i = 0; i < 100 && Arrays.equals(saved, new BackupManager(editor).readLatestBackup()); i++) {
            // At most 100 polls of 50 ms, about five seconds; if no new backup appears the test
            // goes on and fails later on the values.
            Thread.sleep(50);
        }
        // Taking and releasing the launcher's lock blocks until any writer holding it has let go,
        // so the restart reads only after the write has finished.
        BackupLauncher.LOCK.lock();
        BackupLauncher.LOCK.unlock();

        first.pause().stop().destroy();
        // Forgets the open data held by App.instance, as a process restart would, so the new
        // MainActivity must ask for the password again.
        App.instance.clearSessionState();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivityTest.typeIntoPasswordDialog(again, "secret"));
        shown = (UserAdapter) ownerPage(again).binding.recyclerView.getAdapter();
        assertEquals("Taro", shown.items.get(0).value);
        assertEquals("taro@example.com", shown.items.get(1).value);
    }
}
