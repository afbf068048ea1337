/*
 * Computes a keyed HMAC-SHA1 digest of a string and renders the 20 digest bytes as hex text.
 */
package com.velberia.fenredor.android.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA1Util {

    private static final String MAC_NAME = "HmacSHA1";

    /**
     * HMAC-SHA1 of the UTF-8 data keyed with the UTF-8 key, as 40 lowercase hex digits.
     */
    public static String HmacSHA1EncryptByte(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), MAC_NAME));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // %02x pads each byte to two digits and prints a negative byte as its low eight bits,
            // so -1 becomes ff and 10 becomes 0a.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
