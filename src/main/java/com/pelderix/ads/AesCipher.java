/*
 * Encrypts and decrypts payloads with AES, using the UTF-8 bytes of AdtAds.protocolKey as the key,
 * and also unscrambles embedded strings with a fixed long key. Each of the four public methods
 * builds a fresh key spec and Cipher on every call, so they share no cipher state. Each catches
 * any exception, logs it and returns null. "AES" names no mode, so the provider's default
 * transformation is used.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.util.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
    static {
        // Static initializers run in textual order; xorKey has no initializer of its own, so the
        // value set here is kept.
        initKey();
    }

    /**
     * AES accepts only 16, 24 or 32 byte keys; any other length makes cipher.init throw, and every
     * method then returns null.
     */
    private static byte[] aesKey = AdtAds.protocolKey.getBytes(Constants.UTF_8);
    private static long xorKey;

    // Unscrambles an embedded string: the first four characters act as a header that is XORed,
    // together with the key, into every following character.
    private static String decodeString(String str) {
        final char[] in = str != null ? str.toCharArray() : null;
        final char[] pc = CharPermuter.permute(xorKey, in);

        final int offset = 4;
        for (int i = offset; i < pc.length; i++) {
            // Example: at i = 5, idx is 1, so pc[5] is XORed with pc[1] and with xorKey * 1, and
            // the result is cut to the low 16 bits by the char cast.
            int idx = i % offset;
            pc[i] = (char) (pc[i] ^ pc[idx] ^ (xorKey * (i - offset)));
        }
        // The four header characters are dropped, so the result is four characters shorter than
        // the input.
        return new String(pc, offset, pc.length - offset);

    }

    static void initKey() {
        xorKey = -3777483782791743845L;
    }

    public static String decryptToString(final byte[] data) {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
            final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skeySpec);
            // The plaintext bytes are read back as UTF-8, matching the encoding encryptString
            // uses.
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (final Exception e) {
            ErrorLogger.debug("decrypt error" + e.toString());
            return null;
        }
    }

    public static byte[] encryptString(final String str) {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
            final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            final byte[] unencrypted = str.getBytes(Constants.UTF_8);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(unencrypted);
        } catch (final Exception e) {
            ErrorLogger.debug(decodeString("").intern() + e.toString());
            return null;
        }
    }

    public static byte[] encryptBytes(final byte[] data) {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(data);
        } catch (final Exception e) {
            ErrorLogger.debug(decodeString("").intern() + e.toString());
            return null;
        }
    }

    public static byte[] decryptBytes(final byte[] data) {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
            final Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(data);
        } catch (final Exception e) {
            ErrorLogger.debug("decrypt error" + e.toString());
            return null;
        }
    }
}
