/*
 * Runs the login check for a host activity and reports the outcome to it. showPasswordDialog reads
 * the fingerprint-login preference. When that preference is on and the SecureBundleStore checks
 * and initCipher all pass, it starts a BiometricLoginPrompt with this object as its callback;
 * otherwise it shows CheckPasswordDialogFragment. Results return from the prompt through
 * onBiometricResult or onCancel, or through handleLoginResult and onStateChanged. Each of these
 * ends at listener.onLoginResult, and on failure calls App.instance.clearSessionState first. The
 * error toast is kept in the shared ToastHolder.toast field.
 */
package app.notify;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import d8.BiometricCallback;

import app.dialog.CheckPasswordDialogFragment;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.backup.BackupManager;

import app.work.SecureBundleStore;

import kotlin.jvm.internal.Intrinsics;

import ui.listeners.BiometricLoginPrompt;

import app.util.ToastHolder;

public final class FingerprintLoginPresenter implements BiometricCallback {
    public final SecureBundleStore biometricHelper;
    public final FragmentActivity activity;
    public final Context context;
    public final LoginResultListener listener;

    public FingerprintLoginPresenter(Context context, FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.context = context;
        this.activity = activity;
        // The host activity doubles as the result listener, so an activity that does not implement
        // LoginResultListener makes this cast throw ClassCastException at construction.
        this.listener = (LoginResultListener) activity;
        this.biometricHelper = new SecureBundleStore(context);
    }

    @Override
    public final void onCancel() {
        // A cancelled prompt is treated as a failed login: the session state is cleared before the
        // listener is told false.
        App.instance.clearSessionState();
        this.listener.onLoginResult(false);
    }

    @Override
    public final SecureBundleStore requireSecureStore() {
        return this.biometricHelper;
    }

    public final void handleLoginResult(boolean success) {
        // Session state is kept only on success; on false it is cleared before the listener is
        // called.
        if (!success) {
            App.instance.clearSessionState();
        }
        this.listener.onLoginResult(success);
    }

    /** The name the activities' CheckPasswordDialogListener.onPasswordChecked forwards to: handleLoginResult. */
    public final void onStateChanged(boolean success) {
        handleLoginResult(success);
    }

    @Override
    public final void onBiometricResult(String password) {
        // A null or empty password returns without calling the listener, so this callback then
        // reports no result at all.
        if (password != null && !Intrinsics.areEqual(password, "")) {
            boolean verifyPassword = new BackupManager(this.context).verifyPassword(password);
            // On a wrong password the user sees the error toast and the session is cleared. The
            // listener then gets the same boolean that verifyPassword returned.
            if (!verifyPassword) {
                FragmentActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "context");
                Toast toast = ToastHolder.toast;
                // Cancelling the shared toast first stops repeated failures from queuing toasts.
                if (toast != null) {
                    toast.cancel();
                }
                ToastHolder.toast = Toast.makeText(activity, R.string.msg_finger_login_error, Toast.LENGTH_LONG);
                Toast toast2 = ToastHolder.toast;
                if (toast2 != null) {
                    toast2.show();
                }
                App.instance.clearSessionState();
            }
            this.listener.onLoginResult(verifyPassword);
        }
    }

    // Uses the fingerprint prompt when it is enabled and usable, otherwise the password dialog.
    public final void showPasswordDialog() {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        boolean fingerLogin = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_finger_login), false);
        FragmentActivity activity = this.activity;
        DialogFragment dialog;
        if (fingerLogin) {
            SecureBundleStore secureBundleStore = this.biometricHelper;
            // Three checks must pass: a secure keyguard, usable fingerprint hardware and
            // initCipher with the stored string. Any failure falls through to the reset, the error
            // toast and the password dialog below.
            if (secureBundleStore.isKeyguardSecure() && secureBundleStore.isFingerprintAvailable()) {
                String txt = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(context.getString(R.string.key_skip_login_word), "");
                // A null preference value becomes "" before it reaches initCipher.
                if (secureBundleStore.initCipher(txt == null ? "" : txt)) {
                    // Returning here skips the password dialog; the outcome arrives later through
                    // onBiometricResult or onCancel.
                    new BiometricLoginPrompt(activity, this, "").authenticate();
                    return;
                }
            }
            // Reached when fingerprint login is enabled but cannot start; resetFingerLogin runs
            // before the fallback dialog is shown.
            App.instance.resetFingerLogin();
            Intrinsics.checkNotNullParameter(activity, "context");
            Toast toast = ToastHolder.toast;
            if (toast != null) {
                toast.cancel();
            }
            ToastHolder.toast = Toast.makeText(activity, R.string.msg_finger_login_error, Toast.LENGTH_LONG);
            Toast toast2 = ToastHolder.toast;
            if (toast2 != null) {
                toast2.show();
            }
            dialog = new CheckPasswordDialogFragment();
        } else {
            dialog = new CheckPasswordDialogFragment();
        }
        // The dialog is added to the activity's fragment manager under the tag "passworddialog".
        dialog.show(activity.getSupportFragmentManager(), "passworddialog");
    }

    /** The names the activities' onResume use for showPasswordDialog. */
    public final void show() {
        showPasswordDialog();
    }

    /**
     * Behaves the same as show and showPasswordDialog.
     */
    public final void start() {
        showPasswordDialog();
    }
}
