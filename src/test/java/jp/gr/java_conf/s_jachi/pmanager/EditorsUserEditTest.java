package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.node.UserAdapter;
import app.node.UserListFragment;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

@RunWith(RobolectricTestRunner.class)
public class EditorsUserEditTest {

    @Test
    public void editTwoOwnerEntriesSaveAndSeeThemOnTheOwnerPage() {
        App app = (App) RuntimeEnvironment.getApplication();
        TreeStore tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        app.profile = tree;
        String defaultAccountCaption = tree.list.get(20).value;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserListFragment page = new UserListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.binding.fabEdit.performClick();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(UserEditActivity.class.getName(), request.getComponent().getClassName());

        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, request).setup().get();
        ((TextInputLayout) editor.binding.userEditLayout.getChildAt(0)).getEditText().setText("Taro");
        ((TextInputLayout) editor.binding.userEditLayout.getChildAt(1)).getEditText().setText("taro@example.com");
        shadowOf(editor).clickMenuItem(R.id.menu_item_done);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        assertEquals(24, tree.list.size());
        assertEquals("Taro", tree.list.get(0).value);
        assertEquals("taro@example.com", tree.list.get(1).value);
        assertEquals(defaultAccountCaption, tree.list.get(20).value);

        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        UserAdapter shown = (UserAdapter) page.binding.recyclerView.getAdapter();
        // outside the Japanese locale: entries 0, 1 and 6 to 23
        assertEquals(20, shown.getItemCount());
        assertEquals(tree.list.get(0), shown.items.get(0));
        assertEquals("taro@example.com", shown.items.get(1).value);
    }
}
