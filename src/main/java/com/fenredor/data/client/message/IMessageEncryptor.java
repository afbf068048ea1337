package com.fenredor.data.client.message;

/**
 * 信息加密器。返回 null 表示不加密。
 */
public interface IMessageEncryptor {
  /**
   * Gives the encrypted bytes of buff, or null when buff is to be sent as it is.
   */
  byte[] encrypt(byte[] buff);
}
