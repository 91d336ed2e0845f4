/*
 * Robolectric tests that drive file import end to end through MainActivity: the document-picker
 * screen, the older file list, an upload page served on the loopback address, and the
 * password-confirm screen. Each flow follows the same path: main.openFile starts a chooser for
 * result, the test builds that chooser from the captured intent, acts on it, and hands the
 * chooser's result back to main through returnResult. The import files come from pdtFile and
 * xmlFile, which load a data set through IoData, take it out as a backup copy or a Shift_JIS XML,
 * and then remove it from the app so the import brings in something the app does not already hold.
 * All tests share App.instance and the static HttpHelperBase.PORT, which is changed before each
 * test and put back after it.
 */
package app.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.backup.BackupManager;
import app.bralarix.HttpHelperBase;
import app.backup.ItemData;
import app.backup.TreeStore;
import app.bralarix.FileRecyclerAdapter;
import app.search.OpeningFragment;
import app.xml.XmlEncodingFixer;
import d8.Command;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.PasswordConfActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputActivity;
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputPickerActivity;
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity;

/** Issue 12: import .pdt / .xml by the picker, the legacy list and upload; PasswordConfActivity's checks. */
@RunWith(RobolectricTestRunner.class)
public class IoImportTest {

    // any free loopback port, so that runs on this shared machine do not meet on 8080
    @Before
    public void anyFreePort() {
        HttpHelperBase.PORT = 0;
    }

    @After
    public void appPort() {
        // Puts the static port back after every test, because the field is shared by all tests
        // that run in the same process and would otherwise keep the value 0.
        HttpHelperBase.PORT = 8080;
    }

    /** An exported .pdt (folder + item under PASSWORD) that the app does not hold. */
    private static File pdtFile(File dir, String folder) throws Exception {
        App app = App.instance;
        // Loading the data leaves a new backup file behind, and that file is what becomes the
        // export.
        IoData.loadData(app, folder, "Mail");
        // reversedEntries lists the newest entry first, so index 0 is the backup that loadData
        // just wrote.
        File newest = new BackupManager(app).reversedEntries().get(0).file;
        File pdt = new File(dir, "export.pdt");
        Files.copy(newest.toPath(), pdt.toPath());
        // Deletes the original so the backup list no longer holds this file, which lets a later
        // test show that the import itself put it back as the newest entry.
        assertTrue(newest.delete());
        // Clears the loaded data, so the import meets an app with nothing unlocked.
        app.profile = null;
        return pdt;
    }

    /** An exported Shift_JIS .xml of another data set. */
    private static File xmlFile(File dir, String folder) {
        App app = App.instance;
        // Keeps whatever data is loaded now, so the caller's data set is back in place once the
        // XML has been written.
        TreeStore loaded = app.profile;
        IoData.loadData(app, folder, "Mail");
        File newest = new BackupManager(app).reversedEntries().get(0).file;
        // Drops the backup that loadData made, so the only copy of this data set is the XML file.
        assertTrue(newest.delete());
        File xml = new File(dir, "export.xml");
        // Writes the data set that was just loaded, while it is still App.profile, and the assert
        // fails the fixture if the save reports false.
        assertTrue(new XmlEncodingFixer(true).saveAsShiftJis(xml.getPath(), false));
        // Restores the earlier data, which may be null, for example after pdtFile.
        app.profile = loaded;
        return xml;
    }

    private static boolean hasFolder(TreeStore tree, String name) {
        // Looks only at the direct children of the root, so a folder nested deeper is not found.
        for (ItemData child : tree.root.children) {
            if (name.equals(child.name)) return true;
        }
        return false;
    }

    /** MainActivity started what the user asked for; the result goes back to it. */
    private static ShadowActivity.IntentForResult started(MainActivity main, Class<?> expected, int requestCode) {
        // Takes the next intent from the shadow's queue, so every call consumes one started
        // activity; two calls in a row check two different starts.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private static void returnResult(MainActivity main, ShadowActivity.IntentForResult started, Activity done) {
        // The child must already have called finish, otherwise its result code and intent are not
        // final.
        assertTrue(done.isFinishing());
        // Feeds the child's result into MainActivity's result handling, as the framework would
        // when the child closes; the idle call that follows lets work posted by that handling run
        // before the caller checks.
        shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        IoData.idle();
    }

    private static FileInputSelectActivity pick(MainActivity main, File file) throws Exception {
        // MainActivity is expected to open the chooser with request code 13; started fails the
        // test on any other screen or code.
        main.openFile();
        ShadowActivity.IntentForResult open = started(main, FileInputSelectActivity.class, 13);
        FileInputSelectActivity select = Robolectric.buildActivity(FileInputSelectActivity.class, open.intent).setup().get();
        // ViewPager2 tags its fragments "f" plus the item id, so "f0" is the first tab.
        Fragment tab = select.getSupportFragmentManager().findFragmentByTag("f0");
        tab.requireView().findViewById(R.id.buttonOk).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The shadow content resolver has no files of its own, so the stream for this URI is
        // registered by hand before the activity tries to read it.
        Uri uri = Uri.parse("file://" + file.getPath());
        shadowOf(select.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A refused file leaves the chooser open with no result to pass on; the caller gets the
        // chooser back so it can check isFinishing.
        if (select.isFinishing()) {
            returnResult(main, open, select);
        }
        return select;
    }

    @Test
    public void pickerImportsAPdtAsNewestBackupAndAnXmlAsNewDataAndRefusesOtherFiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = main.getCacheDir();

        // A one-byte .txt file, which is neither a .pdt nor an .xml, must be refused with a toast
        // while the chooser stays open.
        File txt = new File(dir, "notes.txt");
        Files.write(txt.toPath(), new byte[]{1});
        assertFalse(pick(main, txt).isFinishing());
        assertEquals(main.getString(R.string.msg_select_file_error), ShadowToast.getTextOfLatestToast());

        // The .pdt is not opened directly: it must show the opening screen, become the newest
        // backup byte for byte, and ask for its password.
        File pdt = pdtFile(dir, "Imported");
        pick(main, pdt);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OpeningFragment);
        assertArrayEquals(Files.readAllBytes(pdt.toPath()),
                Files.readAllBytes(new BackupManager(main).reversedEntries().get(0).file.toPath()));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("passworddialog"));
        // OnPassword returns 1 when the password unlocks the data, and only then does the imported
        // folder appear.
        assertEquals(1, Command.OnPassword.execute(main, IoData.PASSWORD));
        assertTrue(hasFolder(App.instance.profile, "Imported"));

        // Clears what the unlock loaded, so the XML is taken as new data, and the test then
        // expects the confirm screen for a new password (request code 201).
        App.instance.clearSessionState();
        pick(main, xmlFile(dir, "From XML"));
        ShadowActivity.IntentForResult confirm = started(main, PasswordConfActivity.class, 201);
        PasswordConfActivity password = Robolectric.buildActivity(PasswordConfActivity.class, confirm.intent).setup().get();
        ((TextInputLayout) password.findViewById(R.id.txtinput_pass1)).getEditText().setText("new-pw");
        ((TextInputLayout) password.findViewById(R.id.txtinput_pass2)).getEditText().setText("new-pw");
        password.findViewById(R.id.buttonOk).performClick();
        // The confirmed password returns to MainActivity, which builds the new data from the XML.
        returnResult(main, confirm, password);
        assertTrue(hasFolder(App.instance.profile, "From XML"));
        App.instance.clearSessionState();
        // Clearing the session and unlocking again with the new password shows the XML data was
        // stored under that password, not just held in memory.
        assertEquals(1, Command.OnPassword.execute(main, "new-pw"));
        assertTrue(hasFolder(App.instance.profile, "From XML"));
    }

    @Test
    public void legacyListImportsTheChosenXmlIntoTheDataAndAPdtAsNewestBackup() throws Exception {
        App app = App.instance;
        // This preference makes openFile start the older file list (request code 12) instead of
        // the picker.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_file_rw_old), true).commit();
        // The older list reads the storage path directly, so it needs the read permission before
        // the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File(app.getStoragePath());
        // Order matters: the .pdt is made first while no data is loaded, then Bank is loaded and
        // stays the current data, because xmlFile puts it back after writing export.xml.
        File pdt = pdtFile(dir, "Imported");
        IoData.loadData(app, "Bank", "Online banking");
        xmlFile(dir, "From XML");
        // A .txt file is placed in the same folder so that the count of 2 below shows it is left
        // out of the list.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{1});

        // The XML goes first, while Bank is loaded, so the merge can be checked; the .pdt goes
        // last because its import ends at the password dialog that the checks after the loop use.
        for (String name : new String[]{"export.xml", "export.pdt"}) {
            main.openFile();
            ShadowActivity.IntentForResult open = started(main, FileInputActivity.class, 12);
            FileInputActivity list = Robolectric.buildActivity(FileInputActivity.class, open.intent).setup().get();
            // The list is filled by work posted after setup, so the adapter is empty until the
            // looper has run.
            IoData.idle();
            RecyclerView rows = list.findViewById(R.id.recycleViewInput);
            FileRecyclerAdapter adapter = (FileRecyclerAdapter) rows.getAdapter();
            assertEquals(2, adapter.getItemCount());
            // The list order is not relied on: the row is whichever of the two holds the wanted
            // name.
            int row = adapter.items.get(0).name.equals(name) ? 0 : 1;
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            list.findViewById(R.id.buttonOk).performClick();
            // The list returns the chosen file's full path in the "file" extra, not a URI.
            assertEquals(new File(dir, name).getPath(), shadowOf(list).getResultIntent().getStringExtra("file"));
            returnResult(main, open, list);
            // An XML import merges into the loaded data, so the old Bank folder and the imported
            // folder must both be there.
            if (name.endsWith(".xml")) {
                assertTrue(hasFolder(app.profile, "Bank") && hasFolder(app.profile, "From XML"));
            }
        }
        // the XML went into the loaded data; the pdt is now the newest backup and its password is asked
        assertArrayEquals(Files.readAllBytes(pdt.toPath()),
                Files.readAllBytes(new BackupManager(main).reversedEntries().get(0).file.toPath()));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("passworddialog"));
        assertEquals(1, Command.OnPassword.execute(main, IoData.PASSWORD));
        assertTrue(hasFolder(App.instance.profile, "Imported"));
    }

    private static byte[] upload(String ext, String name, byte[] content) {
        // Builds a multipart/form-data body with boundary xyz: an "ext" field, then a "file" part
        // holding the raw bytes; for example, upload("txt", "a.txt", {9}) sends ext=txt and a
        // one-byte file.
        String head = "--xyz\r\nContent-Disposition: form-data; name=\"ext\"\r\n\r\n" + ext + "\r\n"
                + "--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(content);
        // The closing boundary carries the two trailing dashes that mark the end of the body; the
        // lines must end in CRLF as multipart requires.
        out.writeBytes("\r\n--xyz--\r\n".getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    @Test
    public void browserTabTakesAnUploadedXmlIntoTheDataAndRefusesOtherFiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App app = App.instance;
        // The XML is written from a data set named Uploaded, and Bank is then loaded so the upload
        // can be checked as a merge into the current data.
        File xml = xmlFile(main.getCacheDir(), "Uploaded");
        IoData.loadData(app, "Bank", "Online banking");

        main.openFile();
        ShadowActivity.IntentForResult open = started(main, FileInputSelectActivity.class, 13);
        // The controller is kept so the test can later pause and stop the activity and check that
        // the server stops with it.
        ActivityController<FileInputSelectActivity> controller = Robolectric.buildActivity(FileInputSelectActivity.class, open.intent).setup();
        FileInputSelectActivity select = controller.get();
        ((TabLayout) select.findViewById(R.id.tabLayout)).getTabAt(1).select();
        IoData.idle();
        assertEquals(1, ((ViewPager2) select.findViewById(R.id.viewPager)).getCurrentItem());
        Fragment tab = select.getSupportFragmentManager().findFragmentByTag("f1");
        String shown = ((TextView) tab.requireView().findViewById(R.id.textView_ipadder)).getText().toString();
        // With the port set to 0 the server binds any free port, so only the form of the shown
        // address is checked, and that address is then used for every request.
        assertTrue(shown, shown.matches("http://127\\.0\\.0\\.1:\\d+"));
        try {
            // Single-slot array that IoData.call receives along with each request; its value is
            // not checked here.
            int[] status = new int[1];
            String page = new String(IoData.call(shown + "/", null, null, status), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("/sendfile"));
            String type = "multipart/form-data; boundary=xyz";
            // A .txt upload is answered with a page saying it could not be read, and the data
            // stays as it was.
            String refused = new String(IoData.call(shown + "/sendfile", type, upload("txt", "a.txt", new byte[]{9}), status), StandardCharsets.UTF_8);
            assertTrue(refused, refused.contains("could not be read"));
            String taken = new String(IoData.call(shown + "/sendfile", type, upload("xml", "data.xml", Files.readAllBytes(xml.toPath())), status), StandardCharsets.UTF_8);
            assertTrue(taken, taken.contains("was sent"));
        } finally {
            // Runs in finally so the main-thread work the uploads posted, including any delayed by
            // up to two seconds, is run whether or not an assertion failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The accepted upload must have made the chooser finish with a result, which returnResult
        // requires.
        returnResult(main, open, select);
        assertTrue(hasFolder(app.profile, "Bank") && hasFolder(app.profile, "Uploaded"));
        // leaving the screen stops the server
        controller.pause().stop();
        // Once the activity is stopped the port is closed, so a connection must be refused;
        // reaching the assert below means the server still answered.
        try {
            IoData.call(shown + "/", null, null, new int[1]);
            assertTrue("still served", false);
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void passwordConfirmAsksAboutAnEmptyPasswordAndRefusesTwoDifferentOnes() {
        // EXTRA_TEXT is set on the request; the screen returns the chosen password in the same
        // extra.
        Intent intent = new Intent(App.instance, PasswordConfActivity.class).putExtra(Intent.EXTRA_TEXT, "Set");
        PasswordConfActivity activity = Robolectric.buildActivity(PasswordConfActivity.class, intent).setup().get();
        EditText first = ((TextInputLayout) activity.findViewById(R.id.txtinput_pass1)).getEditText();
        EditText second = ((TextInputLayout) activity.findViewById(R.id.txtinput_pass2)).getEditText();

        // Two different passwords are refused with a toast, and the screen stays open.
        first.setText("abc");
        second.setText("abd");
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.msg_pass_different), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Two empty passwords are not refused outright: a dialog tagged "dialog" asks first, and
        // the screen stays open until it is answered.
        first.setText("");
        second.setText("");
        activity.findViewById(R.id.buttonOk).performClick();
        IoData.idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) dialog).requireDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button runs through posted work, so the looper must run before the screen
        // is seen as finishing.
        IoData.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming returns RESULT_OK with an empty string, not a missing extra, as the password.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void olderPickerScreenOpensThePickerWithOkAndClosesWithCancel() throws Exception {
        // A real file is needed so the picker result points at a stream the screen can read.
        File pdt = pdtFile(App.instance.getCacheDir(), "Imported");
        FileInputPickerActivity activity = Robolectric.buildActivity(FileInputPickerActivity.class).setup().get();
        activity.findViewById(R.id.buttonOk).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // This screen starts the picker with its own request code 42, unlike the chooser reached
        // from MainActivity.
        assertEquals(42, picker.requestCode);
        Uri uri = Uri.parse("file://" + pdt.getPath());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(pdt));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(activity.isFinishing());
        // The result carries the file's extension, pdt here, in the "ext" extra.
        assertEquals("pdt", shadowOf(activity).getResultIntent().getStringExtra("ext"));

        activity = Robolectric.buildActivity(FileInputPickerActivity.class).setup().get();
        // Cancel must close a fresh screen without starting the picker at all.
        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
