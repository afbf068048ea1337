/*
 * Provides DES encryption and decryption of strings to and from Base64 text, plus a SHA digest
 * rendered as a decimal number. encrypt and decrypt both turn a hex password into a SecretKey
 * through keyGenerator, using HexString2Bytes and parse. Both use DES in ECB mode with no padding.
 */
package com.syverio.pay.google.util.decode;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

    public static final String KEY_SHA = "SHA";
    public static final String CIPHER_ALGORITHM = "DES/ECB/NoPadding";

    private static SecretKey keyGenerator(String strKey) throws Exception {
        byte input[] = HexString2Bytes(strKey);
        // DESKeySpec needs at least 8 bytes, so the hex key must have at least 16 characters or
        // this constructor throws; only the first 8 bytes are used.
        DESKeySpec desKey = new DESKeySpec(input);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        return securekey;
    }

    /**
     * Characters are not range-checked. For example, 'b' and 'B' give 11 and '7' gives 7, while
     * any other character gives the low four bits of the same arithmetic.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }

    public static byte[] HexString2Bytes(String hexstr) {
        // An odd-length string drops its last character. For example, "1F" yields one byte, (1 <<
        // 4) | 15 = 0x1F.
        byte[] b = new byte[hexstr.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return b;
    }

    public static String encrypt(String src, String password) throws Exception {
        SecureRandom sr = new SecureRandom();
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, keyGenerator(password), sr);
        // With NoPadding, doFinal throws unless the input bytes are a multiple of 8 long. The
        // bytes come from the platform default charset.
        String retStr = Base64.encode(cipher.doFinal(src.getBytes()));
        return retStr;
    }

    public static String decrypt(String src, String password) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

        cipher.init(Cipher.DECRYPT_MODE, keyGenerator(password));
        return new String(cipher.doFinal(Base64.decode(src)));
    }

    public static String sha(String src) {
        byte[] data = src.getBytes();
        try {
            // 初始化
            MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
            // 更新摘要
            sha.update(data);
            // BigInteger reads the digest as a signed number, so the decimal text is negative when
            // the first digest byte has its high bit set. If creating the digest throws, an empty
            // string is returned.
            return new BigInteger(sha.digest()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
