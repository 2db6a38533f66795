/*
 * Builds a small device description: a fixed platform name, optional SHA-1 and MD5 hex hashes of
 * an identifier and a MAC address, and a screen-size label read from the context's configuration.
 * The constructor fills all four public fields once, and because it passes null to both hash
 * helpers, identifierHash and macHash stay null.
 */
package com.pelderix.ads;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceFingerprint {
    public String platform;
    public String identifierHash;
    public String macHash;
    public String screenSize;

    public DeviceFingerprint(Context context) {
        platform = platformName();
        identifierHash = hashIdentifier(null);
        macHash = hashMacAddress(null);
        screenSize = screenSizeLabel(context.getResources().getConfiguration().screenLayout);
    }

    // Zero-padded lowercase hex, two characters per byte
    private static String toHex(byte[] bytes) {
        BigInteger bigInteger = new BigInteger(1, bytes);
        // The width is twice the byte count so leading zero bytes are kept; a 20-byte SHA-1 digest
        // uses "%040x" and gives 40 characters.
        String format = "%0" + (bytes.length << 1) + "x";
        return String.format(Locale.US, format, bigInteger);
    }

    private String hashIdentifier(String identifier) {
        if (identifier != null) {
            return sha1Hex(identifier);
        }
        return null;
    }

    private static String md5Hex(String text) {
        return digestHex(text, "MD5");
    }

    private String screenSizeLabel(int screenLayout) {
        // Only bits 4 and 5 are kept; for example 0x22 & 0x30 = 0x20 = 32 gives "long", and any
        // result other than 16 or 32 gives null.
        int size = screenLayout & 0x30;
        if (size != 16) {
            if (size != 32) {
                return null;
            }
            return "long";
        }
        return "normal";
    }

    private static String sha1Hex(String text) {
        return digestHex(text, "SHA-1");
    }

    private String platformName() {
        return "android";
    }

    private String hashMacAddress(String macAddress) {
        if (macAddress == null) {
            return null;
        }
        // Colons are removed first, so "aa:bb" and "aabb" give the same hash.
        return md5Hex(macAddress.replaceAll(":", ""));
    }

    private static String digestHex(String text, String algorithm) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes, 0, bytes.length);
            return toHex(digest.digest());
        } catch (Exception e) {
            ErrorLogger.debug(e.getMessage());
            return null;
        }
    }
}
