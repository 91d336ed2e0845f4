/*
 * Checks that new data can be created from the opening screen and unlocked after a restart. The
 * New button starts PasswordConfActivity for a result; once that result is passed back, the tabs
 * must open and a backup must exist. The session is then cleared, and a new MainActivity must
 * refuse a password that differs only by case and accept the exact one.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.backup.BackupManager;
import app.keystore.AndroidKeyStoreProvider;
import app.search.OpeningFragment;
import app.search.TabMainFragment;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/** Issue 4 from the opening screen: new data, then a later start unlocks only with its password. */
@RunWith(RobolectricTestRunner.class)
public class MainNewDataTest {

    @Test
    public void newDataFromTheOpeningScreenThenARestartRefusesAWrongPasswordAndOpensWithTheRight() {
        AndroidKeyStoreProvider.install();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        // Idles so the opening fragment is attached in main_frame before it is cast.
        ShadowLooper.idleMainLooper();
        OpeningFragment opening = (OpeningFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        opening.binding.buttonNew.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The New button is expected to use request code 203.
        assertEquals(203, started.requestCode);

        PasswordConfActivity conf = Robolectric.buildActivity(PasswordConfActivity.class, started.intent).setup().get();
        ((TextInputLayout) conf.findViewById(R.id.txtinput_pass1)).getEditText().setText("first-pw");
        ((TextInputLayout) conf.findViewById(R.id.txtinput_pass2)).getEditText().setText("first-pw");
        conf.findViewById(R.id.buttonOk).performClick();
        assertTrue(conf.isFinishing());
        // Passing the result back is what makes MainActivity create the data under "first-pw";
        // idling then lets the tab fragment replace the opening screen.
        shadowOf(activity).receiveResult(started.intent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_main") instanceof TabMainFragment);
        assertTrue(new BackupManager(activity).hasBackups());

        // a restart: the process forgets the open data
        first.pause().stop().destroy();
        // Drops the in-memory session, so the next MainActivity has to read the backup and ask for
        // the password.
        App.instance.clearSessionState();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "first-pW" differs from the real password only in the case of one letter, so refusing it
        // shows the check is case-sensitive; the dialog stays up and the latest toast is the login
        // error.
        assertFalse(MainActivityTest.typeIntoPasswordDialog(again, "first-pW"));
        assertEquals(again.getString(R.string.msg_login_password_error), ShadowToast.getTextOfLatestToast());
        // The dialog that stayed open takes the right password on the second try.
        assertTrue(MainActivityTest.typeIntoPasswordDialog(again, "first-pw"));
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TabMainFragment);
    }
}
