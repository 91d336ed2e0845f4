/*
 * Turns a password or a chosen file into loaded data, with one nested class per case and a static
 * execute in each. The password cases derive a key with makeCipher and get a tree in one of three
 * ways: by decrypting the newest backup, by building an empty tree, or by taking
 * App.secondaryProfile. They then pass it to open, which stores the tree and the key in App and
 * shows the tabs. Every refusal returns before App's fields change. The file case leads into the
 * merge or into the password flow.
 */
package d8;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import app.backup.AesCipher;
import app.backup.BackupLauncher;
import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.convert.XmlConverterBase;
import app.dialog.LoginPasswordDialogFragment;
import app.search.OpeningFragment;
import app.search.TabMainFragment;
import app.xml.XmlFileReader;
import jp.gr.java_conf.s_jachi.pmanager.PasswordConfActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * What MainActivity does with a password or a file it was given. Each execute returns 1 when done
 * and 0 when refused (wrong password, no data, unreadable file).
 */
public final class Command {

    private Command() {
    }

    /** Unlock: decrypt the newest backup with the password and show its tree. */
    public static final class OnPassword {
        public static int execute(FragmentActivity activity, String password) {
            // The key comes first, so a password the cipher rejects is refused before any file is
            // read.
            AesCipher cipher = makeCipher(password);
            if (cipher == null) {
                return 0;
            }
            BackupManager manager = new BackupManager(activity);
            if (!manager.hasBackups()) {
                return 0;
            }
            byte[] data = manager.readLatestBackup();
            if (data == null) {
                return 0;
            }
            // decrypt and parseTree may each give null, and decrypt may give empty text; all of
            // these refuse before open is reached.
            String xml = BackupManager.decrypt(cipher, data);
            if (xml == null || xml.isEmpty()) {
                return 0;
            }
            TreeStore tree = new XmlConverterBase(false).parseTree(xml);
            if (tree == null) {
                return 0;
            }
            open(activity, tree, cipher);
            return 1;
        }
    }

    /** New data file: an empty tree (root folder and owner-info list), saved with the password. */
    public static final class OnPasswordConfirmNew {
        public static int execute(FragmentActivity activity, String password) {
            AesCipher cipher = makeCipher(password);
            if (cipher == null) {
                return 0;
            }
            ItemData root = new ItemData(0, "root", "", null, NodeType.Folder, null);
            TreeStore tree = new TreeStore(root, activity.getApplicationContext());
            // The tree is saved before anything in App changes, so a failed save keeps the former
            // data and the stored login words.
            if (!new BackupManager(activity).saveBackup(cipher, tree)) {
                return 0;
            }
            // A stored skip-login or fingerprint word belongs to the former password.
            App.instance.resetSkipLogin();
            App.instance.resetFingerLogin();
            open(activity, tree, cipher);
            return 1;
        }
    }

    /** An imported XML tree (App.secondaryProfile) becomes the data, saved with the password. */
    public static final class OnPasswordConfirmLoad {
        public static int execute(FragmentActivity activity, String password) {
            TreeStore tree = App.instance.secondaryProfile;
            AesCipher cipher = makeCipher(password);
            if (tree == null || cipher == null) {
                return 0;
            }
            if (!new BackupManager(activity).saveBackup(cipher, tree)) {
                return 0;
            }
            // Cleared only after the save succeeded, so a failed save keeps the imported tree in
            // App.secondaryProfile.
            App.instance.secondaryProfile = null;
            App.instance.resetSkipLogin();
            App.instance.resetFingerLogin();
            open(activity, tree, cipher);
            return 1;
        }
    }

    /** An imported XML tree (App.secondaryProfile) is merged into the loaded data and saved. */
    public static final class OnXmlFileLoad {
        public static int execute(FragmentActivity activity, String unused) {
            TreeStore imported = App.instance.secondaryProfile;
            TreeStore profile = App.instance.profile;
            if (imported == null || profile == null) {
                return 0;
            }
            // copy() gives the folders and items new ids of the loaded tree.
            for (ItemData child : imported.root.children) {
                // Each top-level child of the imported root goes under the loaded root. An import
                // whose root holds two folders adds two folders at the top, and the imported root
                // itself is not copied.
                profile.attach(profile.copy(child), profile.root.id);
            }
            // Cleared before the save, so calling execute again without a new import returns 0
            // instead of merging twice.
            App.instance.secondaryProfile = null;
            BackupLauncher.launchSave();
            return 1;
        }
    }

    /**
     * A file picked from the legacy list: .xml is read (Shift_JIS) and merged into the loaded
     * data, or, with none loaded, becomes new data after a new password (request 201); .pdt is
     * copied in as the newest backup and the password is asked for.
     */
    public static final class OnSelectFile {
        public static int execute(FragmentActivity activity, String path) {
            // Only the ending of the name decides. Lower-casing lets "Backup.PDT" match ".pdt",
            // and unlike the picker callback these are exact suffix tests.
            String name = new File(path).getName().toLowerCase(java.util.Locale.ENGLISH);
            if (name.endsWith(".xml")) {
                XmlFileReader reader = new XmlFileReader(path);
                String text = reader.readFileContent();
                // Empty or unreadable text is treated like a failed parse: tree stays null and the
                // error toast follows.
                TreeStore tree = text == null || text.isEmpty() ? null : reader.parseTree(text);
                if (tree == null) {
                    Toast.makeText(activity, R.string.msg_input_error, Toast.LENGTH_LONG).show();
                    return 0;
                }
                App.instance.secondaryProfile = tree;
                // With data already loaded the import is merged at once. Otherwise it waits in
                // secondaryProfile, where OnPasswordConfirmLoad reads it.
                if (App.instance.profile != null) {
                    return OnXmlFileLoad.execute(activity, "");
                }
                Intent intent = new Intent(activity, PasswordConfActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.dlg_password_set));
                activity.startActivityForResult(intent, 201);
                return 1;
            }
            // A .pdt whose import fails falls through to the error toast, the same as any other
            // file.
            if (name.endsWith(".pdt") && new BackupManager(activity).importFile(path)) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_frame, new OpeningFragment(), "opening").commit();
                // The copied backup is not opened here. The loaded session is cleared and the
                // login dialog is shown instead.
                App.instance.clearSessionState();
                new LoginPasswordDialogFragment().show(activity.getSupportFragmentManager(), "passworddialog");
                return 1;
            }
            Toast.makeText(activity, R.string.msg_input_error, Toast.LENGTH_LONG).show();
            return 0;
        }
    }

    /** The key for the password: 256 bits over 16 characters, else 128; null when it does not fit. */
    static AesCipher makeCipher(String password) {
        AesCipher cipher = new AesCipher();
        // A 16-character password gets 128 bits and a 17-character one gets 256; a null password
        // throws here. deriveKey must return exactly 1, and any other result gives null.
        int result = cipher.deriveKey(password.length() > 16 ? 256 : 128, password);
        return result == 1 ? cipher : null;
    }

    /** Makes the tree the loaded data and shows the tabs. */
    static void open(FragmentActivity activity, TreeStore tree, AesCipher cipher) {
        App app = App.instance;
        // Tree and key are set together, and copyData and selectedIndex are reset so nothing from
        // the former data carries over.
        app.profile = tree;
        app.cipher = cipher;
        app.copyData = null;
        app.selectedIndex = -1;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, new TabMainFragment(), "tab_main").commit();
        // The options menu is rebuilt, since the loaded state has changed.
        activity.invalidateOptionsMenu();
    }
}
