/*
 * Wraps an AES/CBC/PKCS7 Cipher bound to an Android Keystore key that needs user authentication,
 * and checks for a secure lock screen and for enrolled biometrics. The Context constructor fills
 * the slots: first holds the Context, second the key alias, third the Cipher and fourth the log
 * tag. The other constructors leave the slots to the caller, and every method casts them, so a
 * wrong or null slot throws. initEncryptCipher creates the key and prepares encryption, and
 * initCipher later loads that key by alias and prepares decryption with a given IV.
 */
package app.work

import android.app.KeyguardManager
import android.content.Context
import android.graphics.Typeface
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Four untyped slots shared by several unrelated roles; the constructor used decides
 * what each slot holds and which methods apply.
 */
class SecureBundleStore {
    @JvmField
    var first: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var fourth: Any? = null

    /**
     * Decodes the Base64 IV and keeps its first 16 bytes, which is the AES block size. The key
     * must already exist under the alias in second. A decoded IV shorter than 16 bytes, a missing
     * key or a rejected init all end in the catch, which logs under the tag in fourth and returns
     * false.
     */
    fun initCipher(iv: String?): Boolean {
        try {
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // getKey returns null when no entry has this alias, and the non-null cast then throws.
            val secretKey: SecretKey = keyStore.getKey(second as String, null) as SecretKey
            val decode = Base64.decode(iv, Base64.DEFAULT)
            val ivValue = ByteArray(16)
            System.arraycopy(decode, 0, ivValue, 0, ivValue.size)
            val ivSpec = IvParameterSpec(ivValue)
            (third as Cipher).init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            return true
        } catch (e: Exception) {
            Log.e(fourth as String, e.message ?: "")
            return false
        }
    }

    /**
     * Fingerprint enrolment: makes a new "pmanagerFingerLockCrypt" key (second) that needs the
     * user's biometric authentication, and puts the Cipher (third) in ENCRYPT_MODE with it.
     */
    fun initEncryptCipher(): Boolean {
        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    second as String,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
            (third as Cipher).init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey())
            return true
        } catch (e: Exception) {
            Log.e(fourth as String, e.message ?: "")
            return false
        }
    }

    /**
     * Gives true only when a KeyguardManager is returned and it reports a secure lock screen.
     */
    fun isKeyguardSecure(): Boolean {
        val keyguardManager: KeyguardManager? =
            (first as Context).getSystemService(KeyguardManager::class.java)
        return keyguardManager != null && keyguardManager.isKeyguardSecure()
    }

    /**
     * From API 29 on, this asks BiometricManager whether authentication can succeed; older
     * releases only check for enrolled fingerprints. A missing service gives false on both paths.
     */
    fun isFingerprintAvailable(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val biometricManager: BiometricManager? =
                (first as Context).getSystemService(BiometricManager::class.java)
            return biometricManager?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
        } else {
            val fingerprintManager: FingerprintManager? =
                (first as Context).getSystemService(FingerprintManager::class.java)
            return fingerprintManager?.hasEnrolledFingerprints() == true
        }
    }

    /**
     * Only this constructor sets all four slots. If the platform lacks AES/CBC/PKCS7Padding,
     * construction fails with a RuntimeException instead of leaving third unset.
     */
    constructor(context: Context) {
        first = context
        second = "pmanagerFingerLockCrypt"
        fourth = "FingerCryptHelper"
        try {
            val instance = Cipher.getInstance("AES/CBC/PKCS7Padding")
            third = instance
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of Cipher", e)
        } catch (e: NoSuchPaddingException) {
            throw RuntimeException("Failed to get an instance of Cipher", e)
        }
    }

    /**
     * Stores the values as given, without checks. The methods later cast them to the same types
     * that the Context constructor uses.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor()
}
