/*
 * Robolectric tests that drive the settings screen as a user would and check what the app does
 * with each change. The first test reaches SettingActivity from MainActivity's drawer. It toggles
 * the status notification and tab label switches twice and checks that the second pass undoes the
 * first. The second test builds SettingActivity on its own and feeds the dark mode dialog's answer
 * in directly. It then checks that the choice is stored, applied as AppCompat's default night
 * mode, and closes the screen with a result. turnOver carries one full settings round trip back
 * into MainActivity's result handling, and every assertion runs only after the main looper has
 * been idled.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.keystore.AndroidKeyStoreProvider;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void setUp() {
        // Removes and re-adds the in-memory key store provider before each test, so the app's
        // AndroidKeyStore lookups in this JVM resolve to it.
        AndroidKeyStoreProvider.install();
        // Gives the app's event bus a consent information object before any activity is built.
        App.instance.eventBus.consentInformation = UserMessagingPlatform.getConsentInformation(App.instance);
    }

    @Test
    public void tabLabelsAndTheStatusNotificationFollowTheSettings() {
        // The status notification needs this runtime permission on newer Android versions.
        shadowOf(App.instance).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = App.instance.getSystemService(NotificationManager.class);
        // The data file and the dialog use the same password, so typeIntoPasswordDialog must
        // report true before the drawer is used.
        MainActivityTest.leaveDataFile("secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivityTest.typeIntoPasswordDialog(main, "secret"));

        // First pass: from the defaults this test relies on, the status switch turns on and the
        // tab label switch turns off. So notification 1119 appears on channel pmopen, opens
        // MainActivity, and the first tab's text is empty.
        turnOver(main, R.string.key_show_status, R.string.key_show_tab_label);
        Notification notification = shadowOf(manager).getNotification(1119);
        assertEquals("pmopen", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("", tabs.getTabAt(0).getText().toString());

        // Clicking both switches again undoes both changes: the notification is gone and tab 0
        // shows the first entry of tab_labels again.
        turnOver(main, R.string.key_show_status, R.string.key_show_tab_label);
        assertNull(shadowOf(manager).getNotification(1119));
        assertEquals(main.getResources().getStringArray(R.array.tab_labels)[0], tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void darkModeChoiceIsStoredAppliedAndClosesTheSettings() throws Exception {
        // Built directly rather than through the drawer, so its result intent is read from its own
        // shadow.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        onlyThisActivityIsLive(activity);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("setting");
        fragment.findPreference(activity.getString(R.string.key_dark_mode)).performClick();
        // Runs the work the click posted before the dialog's answer is delivered.
        ShadowLooper.idleMainLooper();
        Bundle result = new Bundle();
        result.putInt("which", 1);
        // Delivers which = 1 under the dialog's request key as if it had been picked, without
        // driving the dialog's own views.
        activity.getSupportFragmentManager().setFragmentResult("request_key_darkmode_dialog", result);
        ShadowLooper.idleMainLooper();
        // The fallback 2 would show only if nothing were stored, so reading 1 proves the choice
        // was saved; the same 1 must come out as MODE_NIGHT_NO.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.key_dark_mode), 2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        assertEquals("darkFinish", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Drawer → settings → the switches clicked → back: MainActivity gets request 10's result. */
    private static void turnOver(MainActivity main, int... keys) {
        // Triggers the drawer's settings entry without opening the drawer; MainActivity is
        // expected to start SettingActivity for a result.
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_setting);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item.getItemId(), 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the settings activity is built from that
        // same intent by hand.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting");
        for (int key : keys) {
            fragment.findPreference(settings.getString(key)).performClick();
        }
        // The back press sets the settings' result and finishes it; receiveResult then hands that
        // code and intent to MainActivity against the intent it started.
        settings.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Runs whatever MainActivity posted while handling the result, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * AppCompat recreates every AppCompatActivity it still holds (a static list) when the night
     * mode changes; activities that earlier tests in this JVM left open are dropped from it, so the
     * recreate reaches only this test's activity.
     */
    @SuppressWarnings("unchecked")
    private static void onlyThisActivityIsLive(androidx.appcompat.app.AppCompatActivity activity) throws Exception {
        // The private static field is looked up by name; if AppCompat renames it, this throws
        // NoSuchFieldException and the test fails.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        Collection<WeakReference<AppCompatDelegate>> delegates = (Collection<WeakReference<AppCompatDelegate>>) field.get(null);
        // Keeps only the reference to this activity's delegate. Cleared references also go, since
        // their get() gives null.
        delegates.removeIf(reference -> reference.get() != activity.getDelegate());
    }
}
