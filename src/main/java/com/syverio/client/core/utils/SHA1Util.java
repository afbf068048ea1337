package com.syverio.client.core.utils;

import com.syverio.client.api.utils.XGHelpUtils;

/**
 * Same output as the RequestUtils signs; both delegate to XGHelpUtils.
 */
public final class SHA1Util {

    /**
     * HMAC-SHA1 of the UTF-8 data keyed with the UTF-8 key, as lowercase hex.
     */
    public static String HmacSHA1EncryptByte(String data, String key) throws Exception {
        return XGHelpUtils.HmacSHA1EncryptByte(data, key);
    }
}
