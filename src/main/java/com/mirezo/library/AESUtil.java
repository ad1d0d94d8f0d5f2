package com.mirezo.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts file names of hidden files so that they don't show in other apps, and back. The result
 * is URL-safe Base64 without padding or line breaks, so it stays a valid file name.
 */
public abstract class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "hidden.file.name".getBytes(StandardCharsets.UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * The encrypted name; the name itself when encryption fails.
     */
    public static String encrypt(String name) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(name.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            Logger.error("AESUtil", e);
            return name;
        }
    }

    /**
     * The plain name; a name that was never encrypted comes back as it is.
     */
    public static String decrypt(String name) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(name, FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return name;
        }
    }
}
