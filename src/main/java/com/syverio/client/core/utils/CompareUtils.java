/*
 * Compares dotted version strings segment by segment and returns 1, 0 or -1; "1.10" ranks above
 * "1.9" because each segment is parsed as a number.
 */
package com.syverio.client.core.utils;

import android.util.Log;

public class CompareUtils {

    public static int compareVersion(String v1, String v2) {
        if (v1.equals(v2)) {
            return 0;
        }
        String[] version1Array = v1.split("\\.");
        String[] version2Array = v2.split("\\.");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // 循环判断每位的大小
        while (index < minLen) {
            try {
                diff = Integer.parseInt(version1Array[index])
                        - Integer.parseInt(version2Array[index]);
                if (diff == 0) {
                    index++;
                    continue;
                }
            } catch (NumberFormatException e) {
                Log.e("error", e.toString());
                // A segment that is not an integer falls back to string order, so "1.a" against
                // "1.b" returns -1.
                diff = version1Array[index].compareTo(version2Array[index]);
                if (diff == 0) {
                    index++;
                    continue;
                }
            }
            break;
        }
        // When the shared segments are equal, the longer version wins only if it has a nonzero
        // extra segment, so "1.2.0" equals "1.2" but "1.2.1" is greater.
        if (diff == 0) {
            // 如果位数不一致，比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

}
