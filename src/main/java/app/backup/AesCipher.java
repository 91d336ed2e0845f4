/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and builds an AES key
 * from a password. encrypt puts the IV chosen by the cipher in front of the ciphertext, and
 * decrypt expects exactly that layout, so the two work as a pair under the same key. deriveKey
 * stores its key in the key field for callers to pass to the static methods; failures in encrypt
 * and decrypt surface as RuntimeException.
 */
package app.backup;

import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

public final class AesCipher {
    /**
     * Set only by a successful deriveKey; stays null until then.
     */
    public SecretKeySpec key;

    public static byte[] decrypt(byte[] data, SecretKeySpec secretKeySpec) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("AES");
            // Wraps the first block-size bytes of data as the IV behind a two-byte header (a fixed
            // tag, then the IV length), which is the encoded form that
            // AlgorithmParameters.init(byte[]) parses.
            byte[] encodedIv = new byte[blockSize + 2];
            encodedIv[0] = 4;
            encodedIv[1] = (byte) blockSize;
            System.arraycopy(data, 0, encodedIv, 2, blockSize);
            parameters.init(encodedIv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameters);
            // Decrypts everything after the IV; e.g. 48 bytes in gives a 16-byte IV and 32
            // ciphertext bytes. Data shorter than one block fails and is rethrown as
            // RuntimeException.
            byte[] doFinal = cipher.doFinal(data, blockSize, data.length - blockSize);
            Intrinsics.checkNotNullExpressionValue(doFinal, "doFinal(...)");
            return doFinal;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encrypt(byte[] data, SecretKeySpec secretKeySpec) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] iv = cipher.getIV();
            byte[] doFinal = cipher.doFinal(data);
            // Output is the IV followed by the ciphertext; e.g. 20 bytes of input pad to 32,
            // giving 48 bytes with a 16-byte IV.
            byte[] result = new byte[iv.length + doFinal.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(doFinal, 0, result, iv.length, doFinal.length);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns 1 after storing the key, -2 if the UTF-8 password is longer than keyBits / 8 bytes,
     * and -1 if encoding fails. E.g. 128 bits and "abc" give a 16-byte key of three password bytes
     * followed by zeros.
     */
    public final int deriveKey(int keyBits, String password) {
        Intrinsics.checkNotNullParameter(password, "password");
        int keyLength = keyBits / 8;
        byte[] padded = new byte[keyLength];
        try {
            byte[] bytes = password.getBytes("UTF-8");
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            if (bytes.length > keyLength) {
                return -2;
            }
            if (bytes.length == keyLength) {
                key = new SecretKeySpec(bytes, "AES");
                return 1;
            }
            System.arraycopy(bytes, 0, padded, 0, bytes.length);
            for (int length = bytes.length; length < keyLength; length++) {
                padded[length] = 0;
            }
            key = new SecretKeySpec(padded, "AES");
            return 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
