/*
 * Runs a strong-biometric prompt bound to a cipher and turns the unlocked cipher into a string for
 * the caller. authenticate takes the prepared cipher from the callback's secure store and starts
 * the prompt with this object as its callback. On success the unlocked cipher goes to
 * onAuthenticated, which decrypts or encrypts depending on word and ends in either
 * callback.onBiometricResult or callback.onCancel.
 */
package ui.listeners;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import d8.BiometricCallback;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * The fingerprint / biometric prompt. The callback's SecureBundleStore must hold a prepared
 * cipher: with an empty word it decrypts the stored key_skip_login_word (DECRYPT_MODE from
 * initCipher) and hands back the password; with a word it encrypts that word (ENCRYPT_MODE from
 * initEncryptCipher) and hands back Base64 of the IV followed by the ciphertext.
 */
public final class BiometricLoginPrompt extends BiometricPrompt.AuthenticationCallback {
    public final FragmentActivity activity;
    public final BiometricCallback callback;
    public final String word;

    public BiometricLoginPrompt(FragmentActivity activity, BiometricCallback callback, String word) {
        this.activity = activity;
        this.callback = callback;
        this.word = word;
    }

    public final void authenticate() {
        Cipher cipher = (Cipher) callback.requireSecureStore().third;
        // Authentication bound to a crypto object needs a strong biometric, and a prompt without
        // device credentials must have a negative button, so both settings are set together.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.biometric_prompt_title))
                .setSubtitle(activity.getString(R.string.biometric_prompt_subtitle))
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), this)
                .authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
    }

    /**
     * Every error, including the user pressing Cancel, is reported as a cancel. A non-matching
     * finger goes to the inherited onAuthenticationFailed, which does nothing, so the prompt stays
     * open for another try.
     */
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        callback.onCancel();
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
        // A result without a crypto object gives a null cipher, which fails inside onAuthenticated
        // and is reported as a cancel.
        onAuthenticated(cryptoObject != null ? cryptoObject.getCipher() : null);
    }

    /**
     * The sensor accepted the user: the cipher it unlocked does the work. Any failure counts as
     * a cancel.
     */
    public final void onAuthenticated(Cipher cipher) {
        String result;
        try {
            if (word.isEmpty()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                byte[] stored = Base64.decode(prefs.getString(activity.getString(R.string.key_skip_login_word), ""), Base64.DEFAULT);
                // The stored bytes are a 16-byte IV followed by ciphertext, and only the
                // ciphertext goes to doFinal; for example, 48 stored bytes decrypt bytes 16 to 47.
                // A stored value shorter than 16 bytes gives a negative length, which doFinal
                // rejects, so the call ends in a cancel.
                result = new String(cipher.doFinal(stored, 16, stored.length - 16), StandardCharsets.UTF_8);
            } else {
                byte[] encrypted = cipher.doFinal(word.getBytes(StandardCharsets.UTF_8));
                byte[] iv = cipher.getIV();
                // IV first, then ciphertext: the same layout the decrypt branch reads back by
                // skipping 16 bytes.
                byte[] stored = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, stored, 0, iv.length);
                System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
                result = Base64.encodeToString(stored, Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.e("FingerCryptHelper", String.valueOf(e.getMessage()));
            callback.onCancel();
            return;
        }
        callback.onBiometricResult(result);
    }
}
