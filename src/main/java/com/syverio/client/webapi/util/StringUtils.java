/*
 * Reverses a string with StringBuilder.reverse, e.g. "abc" to "cba"; surrogate pairs keep their
 * order.
 */
package com.syverio.client.webapi.util;

public class StringUtils {

    /**
     * Null stays null.
     */
    public static String reverse(String str) {
        if (str == null) {
            return null;
        }
        return new StringBuilder(str).reverse().toString();
    }
}
