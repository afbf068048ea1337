/*
 * Checks that AesUtil's file and string helpers round-trip. A patterned 5000-byte file is
 * encrypted, checked to differ from the input, and decrypted back to identical bytes. A JSON
 * string is then encrypted and decrypted with a 16-character key.
 */
package com.syverio.pkgtool.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AesUtilTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void encryptedFileDecryptsToTheSameBytes() throws Exception {
		byte[] plugin = new byte[5000];
		for (int i = 0; i < plugin.length; i++) {
			// Multiplying by 31 and truncating to a byte gives varied values, e.g. i = 9 gives
			// 279, stored as 23.
			plugin[i] = (byte) (i * 31);
		}
		File in = dir.newFile("plugin.apk");
		Files.write(in.toPath(), plugin);
		// The enc/ and dec/ directories do not exist yet, so the later reads pass only if
		// encryptFile and decryptFile create the parent directories.
		File encrypted = new File(dir.getRoot(), "enc/plugin.apk");
		File decrypted = new File(dir.getRoot(), "dec/plugin.apk");

		AesUtil.encryptFile("channel-secret", in.getPath(), encrypted.getPath());
		// Rules out an encrypt that only copies its input, which the decrypt check alone would not
		// catch.
		assertFalse(Arrays.equals(plugin, Files.readAllBytes(encrypted.toPath())));
		AesUtil.decryptFile("channel-secret", encrypted.getPath(), decrypted.getPath());

		assertArrayEquals(plugin, Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	public void textRoundTripsWithASixteenCharacterKey() throws Exception {
		String key = "0123456789abcdef";
		assertEquals("{\"channel\":\"fenredor\"}", AesUtil.decrypt(AesUtil.encrypt("{\"channel\":\"fenredor\"}", key), key));
	}
}
