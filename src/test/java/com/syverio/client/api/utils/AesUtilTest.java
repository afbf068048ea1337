/*
 * Encrypts a file with the packaging tool's AesUtil under one key, decrypts it with the SDK's
 * AesUtil under the same key, and checks the bytes come back identical. The 3000-byte input is i*7
 * cut to a byte, so index 40 gives 280, which wraps to 24.
 */
package com.syverio.client.api.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AesUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void sdkDecryptsThePluginApkThePackagingToolEncrypted() throws Exception {
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        File plain = dir.newFile("syverio-channel.apk");
        Files.write(plain.toPath(), apk);
        File packed = new File(dir.getRoot(), "assets/syverio-channel.apk");
        File unpacked = new File(dir.getRoot(), "app_syverio/syverio-channel.apk");

        com.syverio.pkgtool.util.AesUtil.encryptFile("plugin-key", plain.getPath(), packed.getPath());
        AesUtil.decryptFile("plugin-key", packed.getPath(), unpacked.getPath());

        assertArrayEquals(apk, Files.readAllBytes(unpacked.toPath()));
    }
}
