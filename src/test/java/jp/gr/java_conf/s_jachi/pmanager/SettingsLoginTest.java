/*
 * Tests the login settings: a relock failing on a secondary screen, skip login, and biometric
 * login. The last two are chosen in SettingActivity's login-type dialog and confirmed with the
 * master password. setUp gives App its consent information and leaves a data file for "secret".
 * exitApp(true) then ends the first session, so a new MainActivity shows what the next start does
 * under the saved setting.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import app.keystore.AndroidKeyStoreProvider;
import app.search.TabMainFragment;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // App.instance is the application object that Robolectric creates from the manifest, used
        // here as the context.
        context = App.instance;
        // Set before any activity is built, so code that reads eventBus.consentInformation finds a
        // value.
        App.instance.eventBus.consentInformation = UserMessagingPlatform.getConsentInformation(context);
        MainActivityTest.leaveDataFile("secret");
    }

    @Test
    public void relockWithAWrongPasswordAsksForTheOpeningScreen() {
        Intent intent = new Intent(context, LicenseActivity.class).putExtra("url", "file:///android_asset/license.html");
        // The activity is created and started but not yet resumed, so setting loginRequired before
        // resume makes the resume ask for the password.
        ActivityController<LicenseActivity> controller = Robolectric.buildActivity(LicenseActivity.class, intent).create().start();
        App.instance.loginRequired = true;
        LicenseActivity activity = controller.resume().visible().get();
        MainActivityTest.typeIntoPasswordDialog(activity, "wrong");
        assertTrue(activity.isFinishing());
        // A wrong password finishes the activity with "login_reload" in its result's EXTRA_TEXT.
        assertEquals("login_reload", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void skipLoginChosenInTheSettingsOpensTheDataAtTheNextStart() {
        MainActivity main = loggedIn();
        // Row 1 of the login-type list is taken to be skip login and row 2 biometric; the asserts
        // on the saved preferences check that.
        chooseLoginType(1, "secret");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean(context.getString(R.string.key_skip_login_is), false));

        // After exitApp(true), the next MainActivity must open the tabs without any password
        // dialog.
        main.exitApp(true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TabMainFragment);
    }

    @Test
    public void biometricLoginSetUpInTheSettingsOpensTheDataWhenTheSensorAccepts() throws Exception {
        // Both device conditions are set before MainActivity or the settings screen is built.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        MainActivity main = loggedIn();
        SettingActivity settings = chooseLoginType(2, "secret");
        // The settings prompt has to succeed before the preference is written, so the assert must
        // come after it.
        sensorAccepts(settings);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_finger_login), false));

        main.exitApp(true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At the next start a prompt is open on the new activity, and its success alone must open
        // the data.
        sensorAccepts(next);
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TabMainFragment);
    }

    private static MainActivity loggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivityTest.typeIntoPasswordDialog(main, "secret"));
        return main;
    }

    /** Settings → login type → the row → OK → the master password → OK. */
    private static SettingActivity chooseLoginType(int row, String password) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings fragment sits under the tag "setting" and its login-type dialog under
        // "logintype" in the fragment's child manager; the password dialog sits under "dialog" in
        // the activity's manager.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting");
        fragment.findPreference(settings.getString(R.string.key_skip_login_type)).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("logintype")).requireDialog();
        // The row layout's parent is the RecyclerView; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, which would throw on the next line.
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.login_item_row_layout).getParent();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog input = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog")).requireDialog();
        ((android.widget.EditText) input.findViewById(R.id.editTextPassword)).setText(password);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** The fingerprint sensor is the device's: its success reaches the open prompt's callback. */
    private static void sensorAccepts(FragmentActivity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        // The ViewModel comes from the activity's store, so it is the same instance the open
        // BiometricPrompt uses.
        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        // getCryptoObject, the AuthenticationResult constructor and setAuthenticationResult are
        // not public, so reflection reaches them.
        Method crypto = BiometricViewModel.class.getDeclaredMethod("getCryptoObject");
        crypto.setAccessible(true);
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        Method succeed = BiometricViewModel.class.getDeclaredMethod("setAuthenticationResult", BiometricPrompt.AuthenticationResult.class);
        succeed.setAccessible(true);
        // The result carries the prompt's own crypto object; idling delivers it to the prompt's
        // callback.
        succeed.invoke(model, result.newInstance(crypto.invoke(model), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        ShadowLooper.idleMainLooper();
    }
}
