/*
 * Encrypts and decrypts with AES in CBC mode in two forms: Base64 text and whole files. For text,
 * the plaintext is padded with zero bytes to whole 16-byte blocks and the key is the first 16
 * characters of the password. For files, the bytes are streamed through a cipher with PKCS5
 * padding, the key is derived from the password's MD5 digest through MD5Util, and the IV is always
 * DEFAULT_IV. The main entry point encrypts one file.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	/**
	 * Used as the IV by the two-argument text methods and always by the file methods. AES CBC
	 * needs its bytes to number exactly 16, or cipher.init throws.
	 */
	public static final String DEFAULT_IV = "#}.lJP44O,jQGVn%";

	/**
	 * Buffer size, in bytes, for each read in the file loops.
	 */
	private static final int CACHE_SIZE = 1024;

	// 解密函数：data = 待解密的内容，password = 密码
	public static String decrypt(String data, String password) throws Exception {
		return decrypt(data, password, DEFAULT_IV);
	}

	// 解密函数：data = 待解密的内容，password = 密码，iv = 向量
	public static String decrypt(String data, String password, String iv) throws Exception {
		if (password == null)
			throw new Exception("Key为空null");

		// A password longer than 16 characters is cut to its first 16. A shorter one makes the
		// method return null instead of throwing.
		if (password.length() > 16) {
			password = password.substring(0, 16);
		} else if (password.length() < 16) {
			return null;
		}

		// NoPadding matches encrypt, which pads with zero bytes itself. The trim on the return
		// strips those zeros, and any leading or trailing whitespace in the plaintext as well.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
		IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

		// The Base64-decoded bytes must form whole 16-byte blocks, or doFinal throws.
		byte[] encrypted1 = Bases64.decodeBase64(data.getBytes());
		return new String(cipher.doFinal(encrypted1), "utf-8").trim();
	}

	// 解密
	public static void decryptFile(String password, String inpath, String outpath) throws Exception {
		if (password == null || inpath == null || outpath == null) {
			return;
		}
		// If the digest string has 16 characters or fewer, DEFAULT_IV is appended so that
		// substring(0, 16) cannot fail. A 32-character digest simply keeps its first 16.
		String keyMd5 = MD5Util.md5(password);
		if (keyMd5.length() <= 16) {
			keyMd5 += DEFAULT_IV;
		}

		keyMd5 = keyMd5.substring(0, 16);

		File inFile = new File(inpath);
		File outFile = new File(outpath);
		// A missing or non-regular input file makes the method return without creating any output.
		if (inFile.exists() && inFile.isFile() == true) {
			// getParentFile is dereferenced here, so outpath must contain a directory part.
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}
			outFile.createNewFile();

			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(outFile);

			SecretKeySpec keyspec = new SecretKeySpec(keyMd5.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(DEFAULT_IV.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			// Decryption happens on write. The final block is processed and its PKCS5 padding
			// removed only when cos is closed, which is why cos is closed before fos.
			CipherOutputStream cos = new CipherOutputStream(fos, cipher);
			byte[] buffer = new byte[CACHE_SIZE];
			while (true) {
				int r = fis.read(buffer);
				if (r == -1) {
					break;
				}

				cos.write(buffer, 0, r);
				cos.flush();
			}
			cos.close();
			fos.close();
			fis.close();
		}
	}

	// 加密
	public static String encrypt(String data, String password) throws Exception {
		return encrypt(data, password, DEFAULT_IV);
	}

	// 加密
	public static String encrypt(String data, String password, String iv) throws Exception {
		if (password == null)
			throw new Exception("Key为空null");

		if (password.length() > 16) {
			password = password.substring(0, 16);
		} else if (password.length() < 16) {
			return null;
		}

		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

		SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");

		IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

		// Worked example: 20 UTF-8 bytes give 20 % 16 = 4, so length becomes 12 and the padded
		// array has 32 bytes. 32 bytes give a remainder of 0, so no padding is added.
		int blockSize = 16;
		byte[] dataBytes = data.getBytes("utf-8");
		int length = 0;
		if ((length = data.getBytes("utf-8").length % blockSize) != 0) {

			length = blockSize - length;
		}

		length = (length == blockSize) ? 0 : length;

		// 用 0 补齐到块大小的整数倍
		dataBytes = new byte[data.getBytes("utf-8").length + length];
		System.arraycopy(data.getBytes("utf-8"), 0, dataBytes, 0,
				data.getBytes("utf-8").length);
		for (int i = data.getBytes("utf-8").length; i < dataBytes.length; i++) {
			dataBytes[i] = 0;
		}
		// The ciphertext has the same length as the padded input and is returned as Base64 text.
		byte[] encrypted = cipher.doFinal(dataBytes);
		return new String(Bases64.encodeBase64(encrypted));
	}

	// 加密
	public static void encryptFile(String password, String inpath, String outpath) throws Exception {
		if (password == null || inpath == null || outpath == null) {
			return;
		}
		String keyMd5 = MD5Util.md5(password);
		if (keyMd5.length() <= 16) {
			keyMd5 += DEFAULT_IV;
		}
		keyMd5 = keyMd5.substring(0, 16);

		File inFile = new File(inpath);
		File outFile = new File(outpath);
		if (inFile.exists() && inFile.isFile() == true) {
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}
			outFile.createNewFile();
			InputStream fis = new FileInputStream(inFile);
			OutputStream fos = new FileOutputStream(outFile);
			SecretKeySpec keyspec = new SecretKeySpec(keyMd5.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(DEFAULT_IV.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// Encryption happens on read. At end of input the stream adds a final padded block, so
			// a 20-byte file gives 32 bytes and a 32-byte file gives 48.
			CipherInputStream cis = new CipherInputStream(fis, cipher);
			byte[] buffer = new byte[CACHE_SIZE];
			while (true) {
				int r = cis.read(buffer);
				if (r == -1) {
					break;
				}
				fos.write(buffer, 0, r);
				fos.flush();
			}
			fos.close();
			cis.close();
			fis.close();
		}
	}

	public static void main(String[] args) throws Exception {
		// Arguments are, in order, the password, the input path and the output path.
		encryptFile(args[0], args[1],args[2]);
	}

}
