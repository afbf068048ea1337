/*
 * Adds an encode that returns Base64 text without line breaks, using android.util.Base64 with
 * NO_WRAP.
 */
package com.syverio.pay.google.util.decode;

public class Base64 extends com.velberia.fenredor.android.utils.Base64 {

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
