/*
 * Robolectric tests for ItemEditActivity, which adds or changes an item under the root of a tree
 * set up fresh in App.profile for each test. A test fills the editor's fields through its view
 * binding, uses the password generator, date and caption dialogs, then saves with the done menu
 * item and reads the result back from the tree or by reopening the editor. The dialog helper idles
 * the main looper so a DialogFragment shown by a click is present before it is looked up by tag.
 * Leaving with unsaved changes is checked through the confirmation dialog.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import java.util.Calendar;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.env.AppEnvironment;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.databinding.ActivityItemEditBinding;

@RunWith(RobolectricTestRunner.class)
public class EditorsItemEditTest {
    private App app;
    private ItemData root;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        root = new ItemData(0, "root", "", null, NodeType.Folder, null);
        // The tree holds only the root, id 0, so every editor opened here has the root as its
        // parent.
        app.profile = new TreeStore(root, app);
    }

    private ItemEditActivity open(Integer id) {
        // The parent is always the root; without an "id" extra the editor creates a new item.
        Intent intent = new Intent(app, ItemEditActivity.class).putExtra("parentid", 0);
        if (id != null) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(ItemEditActivity.class, intent).setup().get();
    }

    private AlertDialog dialog(ItemEditActivity activity, String tag) {
        // A DialogFragment is added through a posted transaction, so the looper runs before the
        // lookup.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.requireDialog();
    }

    /**
     * Returns the value of the first child with the given name, and fails the test if none has it.
     */
    private static String field(ItemData item, String name) {
        for (ItemData child : item.children) {
            if (child.name.equals(name)) {
                return child.value;
            }
        }
        throw new AssertionError("no field " + name);
    }

    @Test
    public void addItemWithGeneratedPasswordAndPickedDateThenReopenIt() {
        ItemEditActivity activity = open(null);
        ActivityItemEditBinding b = activity.getBinding();
        b.editTextTitle.setText("Bank");
        b.editTextAcountId.setText("taro");
        b.editTextItem1.setText("branch 12");
        b.editTextItem2.setText("card 34");
        b.editTextSerialnum.setText("S-1");
        b.editTextComment.setText("note");
        b.editTextUrl.setText("https://bank.example");
        b.editTextEMail.setText("taro@example.com");
        b.editTextFile.setText("bank.pdf");
        b.editTextPasteType.setText("1");

        b.buttonCreatePassword.performClick();
        AlertDialog generator = dialog(activity, "createpassworddialog");
        // The click toggles the numbers option, and the password is then generated; only a
        // non-empty result is checked.
        generator.findViewById(R.id.checkBoxNumber).performClick();
        generator.findViewById(R.id.buttonCreatePassword).performClick();
        String password = ((EditText) generator.findViewById(R.id.editTextPassword)).getText().toString();
        assertFalse(password.isEmpty());
        // Accepting the generator copies its password into the editor's password field.
        generator.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(password, b.editTextPassword.getText().toString());

        b.buttonSelectIdate.performClick();
        AlertDialog picker = dialog(activity, "datesetdialog");
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2020, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(activity).clickMenuItem(R.id.menu_item_done);
        assertTrue(activity.isFinishing());

        assertEquals(1, root.children.size());
        ItemData item = root.children.get(0);
        assertEquals(item, app.profile.nodeMap.get(item.id));
        // A saved item holds 12 field nodes, including fields the form never filled.
        assertEquals(12, item.children.size());
        assertEquals("02/03/2020", field(item, "issueDate"));

        // Reopening by id must load every field back into the form.
        ActivityItemEditBinding again = open(item.id).getBinding();
        assertEquals("Bank", again.editTextTitle.getText().toString());
        assertEquals("taro", again.editTextAcountId.getText().toString());
        assertEquals(password, again.editTextPassword.getText().toString());
        assertEquals("branch 12", again.editTextItem1.getText().toString());
        assertEquals("card 34", again.editTextItem2.getText().toString());
        assertEquals("S-1", again.editTextSerialnum.getText().toString());
        assertEquals("note", again.editTextComment.getText().toString());
        assertEquals("https://bank.example", again.editTextUrl.getText().toString());
        assertEquals("taro@example.com", again.editTextEMail.getText().toString());
        assertEquals("bank.pdf", again.editTextFile.getText().toString());
        assertEquals("1", again.editTextPasteType.getText().toString());
        // The form shows dates in another layout than the stored one, so the expected text comes
        // from reformatDate on the stored value.
        assertEquals(new app.env.AppEnvironment(app, 7).reformatDate("02/03/2020"),
                again.editTextIssueDate.getText().toString());
        // The expiry date was never picked, so whatever the editor stored for it must come back
        // reformatted the same way.
        assertEquals(new app.env.AppEnvironment(app, 7).reformatDate(field(item, "expirationDate")),
                again.editTextExDate.getText().toString());
    }

    @Test
    public void renamedCaptionComesBackAndShowsInTheItemView() {
        ItemData item = new ItemData(5, "Club", "", "", NodeType.Item, null);
        app.profile.attach(item, 0);
        ItemEditActivity editor = open(5);

        shadowOf(editor).clickMenuItem(R.id.menu_item_edit);
        // The edit menu starts the caption editor for result; its "id" extra carries four entries.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(4, request.getStringArrayListExtra("id").size());

        ItemNameEditActivity names = Robolectric.buildActivity(ItemNameEditActivity.class, request).setup().get();
        names.getBinding().textEditItem1Name.setText("Member no.");
        names.getBinding().buttonOk.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(names).getResultCode());
        // The caption editor's result is handed back by hand, as the framework would on return,
        // and the new caption becomes the hint of the item1 field.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(names).getResultIntent());
        assertEquals("Member no.", editor.getBinding().textInputItem1.getHint().toString());

        shadowOf(editor).clickMenuItem(R.id.menu_item_done);
        // Index 2 holds item1 because the saved fields are in a fixed order.
        ItemData item1 = item.children.get(2);
        assertEquals("item1", item1.name);
        // The item view uses the renamed caption for item1, so the rename is kept with the saved
        // item.
        assertEquals("Member no.", app.getItemDisplayName(item1));
    }

    @Test
    public void emptyImportedDateIsSavedAsToday() {
        ItemData item = new ItemData(6, "Imported", "", "", NodeType.Item, null);
        app.profile.attach(item, 0);
        // An empty date, as an imported file may hold, is placed straight into the item's
        // children.
        item.children.add(new ItemData(-1, "issueDate", "", null, NodeType.Node, item));
        ItemEditActivity editor = open(6);
        assertEquals("", editor.getBinding().editTextIssueDate.getText().toString());
        shadowOf(editor).clickMenuItem(R.id.menu_item_done);
        assertTrue(editor.isFinishing());
        // Saving does not keep the empty date but stores today's date in the stored format.
        assertEquals(AppEnvironment.formatDate(Calendar.getInstance()), field(item, "issueDate"));
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        ItemEditActivity editor = open(null);
        editor.getBinding().editTextTitle.setText("Draft");
        // A back press with an unsaved title does not leave at once but asks first.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(editor.isFinishing());
        dialog(editor, "checkdialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        // Leaving without saving adds nothing to the root.
        assertTrue(root.children.isEmpty());
    }
}
