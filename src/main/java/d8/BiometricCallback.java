/*
 * The three methods split the exchange: one supplies the store, and the other two take the
 * outcome, a word on success or nothing on cancel.
 */
package d8;

import app.work.SecureBundleStore;

/**
 * Receiver of a BiometricLoginPrompt: it lends the SecureBundleStore whose cipher the prompt
 * unlocks, and gets the word back (the decrypted password, or the newly encrypted word when the
 * prompt encrypts one), or onCancel when the user or the sensor gives up.
 */
public interface BiometricCallback {
    void onCancel();

    SecureBundleStore requireSecureStore();

    void onBiometricResult(String word);
}
