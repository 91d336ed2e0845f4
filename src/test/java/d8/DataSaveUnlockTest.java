package d8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.support2.SettingsHelper;
import app.xml.XmlEncodingFixer;
import app.xml.XmlFileReader;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

@RunWith(RobolectricTestRunner.class)
public class DataSaveUnlockTest {

    /** Stands in for MainActivity's frame that the tabs go into. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.main_frame);
            setContentView(frame);
        }
    }

    private static String dump(TreeStore tree) {
        StringBuilder sb = new StringBuilder();
        dump(sb, tree.root, "");
        for (ItemData user : tree.list) {
            sb.append("user ").append(user.name).append('=').append(user.value).append('\n');
        }
        return sb.toString();
    }

    private static void dump(StringBuilder sb, ItemData node, String indent) {
        sb.append(indent).append(node.type).append(' ').append(node.id).append(' ').append(node.name)
                .append('|').append(node.value).append('|').append(node.extra).append('\n');
        for (ItemData child : node.children) {
            assertEquals(node, child.parent);
            dump(sb, child, indent + "  ");
        }
    }

    /** Adds an item the way ItemEditActivity does: the twelve fields, then attach. */
    private static ItemData addItem(TreeStore tree, int parentId, String title, String account, String password) {
        ItemData item = new ItemData(tree.nextId(), title, "", "", NodeType.Item, null);
        for (ItemData field : SettingsHelper.createItemFields(App.instance)) {
            field.parent = item;
            item.children.add(field);
        }
        item.children.get(0).value = account;
        item.children.get(1).value = password;
        item.children.get(5).value = "line 1\nline 2 <b> & \"quoted\" it's";
        tree.attach(item, parentId);
        return item;
    }

    private static TreeStore fillTree(TreeStore tree) {
        ItemData bank = new ItemData(tree.nextId(), "Bank \u9280\u884c & Co's", "", null, NodeType.Folder, null);
        tree.attach(bank, tree.root.id);
        ItemData cards = new ItemData(tree.nextId(), "Cards", "", null, NodeType.Folder, null);
        tree.attach(cards, bank.id);
        addItem(tree, bank.id, "Online banking", "user1", "p@ss'\"<>");
        addItem(tree, cards.id, "Visa", "4111", "1234");
        addItem(tree, tree.root.id, "Mail", "me@example.org", "mail-pw");
        tree.list.get(0).value = "Taro Yamada";
        tree.list.get(20).value = "Login";
        return tree;
    }

    @Test
    public void newFileSavedWithChangesUnlocksOnlyWithItsPassword() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        App app = App.instance;

        assertEquals(1, Command.OnPasswordConfirmNew.execute(host, "master-pw"));
        TreeStore tree = fillTree(app.profile);
        // what SaveTask does after every change
        BackupManager manager = new BackupManager(host);
        assertEquals(true, manager.saveBackup(app.appState, app.profile));
        String saved = dump(tree);

        app.clearSessionState();
        assertEquals(0, Command.OnPassword.execute(host, "master-pW"));
        assertEquals(0, Command.OnPassword.execute(host, ""));
        assertNull(app.profile);

        assertEquals(1, Command.OnPassword.execute(host, "master-pw"));
        assertEquals(saved, dump(app.profile));
        assertEquals(true, new BackupManager(host).verifyPassword("master-pw"));
        assertEquals(false, new BackupManager(host).verifyPassword("other"));
    }

    @Test
    public void shiftJisExportReadsBackTheSameTree() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals(1, Command.OnPasswordConfirmNew.execute(host, "pw"));
        TreeStore tree = fillTree(App.instance.profile);
        File file = new File(host.getCacheDir(), "export.xml");

        assertEquals(true, new XmlEncodingFixer(true).saveAsShiftJis(file.getPath(), false));
        XmlFileReader reader = new XmlFileReader(file.getPath());
        TreeStore back = reader.parseTree(reader.readFileContent());
        assertEquals(dump(tree), dump(back));
    }
}
