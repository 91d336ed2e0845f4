/*
 * Holds what the output tests share. loadData builds root, one folder and one item, saves them as
 * the newest encrypted backup and installs the tree and cipher on App.instance, so the export
 * screens start from a loaded session; decrypt opens such a backup again, and call sends GET or
 * POST requests to the local export server.
 */
package app.output;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.backup.AesCipher;
import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/** What the Io tests share: a data file as the app leaves it, and a bounded HTTP call. */
final class IoData {
    /**
     * Nine characters, within the 16 that a 128-bit key allows, so loadData and decrypt both get a
     * key.
     */
    static final String PASSWORD = "secret-pw";

    private IoData() {
    }

    /** A loaded tree (folder with one item) saved as the newest backup under PASSWORD. */
    static TreeStore loadData(Context context, String folderName, String itemName) {
        // Ids come from tree.nextId() before each attach, so the folder and the item get distinct
        // ids.
        TreeStore tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), context);
        ItemData folder = new ItemData(tree.nextId(), folderName, "", null, NodeType.Folder, null);
        tree.attach(folder, tree.root.id);
        tree.attach(new ItemData(tree.nextId(), itemName, "", "", NodeType.Item, null), folder.id);
        AesCipher cipher = new AesCipher();
        assertEquals(1, cipher.deriveKey(128, PASSWORD));
        // saveBackup must return true, or the test stops here before any export runs.
        assertEquals(true, new BackupManager(context).saveBackup(cipher, tree));
        // Setting both profile and cipher makes the app treat this tree as the loaded, unlocked
        // data.
        App.instance.profile = tree;
        App.instance.cipher = cipher;
        return tree;
    }

    /** The XML inside an encrypted backup (.pdt), or null when the password does not open it. */
    static String decrypt(byte[] pdt, String password) {
        AesCipher cipher = new AesCipher();
        // The key is always 128 bits, so a password over 16 characters fails this assertion
        // instead of returning null.
        assertEquals(1, cipher.deriveKey(128, password));
        return BackupManager.decrypt(cipher, pdt);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** GET (body null) or POST to a server on this machine; status[0] gets the response code. */
    static byte[] call(String url, String contentType, byte[] body, int[] status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The timeouts make a server that never answers fail the test instead of hanging it.
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        c.setUseCaches(false);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        // The response code is stored through the one-element array so that callers get the body
        // and the status from one call.
        status[0] = c.getResponseCode();
        // For codes of 400 and above HttpURLConnection throws from getInputStream, so the body is
        // read from the error stream instead.
        try (InputStream in = status[0] < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until the stream reports its end with -1.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            // disconnect runs even when reading fails.
            c.disconnect();
        }
    }
}
