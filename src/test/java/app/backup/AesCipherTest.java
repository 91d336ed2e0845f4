/*
 * Checks AesCipher's round trip and key rules: a key derived from a password seals bytes into 16
 * leading bytes plus a ciphertext that differs from the input, the same password opens it again, a
 * different one does not give the input back, and the key size follows the requested bit length.
 */
package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCipherTest {
    private static AesCipher keyFor(String password) {
        AesCipher cipher = new AesCipher();
        // keyFor asks for a 128-bit key for passwords of up to 16 characters and a 256-bit key for
        // longer ones; deriveKey reports success as 1, and each test relies on that before using
        // the key.
        assertEquals(1, cipher.deriveKey(password.length() <= 16 ? 128 : 256, password));
        return cipher;
    }

    @Test
    public void encryptedDataDecryptsOnlyWithTheSamePassword() {
        byte[] plain = "<?xml version='1.0' encoding='UTF8'?><idmData/>".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = AesCipher.encrypt(plain, keyFor("secret").key);
        // The 47-byte input grows to the next whole 16-byte block, 48, and the 16 bytes ahead of
        // it make 64.
        assertEquals(16 + 48, sealed.length);
        // Only the part after the 16 leading bytes is compared, so the check is about the
        // encrypted body itself.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(sealed, 16, sealed.length)));
        assertArrayEquals(plain, AesCipher.decrypt(sealed, keyFor("secret").key));
        try {
            // A wrong key may either throw or return other bytes; both outcomes pass, and only
            // getting the plaintext back fails.
            assertFalse(Arrays.equals(plain, AesCipher.decrypt(sealed, keyFor("secreT").key)));
        } catch (RuntimeException wrongKey) {
            // a padding error is the usual answer to a wrong key
        }
    }

    @Test
    public void keyLengthFollowsThePasswordAndLongPasswordsAreRefused() {
        // Sixteen characters stay on the 128-bit path and give a 16-byte key; seventeen switch
        // keyFor to 256 bits and give 32 bytes.
        assertEquals(16, keyFor("0123456789abcdef").key.getEncoded().length);
        assertEquals(32, keyFor("0123456789abcdefg").key.getEncoded().length);
        // Asking for 128 bits with a 17-character password is refused with -2 instead of a key.
        assertEquals(-2, new AesCipher().deriveKey(128, "0123456789abcdefg"));
    }
}
