package com.fenredor.data.client.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the first 16 characters of the key, as the SDK's other AES code
 * cuts its keys. A key shorter than 16 characters is refused.
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
        // Checked first, because substring(0, 16) would otherwise throw on a short key.
        if (key == null || key.length() < 16) {
            throw new IllegalArgumentException("key must have at least 16 characters");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Only the first 16 characters count, e.g. a 32-character key and its first 16 characters
        // give the same cipher.
        cipher.init(mode, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
