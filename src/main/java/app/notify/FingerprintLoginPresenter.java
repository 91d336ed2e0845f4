package app.notify;

import android.content.Context;
import android.widget.Toast;

import auth.FingerprintCallback;

import core.AppContainer;

import app.dialog.CheckPasswordDialogFragment;

import f1.y_2;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.backup.BackupManager;

import n1.z_2;

import app.work.SecureBundleStore;

import ui.listeners.FingerprintPrompt;

import util.ToastHolder;

public final class FingerprintLoginPresenter implements FingerprintCallback {
    public final SecureBundleStore biometricHelper;
    public final y_2 activity;
    public final Context context;
    public final LoginResultListener listener;

    public FingerprintLoginPresenter(Context context, y_2 activity) {
        e7.e_2.g(context, "context");
        e7.e_2.g(activity, "activity");
        this.context = context;
        this.activity = activity;
        // The activity must implement LoginResultListener, or construction fails with
        // ClassCastException.
        this.listener = (LoginResultListener) activity;
        this.biometricHelper = new SecureBundleStore(context);
    }

    @Override
    public final void onCancel() {
        // Cancelling counts as a failed login.
        App app = App.instance;
        AppContainer.getSession().onLoginFailed();
        this.listener.onLoginResult(false);
    }

    @Override
    public final SecureBundleStore getSecureBundleStore() {
        return this.biometricHelper;
    }

    /**
     * Only failures are recorded with the session. Success goes straight to the listener.
     */
    public final void handleLoginResult(boolean z) {
        if (!z) {
            App app = App.instance;
            AppContainer.getSession().onLoginFailed();
        }
        this.listener.onLoginResult(z);
    }

    @Override
    public final void onPasswordEntered(String str) {
        // Null or empty input is ignored without any callback to the listener.
        if (str != null && !e7.e_2.c(str, "")) {
            boolean verifyPassword = new BackupManager(this.context).verifyPassword(str);
            // A wrong password shows an error toast and records a failed login before the listener
            // receives false.
            if (!verifyPassword) {
                y_2 activity = this.activity;
                e7.e_2.g(activity, "context");
                Toast toast = ToastHolder.toast;
                // Cancelling the shared toast first stops repeated failures from queuing toasts.
                // Duration 1 is Toast.LENGTH_LONG.
                if (toast != null) {
                    toast.cancel();
                }
                ToastHolder.toast = Toast.makeText(activity, R.string.msg_finger_login_error, 1);
                Toast toast2 = ToastHolder.toast;
                if (toast2 != null) {
                    toast2.show();
                }
                App app = App.instance;
                AppContainer.getSession().onLoginFailed();
            }
            this.listener.onLoginResult(verifyPassword);
        }
    }

    // Uses the fingerprint prompt when it is enabled and usable, otherwise the password dialog.
    public final void showPasswordDialog() {
        Context context = this.context;
        e7.e_2.g(context, "context");
        boolean fingerLogin = context.getSharedPreferences(z_2.b(context), 0)
                .getBoolean(context.getString(R.string.key_finger_login), false);
        y_2 activity = this.activity;
        f1.n_2 dialog;
        if (fingerLogin) {
            SecureBundleStore secureBundleStore = this.biometricHelper;
            if (secureBundleStore.isKeyguardSecure() && secureBundleStore.isFingerprintAvailable()) {
                String txt = context.getSharedPreferences(z_2.b(context), 0)
                        .getString(context.getString(R.string.key_skip_login_word), "");
                // A null stored word is treated as empty. If the cipher cannot be set up, the
                // password dialog is shown instead.
                if (secureBundleStore.initCipher(txt == null ? "" : txt)) {
                    new FingerprintPrompt(activity, this, "").show();
                    return;
                }
            }
            // Reached when fingerprint login is enabled but unusable. The fallback is recorded and
            // announced before the dialog opens.
            App app = App.instance;
            AppContainer.getSession().onFingerprintUnavailable();
            e7.e_2.g(activity, "context");
            Toast toast = ToastHolder.toast;
            if (toast != null) {
                toast.cancel();
            }
            ToastHolder.toast = Toast.makeText(activity, R.string.msg_finger_login_error, 1);
            Toast toast2 = ToastHolder.toast;
            if (toast2 != null) {
                toast2.show();
            }
            dialog = new CheckPasswordDialogFragment();
        } else {
            dialog = new CheckPasswordDialogFragment();
        }
        dialog.e0(jp.gr.java_conf.s_jachi.pmanager.R.i(), "passworddialog");
    }
}
