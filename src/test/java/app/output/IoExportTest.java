/*
 * Exercises FileOutputActivity's three outputs: the system document picker, the legacy storage
 * path with its overwrite question, and a local HTTP server. The tests prepare data with IoData,
 * move through the screens by clicking views in the fragments tagged "fileSelect", "fileOutput"
 * and "filename", and compare what was written or served byte for byte with the newest backup, or
 * read the XML as Shift_JIS. The server port is set to 0 before each test and set back to 8080
 * afterwards.
 */
package app.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;

import app.backup.BackupManager;
import app.bralarix.HttpHelperBase;
import app.backup.FileEntry;
import app.backup.ItemData;
import app.xml.XmlFileReader;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity;

/** Issue 11: export to a file (system picker, legacy path) and to a PC browser. */
@RunWith(RobolectricTestRunner.class)
public class IoExportTest {

    // any free loopback port, so that runs on this shared machine do not meet on 8080
    @Before
    public void anyFreePort() {
        // With port 0 the address shown later ends in whatever port the system assigned, which is
        // why the checks accept any digits.
        HttpHelperBase.PORT = 0;
    }

    @After
    public void appPort() {
        // PORT is static, so it is set back to 8080 after each test, the default the app uses.
        HttpHelperBase.PORT = 8080;
    }

    /**
     * Throws if no fragment has the tag, so a screen that was not reached fails at the lookup.
     */
    private static View view(FragmentManager fm, String tag, int id) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment.requireView().findViewById(id);
    }

    /** FileOutputActivity: "to a file" → Next → the newest backup in the chosen format → OK. */
    private static FileOutputActivity chooseFormat(boolean xml) {
        // The "to a file" choice is the default on the first page, so Next alone selects it.
        FileOutputActivity activity = Robolectric.buildActivity(FileOutputActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        view(fm, "fileSelect", R.id.buttonNext).performClick();
        IoData.idle();
        if (xml) {
            // The XML radio button is clicked only for XML; otherwise the default choice, the
            // backup file, is kept.
            view(fm, "fileOutput", R.id.radioButtonXml).performClick();
        }
        view(fm, "fileOutput", R.id.buttonOk).performClick();
        IoData.idle();
        return activity;
    }

    private static byte[] newestBackup() throws Exception {
        BackupManager manager = new BackupManager(App.instance);
        // The first of the reversed entries is taken as the newest backup; with no backup this
        // throws.
        return Files.readAllBytes(manager.reversedEntries().get(0).file.toPath());
    }

    private static File pickerExport(boolean xml) throws Exception {
        FileOutputActivity activity = chooseFormat(xml);
        // With the legacy preference left unset, the file name step is the picker variant.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("filename") instanceof OutputPickerFragment);
        view(activity.getSupportFragmentManager(), "filename", R.id.buttonOk).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        // 43 is the request code the activity uses for its create-document request.
        assertEquals(43, started.requestCode);
        // The file name suggested in EXTRA_TITLE becomes a file in the cache directory.
        File target = new File(activity.getCacheDir(), started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri uri = Uri.parse("content://io.test.documents/" + target.getName());
        // The content URI is backed by a stream into that file, so whatever the activity writes to
        // the picked document lands in it.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, new FileOutputStream(target));
        // Delivers the picker's answer, RESULT_OK with the URI, as the system would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_output_picker_success), ShadowToast.getTextOfLatestToast());
        return target;
    }

    @Test
    public void pickerExportWritesTheBackupCopyAndTheShiftJisXml() throws Exception {
        // Names with CJK characters, &, <, quotes and an apostrophe test that escaping and the
        // Shift_JIS encoding let them come back unchanged.
        IoData.loadData(RuntimeEnvironment.getApplication(), "Bank \u9280\u884c & <Co's>", "Online \"banking\"");

        // the page made anew on the same fragment lists the one backup once
        FragmentManager fm = chooseFormat(false).getSupportFragmentManager();
        Fragment page = fm.findFragmentByTag("fileOutput");
        // Detaching and attaching the same fragment rebuilds its view, and a count of 1 shows the
        // single backup is not listed twice.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        assertEquals(1, ((RecyclerView) view(fm, "fileOutput", R.id.output_list_view)).getAdapter().getItemCount());

        File pdt = pickerExport(false);
        // The copy is named pmanager_ plus eight digits with a .pdt suffix.
        assertTrue(pdt.getName(), pdt.getName().matches("pmanager_\\d{8}\\.pdt"));
        assertArrayEquals(newestBackup(), Files.readAllBytes(pdt.toPath()));
        // The copy must also decrypt with the session password and contain the item's name.
        assertTrue(IoData.decrypt(Files.readAllBytes(pdt.toPath()), IoData.PASSWORD).contains("Online"));

        File xml = pickerExport(true);
        assertTrue(xml.getName().endsWith(".xml"));
        // Read as Shift_JIS, the encoding the file's XML header names.
        String text = new String(Files.readAllBytes(xml.toPath()), Charset.forName("SJIS"));
        assertTrue(text, text.contains("encoding=\"shift-jis\"") && text.contains("<idmData>"));
        // read back as an import reads it: the names come back as they were
        XmlFileReader reader = new XmlFileReader(xml.getPath());
        ItemData folder = reader.parseTree(reader.readFileContent()).root.children.get(0);
        assertEquals("Bank \u9280\u884c & <Co's>", folder.name);
        assertEquals("Online \"banking\"", folder.children.get(0).name);
    }

    private static FileOutputActivity legacyExport(boolean xml) {
        FileOutputActivity activity = chooseFormat(xml);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("filename") instanceof OutputFilenameFragment);
        view(activity.getSupportFragmentManager(), "filename", R.id.buttonOk).performClick();
        return activity;
    }

    @Test
    public void legacyExportWritesToTheStoragePathAndAsksBeforeOverwriting() throws Exception {
        App app = App.instance;
        IoData.loadData(app, "Bank", "Online banking");
        // The legacy preference selects OutputFilenameFragment and the storage path; commit()
        // writes it at once, before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_file_rw_old), true).commit();
        // Legacy export writes to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FileOutputActivity activity = legacyExport(false);
        // Exactly one .pdt must appear in the storage path after the first export.
        File[] pdts = new File(app.getStoragePath()).listFiles((d, n) -> n.endsWith(".pdt"));
        assertEquals(1, pdts.length);
        assertArrayEquals(newestBackup(), Files.readAllBytes(pdts[0].toPath()));
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.msg_output_success, app.getString(R.string.Internal_storage)), ShadowToast.getTextOfLatestToast());

        // XML: the waiting screen while the background job writes the file
        activity = legacyExport(true);
        // The XML export runs as a background job behind a WaitingFragment.
        IoData.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.output_layout) instanceof WaitingFragment);
        // Polls up to 200 times at 50 ms, about ten seconds, for the job to finish the activity.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            IoData.idle();
        }
        assertTrue(activity.isFinishing());
        // The XML file takes the same name as the .pdt with the suffix changed.
        File xml = new File(pdts[0].getPath().replace(".pdt", ".xml"));
        String text = new String(Files.readAllBytes(xml.toPath()), Charset.forName("SJIS"));
        assertTrue(text, text.contains("name=\"Online banking\""));

        // the same name again: asked first, written on OK
        pdts[0].delete();
        assertTrue(pdts[0].createNewFile());
        activity = legacyExport(false);
        IoData.idle();
        // The activity stays open while the overwrite question is pending.
        assertTrue(!activity.isFinishing());
        Fragment check = activity.getSupportFragmentManager().findFragmentByTag("check");
        AlertDialog dialog = (AlertDialog) ((DialogFragment) check).requireDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IoData.idle();
        assertTrue(activity.isFinishing());
        assertArrayEquals(newestBackup(), Files.readAllBytes(pdts[0].toPath()));
    }

    @Test
    public void browserExportWithoutBackupsShowsTheAddress() {
        // No data is loaded here, so the server starts with no backups to list and still shows its
        // address.
        FileOutputActivity activity = Robolectric.buildActivity(FileOutputActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        view(fm, "fileSelect", R.id.radioButtonOutputBrowser).performClick();
        view(fm, "fileSelect", R.id.buttonNext).performClick();
        IoData.idle();
        String shown = ((TextView) view(fm, "fileOutput", R.id.textView_ipadder)).getText().toString();
        // The address is loopback with whatever port was assigned, since PORT is 0.
        assertTrue(shown, shown.matches("http://127\\.0\\.0\\.1:\\d+"));
        // Back stops the server before the test ends.
        view(fm, "fileOutput", R.id.buttonBack).performClick();
        IoData.idle();
    }

    /**
     * Browses the served pages: the index lists the first backup and the first XML entry, each
     * path downloads its file, and leaving the screen stops the server and removes the temporary
     * XML.
     */
    @Test
    @Config(qualifiers = "de") // a language without its own pages gets the English ones
    public void browserExportServesTheBackupsAndTheXmlUntilTheScreenIsLeft() throws Exception {
        App app = App.instance;
        IoData.loadData(app, "Bank", "Online banking");
        FileOutputActivity activity = Robolectric.buildActivity(FileOutputActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        view(fm, "fileSelect", R.id.radioButtonOutputBrowser).performClick();
        view(fm, "fileSelect", R.id.buttonNext).performClick();
        IoData.idle();
        ServerFragment fragment = (ServerFragment) fm.findFragmentByTag("fileOutput");
        String shown = ((TextView) fragment.requireView().findViewById(R.id.textView_ipadder)).getText().toString();
        assertTrue(shown, shown.matches("http://127\\.0\\.0\\.1:\\d+"));

        int[] status = new int[1];
        String page = new String(IoData.call(shown + "/", null, null, status), "UTF-8");
        // The entries are read from the server's handler, so the test asks for exactly the paths
        // the index was built from.
        FileEntry pdt = (FileEntry) ((OutputHttpHandler) fragment.httpHelper.server).fileEntries.get(0);
        FileEntry xml = (FileEntry) ((OutputHttpHandler) fragment.httpHelper.server).xmlEntries.get(0);
        assertTrue(page, page.contains(pdt.getPath()) && page.contains(xml.getPath()));
        // URLEncoder writes spaces as +, which a URL path does not read as a space, so they become
        // %20.
        byte[] got = IoData.call(shown + "/" + URLEncoder.encode(pdt.getPath(), "UTF-8").replace("+", "%20"), null, null, status);
        assertEquals(200, status[0]);
        assertArrayEquals(newestBackup(), got);
        got = IoData.call(shown + "/" + URLEncoder.encode(xml.getPath(), "UTF-8").replace("+", "%20"), null, null, status);
        // The served XML is Shift_JIS and must carry the item's name.
        assertTrue(new String(got, Charset.forName("SJIS")).contains("name=\"Online banking\""));
        // Serving the XML leaves temp.xml in the cache directory while the screen is open.
        assertTrue(new File(activity.getCacheDir(), "temp.xml").exists());

        // Back: the server stops and the temporary XML is gone
        view(fm, "fileOutput", R.id.buttonBack).performClick();
        IoData.idle();
        // After Back the temporary XML is deleted.
        assertTrue(!new File(activity.getCacheDir(), "temp.xml").exists());
        // A request after Back must fail to connect; an answer reaches the deliberately failing
        // assertion.
        try {
            IoData.call(shown + "/", null, null, status);
            assertTrue("still served", false);
        } catch (ConnectException expected) {
        }
    }
}
