/*
 * Runs a screen where the user types a new password twice and returns it to the calling activity.
 * confirmPassword checks that both fields match and that an AesCipher key can be derived from the
 * text. Only then does it put the typed password in the result under the EXTRA_TEXT key and
 * finish. onDialogResult with request code 100 also leads to confirmPassword. When
 * App.instance.loginRequired is set, onResume starts a FingerprintLoginPresenter, and
 * onPasswordChecked and onLoginResult route that check's outcome. If that login fails, the screen
 * closes with the marker "login_reload" instead of a password.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import app.dialog.CheckPasswordDialogListener;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.callback.CheckResultHandler;

import databinding.OutputBinding;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;
import app.notify.TransitionHelper;

import app.ui.EditorActionListener;
import app.ui.PasswordConfClickListener;

import app.backup.AesCipher;

public final class PasswordConfActivity extends AppCompatActivity implements CheckResultHandler, LoginResultListener, CheckPasswordDialogListener {
    public static final int NO_REQUEST;
    /**
     * Non-null only between onResume starting a login check and onLoginResult clearing it, so
     * onPasswordChecked is ignored outside that window.
     */
    public FingerprintLoginPresenter loginChecker;
    /**
     * Assigned once in onCreate after every required view is found; getBinding returns null before
     * that.
     */
    public OutputBinding binding;

    static {
        NO_REQUEST = 0;
    }

    /**
     * The comparison is exact and case-sensitive, so "abc" and "abc " count as different. Two
     * empty fields count as equal and go on to the key check.
     */
    public final void confirmPassword() {
        EditText passwordEdit = getBinding().txtinputPass1.getEditText();
        String password = passwordEdit.getText().toString();
        EditText confirmEdit = getBinding().txtinputPass2.getEditText();
        if (password.equals(confirmEdit.getText().toString())) {
            EditText keyEdit = getBinding().txtinputPass1.getEditText();
            String key = keyEdit.getText().toString();
            // The cipher is only used to test that a key can be derived from the text. It is
            // discarded afterwards, and only the raw field text is returned.
            AesCipher cipher = new AesCipher();
            // Passwords longer than 16 characters use a 256-bit key, others a 128-bit key
            if (((key.length() > 16 ? cipher.deriveKey(256, key) != 1 : cipher.deriveKey(128, key) != 1) ? null : cipher) == null) {
                Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_password_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            EditText resultEdit = getBinding().txtinputPass1.getEditText();
            bundle.putString("android.intent.extra.TEXT", resultEdit.getText().toString());
            intent.putExtras(bundle);
            // setResult must come before finish so the caller receives RESULT_OK with the password
            // extra.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The fields are left as typed, so the user can correct the mismatch without retyping
            // both.
            Toast.makeText(getApplicationContext(), jp.gr.java_conf.s_jachi.pmanager.R.string.msg_pass_different, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public final void onPasswordChecked(boolean passwordOk) {
        FingerprintLoginPresenter presenter = loginChecker;
        if (presenter != null) {
            presenter.onStateChanged(passwordOk);
        }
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
    public final void onDialogResult(int requestCode, String result) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
        DialogFragment dialogFragment;
        if (fragment instanceof DialogFragment) {
            dialogFragment = (DialogFragment) fragment;
        } else {
            dialogFragment = null;
        }
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if (requestCode == 100) {
            confirmPassword();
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
        View view = getLayoutInflater()
                .inflate(jp.gr.java_conf.s_jachi.pmanager.R.layout.activity_password_conf, null, false);
        int id = jp.gr.java_conf.s_jachi.pmanager.R.id.buttonCancel;
        Button buttonCancel = (Button) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.buttonCancel);
        if (buttonCancel != null) {
            id = jp.gr.java_conf.s_jachi.pmanager.R.id.buttonOk;
            Button buttonOk = (Button) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.buttonOk);
            if (buttonOk != null) {
                id = jp.gr.java_conf.s_jachi.pmanager.R.id.liner_discription;
                LinearLayout descriptionLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                        jp.gr.java_conf.s_jachi.pmanager.R.id.liner_discription);
                if (descriptionLayout != null) {
                    id = jp.gr.java_conf.s_jachi.pmanager.R.id.textView20;
                    // textView20 is only checked for presence and is not kept in the binding.
                    if ((TextView) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.textView20) != null) {
                        id = jp.gr.java_conf.s_jachi.pmanager.R.id.textView21;
                        TextView textView21 = (TextView) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.textView21);
                        if (textView21 != null) {
                            id = jp.gr.java_conf.s_jachi.pmanager.R.id.textViewInitFirst;
                            TextView textViewInitFirst = (TextView) ViewBindings.findChildViewById(view,
                                    jp.gr.java_conf.s_jachi.pmanager.R.id.textViewInitFirst);
                            if (textViewInitFirst != null) {
                                id = jp.gr.java_conf.s_jachi.pmanager.R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, jp.gr.java_conf.s_jachi.pmanager.R.id.toolbar);
                                if (toolbar != null) {
                                    id = jp.gr.java_conf.s_jachi.pmanager.R.id.txtinput_pass1;
                                    TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(view,
                                            jp.gr.java_conf.s_jachi.pmanager.R.id.txtinput_pass1);
                                    if (passwordLayout != null) {
                                        id = jp.gr.java_conf.s_jachi.pmanager.R.id.txtinput_pass2;
                                        TextInputLayout confirmLayout = (TextInputLayout) ViewBindings.findChildViewById(view,
                                                jp.gr.java_conf.s_jachi.pmanager.R.id.txtinput_pass2);
                                        if (confirmLayout != null) {
                                            binding = new OutputBinding((CoordinatorLayout) view, buttonCancel, buttonOk,
                                                    descriptionLayout, textView21, textViewInitFirst, toolbar,
                                                    passwordLayout, confirmLayout);
                                            setContentView(getBinding().rootView);
                                            setSupportActionBar(getBinding().toolbar);
                                            ActionBar actionBar = getSupportActionBar();
                                            if (actionBar != null) {
                                                actionBar.setDisplayHomeAsUpEnabled(true);
                                                actionBar.setHomeButtonEnabled(true);
                                                actionBar.setDisplayShowHomeEnabled(true);
                                                actionBar.setDisplayShowTitleEnabled(true);
                                            }
                                            // The title comes from the caller's EXTRA_TEXT extra
                                            // and is null if the caller set none.
                                            setTitle(getIntent().getStringExtra("android.intent.extra.TEXT"));
                                            OutputBinding okBinding = getBinding();
                                            // The OK and Cancel buttons share one listener class
                                            // and are told apart by its second argument, 0 or 1.
                                            PasswordConfClickListener okListener = new PasswordConfClickListener(this, 0);
                                            okBinding.buttonOk.setOnClickListener(okListener);
                                            OutputBinding cancelBinding = getBinding();
                                            PasswordConfClickListener cancelListener = new PasswordConfClickListener(this, 1);
                                            cancelBinding.buttonCancel.setOnClickListener(cancelListener);
                                            TextView editText = getBinding().txtinputPass2.getEditText();
                                            editText.setOnEditorActionListener(new EditorActionListener(this, 1));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null, so id names the first missing view.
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

    public final OutputBinding getBinding() {
        return binding;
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
