/*
 * Tests MainActivity's start screen, drawer items and login flows, and holds two static helpers
 * that the other test classes reuse. leaveDataFile writes an encrypted backup as an earlier
 * session would, and typeIntoPasswordDialog fills in and confirms the "passworddialog". Started
 * activities are never really launched: each test takes the recorded intent, builds the target
 * activity from it and passes its result back with receiveResult.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.startup.InitializationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.backup.AesCipher;
import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.dialog.CheckPasswordDialogFragment;
import app.keystore.AndroidKeyStoreProvider;
import app.search.OpeningFragment;
import app.search.TabMainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test because BackupManager and the password checks use the key store
        // this installs.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void startsOnTheOpeningScreenAndTheDrawerOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No data file: the opening screen fills main_frame.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        assertTrue(shown instanceof OpeningFragment);

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The settings item must start SettingActivity for a result with request code 10; the test
        // pins both the class and the code.
        drawer.getMenu().performIdentifierAction(R.id.menu_setting, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
    }

    @Test
    public void changingThePasswordLeavesOnlyTheNewOneUnlocking() {
        MainActivity activity = loggedIn();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_change_password, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The change-password item is expected to use request code 202.
        assertEquals(202, started.requestCode);

        // the password twice on PasswordConfActivity
        PasswordConfActivity conf = Robolectric.buildActivity(PasswordConfActivity.class, started.intent).setup().get();
        ((TextInputLayout) conf.findViewById(R.id.txtinput_pass1)).getEditText().setText("newword");
        ((TextInputLayout) conf.findViewById(R.id.txtinput_pass2)).getEditText().setText("newword");
        conf.findViewById(R.id.buttonOk).performClick();
        assertTrue(conf.isFinishing());
        // The confirmation's own result code and intent go back to MainActivity; the checks below
        // read the stored backup, so they pass only if it was saved again under the new password.
        shadowOf(activity).receiveResult(started.intent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());

        BackupManager backups = new BackupManager(activity);
        assertTrue(backups.verifyPassword("newword"));
        assertFalse(backups.verifyPassword("secret"));
    }

    @Test
    public void afterTheBackgroundTheRightPasswordKeepsTheScreenAndAWrongOneGoesToTheOpeningScreen() {
        // Runs the androidx startup initializers declared under this authority, which a plain
        // activity build does not run.
        Robolectric.setupContentProvider(InitializationProvider.class, "jp.gr.java_conf.s_jachi.pmanager.androidx-startup");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_force_login), true).commit();
        leaveDataFile("secret");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(typeIntoPasswordDialog(activity, "secret"));

        toBackgroundAndBack(controller);
        // After the background the password dialog must show again over the open data.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("passworddialog") instanceof CheckPasswordDialogFragment);
        // With the right password the activity keeps running and main_frame still holds the tabs.
        typeIntoPasswordDialog(activity, "secret");
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TabMainFragment);

        toBackgroundAndBack(controller);
        // With a wrong password the activity finishes and starts a new MainActivity; the test
        // builds it from the recorded intent, and it must show the opening screen.
        typeIntoPasswordDialog(activity, "wrong");
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OpeningFragment);
    }

    @Test
    public void theDrawerOpensTheHelpAndLicencePages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Both drawer items start LicenseActivity with a "url" extra, so one loop checks each.
        for (int item : new int[] {R.id.menu_help, R.id.menu_license}) {
            drawer.getMenu().performIdentifierAction(item, 0);
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            String url = intent.getStringExtra("url");
            // the page ships as an asset
            activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
            LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
            // The WebView shadow records the last URL loaded, and it must equal the extra
            // unchanged.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webviewLicence)).getLastLoadedUrl());
        }
    }

    /** Pauses and stops the screen long enough for the process to count as in the background, then brings it back. */
    private static void toBackgroundAndBack(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        // Two seconds of main-looper time pass while stopped, running any delayed tasks posted in
        // that window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller.restart().resume(); // restart() also starts
        ShadowLooper.idleMainLooper();
    }

    private static MainActivity loggedIn() {
        // A data file saved under "secret" must exist, or no password dialog would appear to type
        // into.
        leaveDataFile("secret");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(typeIntoPasswordDialog(activity, "secret"));
        return activity;
    }

    /** Types into the "passworddialog" and presses OK; true when the dialog closed. */
    static boolean typeIntoPasswordDialog(FragmentActivity activity, String password) {
        // Idles first so a dialog posted during start or by a result is added before the lookup by
        // tag.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("passworddialog");
        assertNotNull(fragment);
        // requireDialog() throws if the fragment has no dialog yet.
        AlertDialog dialog = (AlertDialog) fragment.requireDialog();
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog stays open after a rejected password, so false means refused; each caller
        // decides whether that is expected.
        return !dialog.isShowing();
    }

    /** The data file an earlier session saved under the master password. */
    static void leaveDataFile(String password) {
        AesCipher cipher = new AesCipher();
        // The key size follows the password length: "secret", six characters, gives 128 bits, and
        // seventeen or more characters give 256; the unlocking tests pass only while this matches
        // what the app derives.
        cipher.deriveKey(password.length() > 16 ? 256 : 128, password);
        // A tree with only a root folder of id 0 is enough for a backup that the app can open.
        ItemData root = new ItemData(0, "root", "", null, NodeType.Folder, null);
        TreeStore tree = new TreeStore(root, RuntimeEnvironment.getApplication());
        // Saved through the application context, so the activities read the same backup storage.
        new BackupManager(RuntimeEnvironment.getApplication()).saveBackup(cipher, tree);
    }
}
