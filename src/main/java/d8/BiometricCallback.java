package d8;

import app.work.FingerCryptHelper;

/**
 * Receiver of a BiometricLoginPrompt: it lends the FingerCryptHelper whose cipher the prompt
 * unlocks, and gets the word back (the decrypted password, or the newly encrypted word when the
 * prompt encrypts one), or onCancel when the user or the sensor gives up.
 */
public interface BiometricCallback {
    void onCancel();

    FingerCryptHelper requireSecureStore();

    void onBiometricResult(String word);
}
