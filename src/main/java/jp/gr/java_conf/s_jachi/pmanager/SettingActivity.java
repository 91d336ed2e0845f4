/*
 * Hosts SettingsFragment in prefs_layout and carries out the switch to skip-login or fingerprint
 * login. showFingerprintDialog opens InputPasswordDialogFragment with a "finger" flag. For
 * skip-login, onPasswordInput encrypts the word through App.instance.settingsHelper and stores it
 * with the mode flags. For fingerprint login, it checks SecureBundleStore and starts a
 * BiometricLoginPrompt, whose outcome arrives in onBiometricResult or onCancel. Both paths refresh
 * the fragment's login summary. As in the password screen, onResume re-prompts for login when
 * App.instance.loginRequired is set, and a failed login closes the screen with "login_reload".
 */
package jp.gr.java_conf.s_jachi.pmanager;

import app.dialog.CheckPasswordDialogListener;
import app.dialog.ProgressDialogFragment;
import app.dialog.InputPasswordDialogFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import viewbinding.LicenseBinding;

import d8.BiometricCallback;

import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnPasswordInputListener;

import com.google.android.gms.ads.rewarded.RewardedAd;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.notify.TransitionHelper;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;

import app.search.SettingsFragment;

import app.work.SecureBundleStore;

import ui.listeners.BiometricLoginPrompt;

public final class SettingActivity extends AppCompatActivity implements BiometricCallback, LoginResultListener, CheckPasswordDialogListener, OnPasswordInputListener {
    public ProgressDialogFragment dialogHelper;
    /**
     * Created in onCreate on every creation, including recreation; requireSecureStore throws if it
     * is called earlier.
     */
    public SecureBundleStore secureBundleStore;
    public RewardedAd unusedHelper;
    public FingerprintLoginPresenter loginChecker;
    public LicenseBinding binding;

    @Override
    public final void onCancel() {
        onBiometricResult(null);
    }

    @Override
    public final void onPasswordChecked(boolean passwordOk) {
        FingerprintLoginPresenter presenter = loginChecker;
        if (presenter != null) {
            presenter.onStateChanged(passwordOk);
        }
    }

    @Override
    public final SecureBundleStore requireSecureStore() {
        return Objects.requireNonNull(secureBundleStore);
    }

    @Override
    public final void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideCloseTransition(this);
        } else {
            overridePendingTransition(jp.gr.java_conf.s_jachi.pmanager.R.anim.fade_in,
                    jp.gr.java_conf.s_jachi.pmanager.R.anim.fade_out);
        }
    }

    @Override
    public final void onBiometricResult(String password) {
        if (password != null) {
            Context applicationContext = getApplicationContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            SharedPreferences.Editor wordEditor = preferences.edit();
            wordEditor.putString(applicationContext.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word),
                    password);
            wordEditor.apply();
            SharedPreferences.Editor skipEditor = preferences.edit();
            skipEditor.putBoolean(applicationContext.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_is),
                    false);
            skipEditor.apply();
            SharedPreferences.Editor fingerEditor = preferences.edit();
            fingerEditor.putBoolean(applicationContext.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_finger_login),
                    true);
            fingerEditor.apply();
            // Picks the biometric wording on API 29 and later, and the fingerprint wording below
            // that.
            Toast.makeText(this,
                    Build.VERSION.SDK_INT >= 29 ? jp.gr.java_conf.s_jachi.pmanager.R.string.msg_biometric_succsess
                    : jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_succsess, Toast.LENGTH_LONG).show();
            Fragment fragment = getSupportFragmentManager().findFragmentById(jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout);
            SettingsFragment settingsFragment;
            if (fragment instanceof SettingsFragment) {
                settingsFragment = (SettingsFragment) fragment;
            } else {
                settingsFragment = null;
            }
            // The summary is refreshed with 2 only when the fragment in prefs_layout really is a
            // SettingsFragment.
            if (settingsFragment != null) {
                settingsFragment.updateLoginSummary(2);
            }
        } else {
            Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_set_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onLoginResult(boolean loginSuccess) {
        if (!loginSuccess) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.TEXT", "login_reload");
            setResult(RESULT_OK, intent);
            finish();
        }
        loginChecker = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(jp.gr.java_conf.s_jachi.pmanager.R.layout.activity_setting, null, false);
        int id = jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout;
        FrameLayout prefsLayout = (FrameLayout) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout);
        if (prefsLayout != null) {
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.toolbar2);
            if (toolbar != null) {
                LinearLayout rootLayout;
                this.binding = new LicenseBinding(rootLayout = (LinearLayout) view, prefsLayout, toolbar, 3);
                // The switch has only a default branch, so the setup below always runs once both
                // views exist.
                switch (3) {
                    default:
                        {
                            setContentView(rootLayout);
                            LicenseBinding binding = this.binding;
                            setSupportActionBar((Toolbar) binding.toolbar);
                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true);
                            }
                            secureBundleStore = new SecureBundleStore(this);
                            // On recreation the FragmentManager restores the existing
                            // SettingsFragment, so replacing it again would discard the restored
                            // instance.
                            if (savedInstanceState == null) {
                                SettingsFragment settingsFragment = new SettingsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout, settingsFragment, "setting");
                                transaction.commit();
                            }
                            return;
                        }
                }
            }
            // Reached when prefs_layout exists but toolbar2 does not.
            id = jp.gr.java_conf.s_jachi.pmanager.R.id.toolbar2;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        App app = App.instance;
        // Ask for login again if the app requested it while in the background
        if (app.loginRequired) {
            (loginChecker = new FingerprintLoginPresenter(this, this)).show();
        }
        app.loginRequired = false;
    }

    /**
     * Passes the requested mode to the dialog under the argument key "finger"; the tag "dialog"
     * lets later code find it.
     */
    public final void showFingerprintDialog(boolean finger) {
        InputPasswordDialogFragment passwordDialog = new InputPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("finger", finger);
        passwordDialog.setArguments(bundle);
        passwordDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The verified password from InputPasswordDialogFragment (after the login type dialog).
     * Skip-login stores the word encrypted under the key "pmanagerLockCrypt"; fingerprint login
     * has the finger unlock a new key to encrypt it, and onBiometricResult stores it.
     */
    @Override
    public final void onPasswordInput(String password, boolean finger) {
        // The && chain short-circuits, so initEncryptCipher runs only when the keyguard is secure
        // and a fingerprint is available. No preference is written on this path; onBiometricResult
        // writes them later.
        if (finger) {
            if (secureBundleStore.isKeyguardSecure() && secureBundleStore.isFingerprintAvailable() && secureBundleStore.initEncryptCipher()) {
                new BiometricLoginPrompt(this, this, password).authenticate();
            } else {
                Toast.makeText(this, Build.VERSION.SDK_INT >= 29 ? jp.gr.java_conf.s_jachi.pmanager.R.string.msg_biometric_set_error
                        : jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_set_error, Toast.LENGTH_LONG).show();
            }
            return;
        }
        String word = App.instance.settingsHelper.encryptWord(password);
        // A null result from encryptWord leaves all stored settings unchanged.
        if (word == null) {
            Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_set_error, Toast.LENGTH_LONG).show();
            return;
        }
        // One editor writes the encrypted word and both flags together. Skip-login becomes true
        // and fingerprint login false, the reverse of onBiometricResult, so at most one mode is
        // flagged on.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), word)
                .putBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_is), true)
                .putBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_finger_login), false)
                .apply();
        Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_succsess, Toast.LENGTH_LONG).show();
        Fragment fragment = getSupportFragmentManager().findFragmentById(jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout);
        // Code 1 marks skip-login in the summary, where the biometric path passes 2.
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).updateLoginSummary(1);
        }
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
