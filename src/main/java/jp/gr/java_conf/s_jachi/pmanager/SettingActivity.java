package jp.gr.java_conf.s_jachi.pmanager;

import app.dialog.ToggleCallback;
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

import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import common.AppContainer;

import viewbinding.LicenseBinding;

import callback.EncryptionListener;
import callback.PrefsHelperProvider;

import f1.o0_2;
import f1.v_2;

import h5.d0_2;

import i.o_2;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.notify.TransitionHelper;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;

import app.search.SettingsFragment;

import n1.z_2;

import app.work.SecureBundleStore;

public final class SettingActivity extends o_2 implements PrefsHelperProvider, EncryptionListener, LoginResultListener, ToggleCallback {
    public static final AppContainer Companion = new AppContainer(3, 0);
    public ProgressDialogFragment dialogHelper;
    public SecureBundleStore prefsHelper;
    public o4.c_2 unusedHelper;
    public FingerprintLoginPresenter progressController;
    public LicenseBinding binding;

    @Override
    public final void onEncryptionComplete() {}

    @Override
    public final void onStateChanged(boolean value) {
        FingerprintLoginPresenter presenter = progressController;
        if (presenter != null) {
            presenter.onStateChanged(value);
        }
    }

    @Override
    public final SecureBundleStore getPrefsHelper() {
        return Objects.requireNonNull(prefsHelper);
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
    public final void onPasswordConfirmed(String password) {
        if (password != null) {
            Context applicationContext = getApplicationContext();
            SharedPreferences preferences = z_2.a(applicationContext);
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
            Toast.makeText(this,
                    Build.VERSION.SDK_INT >= 29 ? jp.gr.java_conf.s_jachi.pmanager.R.string.msg_biometric_succsess
                    : jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_succsess, 1).show();
            v_2 fragment = R.i().B(jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout);
            SettingsFragment settingsFragment;
            if (fragment instanceof SettingsFragment) {
                settingsFragment = (SettingsFragment) fragment;
            } else {
                settingsFragment = null;
            }
            if (settingsFragment != null) {
                settingsFragment.refreshSetting(2);
            }
        } else {
            Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_set_error, 1).show();
        }
    }

    @Override
    public final void onLoginResult(boolean loginSuccess) {
        if (!loginSuccess) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.TEXT", "login_reload");
            setResult(-1, intent);
            finish();
        }
        progressController = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(jp.gr.java_conf.s_jachi.pmanager.R.layout.activity_setting, null, false);
        int id = jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout;
        FrameLayout prefsLayout = (FrameLayout) d0_2.e(view, jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout);
        if (prefsLayout != null) {
            Toolbar toolbar = (Toolbar) d0_2.e(view, jp.gr.java_conf.s_jachi.pmanager.R.id.toolbar2);
            if (toolbar != null) {
                LinearLayout rootLayout;
                this.binding = new LicenseBinding(rootLayout = (LinearLayout) view, prefsLayout, toolbar, 3);
                switch (3) {
                    default:
                        {
                            setContentView(rootLayout);
                            LicenseBinding binding = this.binding;
                            y((Toolbar) binding.toolbar);
                            i.b_2 actionBar = w();
                            if (actionBar != null) {
                                actionBar.w(true);
                                actionBar.x();
                                actionBar.y();
                                actionBar.z();
                            }
                            prefsHelper = new SecureBundleStore(this);
                            if (savedInstanceState == null) {
                                SettingsFragment settingsFragment = new SettingsFragment();
                                o0_2 fragmentManager = R.i();
                                f1.a_2 transaction = new f1.a_2(fragmentManager);
                                transaction.j(jp.gr.java_conf.s_jachi.pmanager.R.id.prefs_layout, settingsFragment, "setting");
                                transaction.e(false);
                            }
                            return;
                        }
                }
            }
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
        if (AppContainer.getApp().needLogin) {
            (progressController = new FingerprintLoginPresenter(this, this)).show();
        }
        AppContainer.getApp().needLogin = false;
    }

    public final void showFingerprintDialog(boolean finger) {
        int noRequest = InputPasswordDialogFragment.NO_REQUEST;
        InputPasswordDialogFragment passwordDialog = new InputPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("finger", finger);
        passwordDialog.a0(bundle);
        passwordDialog.e0(R.i(), "dialog");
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
