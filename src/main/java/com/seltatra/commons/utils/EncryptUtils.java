/*
 * Makes a fixed-length one-way digest of a string for storage or comparison.
 */
package com.seltatra.commons.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * One-way: the SHA-256 hash of the text as lower-case hex, so a stored value never shows the
     * text it was made from.
     */
    public static String encrypt(String text) {
        try {
            // The text is encoded as UTF-8 so that the same string gives the same digest on every
            // device.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned, so -1 becomes "ff"; the 32-byte
                // digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
