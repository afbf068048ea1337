package com.syverio.client.api.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // A string of only whitespace is not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
