/*
 * Turns text into a fixed-length MD5 fingerprint, written as hex.
 */
package com.mirezo.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {

    /**
     * MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        // The algorithm lookup's NoSuchAlgorithmException goes on to the caller.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask undoes sign extension: byte 0xFF (-1) shifts to -1, and masking gives 15,
            // so the result is "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
