package com.velberia.fenredor.android.utils;

import com.velberia.fenredor.android.manager.common.DataManager;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA接口
 */
public final class RSAUtils {
  /**
   * The bare "RSA" algorithm name is used for KeyFactory, while the full transformation below is
   * used for Cipher.
   */
  private static final String KEY_ALGORITHM = "RSA";

  /**
   * PKCS#1 v1.5 padding limits each doFinal to the key size in bytes minus 11. For a 2048-bit key
   * that is 256 − 11 = 245 bytes, and longer input makes doFinal throw.
   */
  private static final String KEY_ALGORITHM_DETAIL = "RSA/ECB/PKCS1Padding";

  /**
   * 用私钥解密
   *
   * @param encryptedData 加密后的byte数据
   * @param privateKey 私钥
   */
  private static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey)
      throws Exception {
    // Private keys are expected as Base64 text of PKCS#8 bytes, which are decoded and wrapped
    // before a key is generated.
    byte[] keyBytes = Base64.decode(privateKey);
    PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
    PrivateKey privateKey2 = keyFactory.generatePrivate(pkcs8KeySpec);
    Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
    cipher.init(Cipher.DECRYPT_MODE, privateKey2);
    return cipher.doFinal(encryptedData);
  }

  /**
   * 用公钥解密
   *
   * @param encryptedData 加密后的byte数据
   * @param publicKey 公钥
   */
  private static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey)
      throws Exception {
    // Public keys are expected as Base64 text of X.509 SubjectPublicKeyInfo bytes.
    byte[] keyBytes = Base64.decode(publicKey);
    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
    PublicKey publicKey2 = keyFactory.generatePublic(x509KeySpec);
    Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
    cipher.init(Cipher.DECRYPT_MODE, publicKey2);
    return cipher.doFinal(encryptedData);
  }

  /**
   * 用私钥加密
   *
   * @param data 待加密数据
   * @param privateKey 私钥
   * @return byte[] 加密数据
   */
  private static byte[] encryptByPrivateKey(byte[] data, String privateKey)
      throws Exception {
    // Same key handling as decryptByPrivateKey, but the cipher runs in encrypt mode.
    byte[] keyBytes = Base64.decode(privateKey);
    PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
    PrivateKey privateKey2 = keyFactory.generatePrivate(pkcs8KeySpec);
    Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
    cipher.init(Cipher.ENCRYPT_MODE, privateKey2);
    return cipher.doFinal(data);
  }

  /**
   * 用公钥加密
   *
   * @param data 待加密数据
   * @param publicKey 公钥
   * @return byte[] 加密数据
   */
  private static byte[] encryptByPublicKey(byte[] data, String publicKey)
      throws Exception {
    // Builds an RSA public key from the Base64 X.509 text and encrypts the data in one block.
    byte[] keyBytes = Base64.decode(publicKey);
    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
    PublicKey publicKey2 = keyFactory.generatePublic(x509KeySpec);
    Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
    cipher.init(Cipher.ENCRYPT_MODE, publicKey2);
    return cipher.doFinal(data);
  }

  /**
   * Encrypts a string with the account public key from the shared config and returns it as
   * single-line Base64. Any Throwable, such as a null token, a missing key or oversized input, is
   * printed and gives "".
   */
  public static String encryptByPublicKey(String token) {
    try {
      String pubKey = DataManager.getInstance().getConfigData().getAccountPublicKey();
      // getBytes() uses the platform default charset. NO_WRAP keeps the Base64 output free of line
      // breaks so it can be placed in a request field.
      return new String(android.util.Base64.encode(RSAUtils.encryptByPublicKey(token.getBytes(), pubKey), android.util.Base64.NO_WRAP));
    } catch (Throwable e){
      e.printStackTrace();
    }
    return "";
  }
}
