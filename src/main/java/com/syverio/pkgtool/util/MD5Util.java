/*
 * Computes MD5 digests of strings, byte ranges and files and renders them as hex text. getMD5Str
 * gives lowercase hex of the UTF-8 bytes, while md5(String) and md5(File) give uppercase hex
 * through byte2hex, so the two string methods return different text for the same input.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * tools包的md5工具类，文件和字符串的md5值
 * 
 */
public class MD5Util {

	/**
	 * Uppercase hex digits, indexed by a 4-bit value in byte2hex.
	 */
	protected static char Digit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
			'F' };

	public static String byte2hex(byte[] b) {
		int size = b.length;
		char[] buf = new char[size * 2];
		for (int i = 0; i < size; i++) {
			byte c1 = b[i];
			// The byte is sign-extended to int before the shift, so the mask to 15 is what keeps
			// the high nibble: 0xAB (-85) gives 10, 'A', and its low nibble 11, 'B', making "AB".
			int a = c1 >>> 4;
			a = a & 15;
			buf[i * 2] = Digit[a];
			a = c1 & 15;
			buf[i * 2 + 1] = Digit[a];
		}

		return new String(buf);
	}

	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (byte b : byteArray) {
				// Integer.toHexString drops leading zeros, so a byte 0x05 gives "5" and is padded
				// to "05" to keep two characters per byte.
				if (Integer.toHexString(0xFF & b).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & b));
				}
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unavailable; the error is printed and an empty string
		// returned.
		return "";
	}

	public static void main(String[] args) {
		String a = "123";
		System.out.println(md5(a));
		System.out.println(getMD5Str(a));
	}

	public static String md5(File file) {

		// Returns null for a null, missing or directory argument and for any read failure;
		// otherwise it returns 32 uppercase hex characters.
		if (file != null) {
			if (file.exists()) {
				if (!file.isDirectory()) {
					FileInputStream fis = null;
					byte[] buffer = new byte[1024];
					int len;
					try {
						MessageDigest messageDigest = MessageDigest.getInstance("MD5");
						fis = new FileInputStream(file);
						// Reads in 1 KB chunks, feeding only the bytes actually read into the
						// digest.
						while ((len = fis.read(buffer)) > 0) {
							messageDigest.update(buffer, 0, len);
						}
						String md5 = byte2hex(messageDigest.digest());
						return md5;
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
			}
		}
		return null;
	}

	public static String md5(String md5) {
		// getBytes without a charset uses the platform default, so non-ASCII input can hash
		// differently from platform to platform.
		byte[] src = md5.getBytes();
		byte[] data = md5(src, src.length);
		if (data != null) {
			return byte2hex(data);
		}
		return null;
	}

	public static byte[] md5(byte[] bytes, int len) {

		byte[] data = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// Only the first len bytes are hashed; a len beyond the array length makes update
			// throw.
			messageDigest.update(bytes, 0, len);
			data = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return data;
	}
}
