package com.syverio.client.webapi.util;

import android.text.TextUtils;

import com.syverio.client.api.utils.XGHelpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for the v3 web requests: timestamp, hex and the envelope sign.
 */
public class RequestUtils {

    public static String getTs() {
        // 14 digits in the device's time zone. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static StringBuilder bytesToHexString(byte[] bytes) {
        return XGHelpUtils.bytesToHexString(bytes);
    }

    /**
     * Signs the object's non-empty String fields except excludeField, sorted by name and joined as
     * n1=v1&n2=v2 with raw values, with HMAC-SHA1 under key, as lowercase hex.
     */
    public static String xgSign(Object obj, String excludeField, String key) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (Field field : obj.getClass().getDeclaredFields()) {
            // getDeclaredFields covers this class only, so inherited fields are never signed.
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                    || field.getName().equals(excludeField)) {
                continue;
            }
            field.setAccessible(true);
            String value = (String) field.get(obj);
            // Null and empty values are left out, so they sign the same.
            if (!TextUtils.isEmpty(value)) {
                params.put(field.getName(), value);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Values are not URL-encoded. Example: {b="2", a="1", c=""} gives a=1&b=2.
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return XGHelpUtils.HmacSHA1EncryptByte(builder.toString(), key);
    }
}
