/*
 * Encrypts byte arrays with the key given at construction by delegating to EncryptUtil.
 */
package com.fenredor.data.client.message.encrypt;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.utils.EncryptUtil;

/**
 * 信息加密器。
 */
public class DefaultMessageEncryptor implements IMessageEncryptor {
  private String key;

  public DefaultMessageEncryptor(String key) {
    this.key = key;
  }

  public byte[] encrypt(byte[] buff) {
    if (key != null && key.length() > 0) {
      try {
        return EncryptUtil.encrypt(buff, key);
      } catch (Exception e) {
      }
    }
    // Null means the key was null or empty or EncryptUtil threw, so a caller must treat null as
    // "not encrypted".
    return null;
  }

}
