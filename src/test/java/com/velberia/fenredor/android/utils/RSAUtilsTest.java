/*
 * Checks that RSAUtils.encryptByPublicKey encrypts with the account public key held in
 * DataManager's config. A fresh RSA pair is generated, and its public half is stored as Base64 of
 * the X.509-encoded key. The private half must then decrypt the Base64 result, with PKCS1 padding,
 * back to the password. With no key configured the result is an empty string.
 */
package com.velberia.fenredor.android.utils;

import static org.junit.Assert.assertEquals;

import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void passwordIsEncryptedForTheConfiguredKeyAndEmptyWithoutOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        ConfigData config = new ConfigData();
        config.setAccountPublicKey(java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        DataManager.getInstance().setConfigData(config);

        String encrypted = RSAUtils.encryptByPublicKey("pa55word");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The result is Base64 text, so it is decoded before decrypting.
        assertEquals("pa55word", new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));

        config.setAccountPublicKey(null);
        assertEquals("", RSAUtils.encryptByPublicKey("pa55word"));
    }
}
