/*
 * MD5 helpers that digest a byte range, a string or a file and render the digest as uppercase
 * hexadecimal through byte2hex. Failures such as a missing MD5 provider or a read error are
 * printed and turned into a null result rather than thrown.
 */
package com.syverio.client.core.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {


    /**
     * Uppercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    protected static char Digit[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] md5(byte[] paramArrayOfByte, int paramInt) {
        byte[] arrayOfByte = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            // Digests only bytes 0 to paramInt-1; a length beyond the array throws from update,
            // and that exception is not caught here.
            localMessageDigest.update(paramArrayOfByte, 0, paramInt);
            arrayOfByte = localMessageDigest.digest();
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
        }
        return arrayOfByte;
    }

    public static String md5(String paramStr) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        byte[] paramArrayOfByte = paramStr.getBytes();
        byte[] md5Bytes = md5(paramArrayOfByte, paramArrayOfByte.length);
        if (md5Bytes != null) {
            return byte2hex(md5Bytes);
        }
        return null;
    }

    public static String md5(File file) {
        // A null file, a missing path or a directory gives null without opening anything.
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1; the finally block closes the stream
            // whenever it was opened.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            String result = byte2hex(digest.digest());
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 返回十六进制字符串
     *
     * @param bytes
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();// 字符串拼接
        for (int i = 0; i < bytes.length; i++) {
            // index为0~15
            byte b = bytes[i];
            // 先取高四位的值，再取低四位的值
            sign.append(Digit[(b & 0xF0) >>> 4]);
            sign.append(Digit[b & 0xF]);
        }

        return sign.toString();
    }

    /**
     * 取32位MD5值的中间16位（第8到24位），不足32位时原样返回
     */
    public static String subMd5(String stringToMD5) {
        String returnValue = md5(stringToMD5);
        // A null result from md5 passes straight through this check unchanged.
        if (TextUtils.isEmpty(returnValue)) {
            return returnValue;
        }
        if (returnValue.length() >= 32) {
            return returnValue.substring(8, 24);
        }
        return returnValue;
    }
}
