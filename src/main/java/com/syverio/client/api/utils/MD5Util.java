/*
 * Computes MD5 digests of strings, byte ranges and file contents, and renders them as uppercase
 * hexadecimal. md5(String) encodes the text with the platform default charset, hashes it through
 * the byte-array overload and converts the result with byte2hex. subMd5 builds on md5(String) to
 * keep only the middle 16 characters. Errors are printed and turned into a null result rather than
 * thrown.
 */
package com.syverio.client.api.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * Maps a nibble value 0 to 15 to its uppercase hex character; byte2hex indexes it twice per
	 * byte.
	 */
	protected static char Digit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D','E', 'F' };
	
	public static String md5(String strSrc) {
	    String retStr = null;
	    byte[] bytes = strSrc.getBytes();
	    byte[] md5Byte = md5(bytes, bytes.length);
	    if (md5Byte != null) {
	        retStr = byte2hex(md5Byte);
	    }
	    return retStr;
	}
	
	/**
	 * 对文件生成MD5签名
	 * 
	 * @param updateFile
	 *            需要签名的文件
	 * @return 返回签名值
	 */
	public static String md5(File updateFile) {
		FileInputStream fis = null;
		if (updateFile != null && updateFile.exists() && !updateFile.isDirectory()) {
			// The file is hashed in 1024-byte chunks, so it is never held in memory as a whole.
			byte[] buffer = new byte[1024];
			int len;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				fis = new FileInputStream(updateFile);
				while ((len = fis.read(buffer)) > 0) {
					// 该对象通过使用 update()方法处理数据
					digest.update(buffer, 0, len);
				}
				// 对于给定数量的更新数据，digest 方法只能被调用一次
				// digest 被调用后，MessageDigest 对象被重新设置成其初始状态
				return byte2hex(digest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Reached for a null, missing or directory file and after any caught exception.
		return null;
	}

	/**
	 * Hashes only the first nSrcLen bytes; the result is null if the MD5 algorithm is unavailable.
	 */
	public static byte[] md5(byte[] pSrcBytes, int nSrcLen) {
	    byte[] retByte = null;
	    try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(pSrcBytes, 0, nSrcLen);
	        retByte = md5.digest();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return retByte;
	}

	public static String byte2hex(byte[] bytes) {
		char hexchars[] = new char[2 * bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Masking drops sign extension: byte 0xAB (-85) becomes 171, whose high nibble 10
			// gives 'A' and low nibble 11 gives 'B'.
			int j = bytes[i] & 0xff;
			hexchars[2 * i] = Digit[j >>> 4 & 0xf];
			hexchars[2 * i + 1] = Digit[j & 0xf];
		}
		return new String(hexchars);
	}

	/**
	 * 用md5算法取第8到23位的字符串
	 * @param str
	 * @return
	 */
	public static String subMd5(String str) {
		String md5 = md5(str);
		// A full MD5 hex string is 32 characters; substring(8, 24) keeps indexes 8 to 23, which is
		// 16 characters.
		if (!TextUtils.isEmpty(md5) && md5.length() >= 32) {
			return md5.substring(8, 24);
		} else {
			return md5;
		}
	}
}
