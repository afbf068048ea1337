package com.fenredor.data.client.utils;

public class MD5Util {

    /**
     * Upper-case hex MD5 of the text, the same digest as the SDK's own MD5Util.
     */
    public static String md5(String text) {
        // Delegates, so both utilities always give the same digest for the same text.
        return com.syverio.client.api.utils.MD5Util.md5(text);
    }
}
