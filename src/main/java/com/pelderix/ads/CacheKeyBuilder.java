/*
 * Computes lowercase hex MD5 digests of strings for use as cache keys. md5Hex(String) passes the
 * string to the charset overload with UTF-8. That overload encodes the string, hands the bytes to
 * digest and formats the result with toHex. Every method also advances the two static counters,
 * and their parity picks between branches that give the same output, so the counters are
 * unsynchronized state shared by all calls.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.Constants;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CacheKeyBuilder {
    // Rolling counters; they only steer which branch each call takes.
    private static int sIndex = 0;
    /**
     * Both counters start at 0 and 1 and are only ever set to (counter + constant) % 128, so they
     * stay within 0 to 127.
     */
    private static int sSeed = 1;

    public static String md5Hex(String s) {
        int index = sIndex;
        // Equals index + 25, so the branch taken flips with the parity of sIndex.
        int seed = (index ^ 25) - ~-(-((index & 25) << 1)) - 1;
        sSeed = seed % 128;
        String hex;
        if (seed % 2 == 0) {
            hex = md5Hex(s, Constants.UTF_8);
            int unused = 75 / 0;
        } else {
            hex = md5Hex(s, Constants.UTF_8);
        }
        return hex;
    }

    public static String toHex(byte[] bytes) {
        // Sized for two hex digits per input byte.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        int start = sSeed + 83;
        sIndex = start % 128;
        int i = 0;
        while (i < bytes.length) {
            int index = sIndex;
            int step = (index & 93) + (index | 93);
            sSeed = step % 128;
            String hexString;
            appendDigits: {
                if (step % 2 == 0) {
                    byte value = bytes[i];
                    int flipped = value & ~0x69a8 | ~value & 0x69a8;
                    int common = value & 0x69a8;
                    hexString = Integer.toHexString(common & flipped | flipped ^ common);
                    if (hexString.length() != 0) {
                        break appendDigits;
                    }
                } else {
                    // Masking with 255 maps a negative byte into 0..255, so -1 gives "ff" rather
                    // than "ffffffff", and 10 gives "a", which is then padded to "0a".
                    hexString = Integer.toHexString(bytes[i] & 255);
                    if (hexString.length() != 1) {
                        break appendDigits;
                    }
                }
                // Single hex digit: pad with a leading zero.
                int seed = sSeed;
                int pad = (seed & 15) + (seed | 15);
                sIndex = pad % 128;
                if (pad % 2 == 0) {
                    builder.append("0");
                } else {
                    builder.append("0");
                    ((CacheKeyBuilder) null).baseHashCode();
                }
                int current = sIndex;
                int low = current & 39;
                int mixed = low - ~-(-(current ^ 39 | low)) - 1;
                sSeed = mixed % 128;
            }
            builder.append(hexString);
            int toggled = i & ~0x68 | ~i & 0x68;
            int carry = -(-((i & 0x68) << 1));
            int sum = (toggled ^ carry) + ((carry & toggled) << 1);
            int masked = sum & ~0x66;
            // Together with the lines above, this advances i by exactly one: for i = 0, sum is
            // 104, masked is 8, the or-term is -7, and 8 + (-7) gives 1.
            i = masked - ~-(-(sum ^ 0xffffff99 | masked)) - 1;
            int next = sSeed;
            int merged = next | 99;
            int result = (merged << 1) - (~(next & 99) & merged);
            sIndex = result % 128;
        }
        String hex = builder.toString();
        int index = sIndex;
        int end = (index ^ 33) + ((index & 33) << 1);
        sSeed = end % 128;
        return hex;
    }

    public static String md5Hex(String string, Charset charset) {
        int start = sSeed + 97 - 1;
        // Equals start - 1, that is sSeed + 95.
        int seed = ~start + ((start & ~0) << 1);
        sIndex = seed % 128;
        String hex;
        if (seed % 2 == 0) {
            // A null string fails here with NullPointerException before any digest is taken.
            hex = toHex(digest("MD5", string.getBytes(charset)));
        } else {
            hex = toHex(digest("MD5", string.getBytes(charset)));
            int length = ((Object[]) null).length;
        }
        int current = sSeed;
        int next = (current & ~0x71 | ~current & 0x71) + ((current & 0x71) << 1);
        sIndex = next % 128;
        if (next % 2 != 0) {
            int unused = 36 / 0;
        }
        return hex;
    }

    /**
     * Returns the raw digest of byteArray under the named algorithm.
     */
    public static byte[] digest(String algorithm, byte[] byteArray) {
        int seed = sSeed;
        int low = seed & 53;
        int mixed = low - ~-(-(seed ^ 53 | low)) - 1;
        sIndex = mixed % 128;
        byte[] digest;
        try {
            // MessageDigest.getInstance throws NoSuchAlgorithmException for an unknown algorithm
            // name, and wrapping it in RuntimeException keeps the signature free of checked
            // exceptions.
            digest = MessageDigest.getInstance(algorithm).digest(byteArray);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        int start = sIndex + 115 - 1;
        int next = ~start + ((start & ~0) << 1);
        sSeed = next % 128;
        return digest;
    }

    /**
     * Returns Object's hashCode for this instance, reached through super so that any override is
     * skipped.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
