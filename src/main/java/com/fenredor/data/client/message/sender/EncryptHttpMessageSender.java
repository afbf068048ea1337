/*
 * Wraps another AbstractHttpMessageSender. It encrypts the payload when it can, adds query flags
 * to the URL when the payload was encrypted, and forwards both to the wrapped sender. The URL
 * lives in this object and is copied into the wrapped sender on every send.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.message.encrypt.DefaultMessageEncryptor;
import com.fenredor.data.client.utils.Logger;

/**
 * 加密发送器。加密发送消息。
 */
public class EncryptHttpMessageSender extends AbstractHttpMessageSender {
  private static final Logger log = new Logger(EncryptHttpMessageSender.class.getName());
  private AbstractHttpMessageSender httpSender;
  private IMessageEncryptor encryptor = null;
  /**
   * When false, bytes and URL pass through unchanged and no encryptor is needed.
   */
  private boolean isEncrypt = true;

  /**
   * No URL is set here, so send throws until a URL is given through the setter.
   */
  public EncryptHttpMessageSender(AbstractHttpMessageSender httpSender, String key) {
    this.httpSender = httpSender;
    encryptor = new DefaultMessageEncryptor(key);
  }

  public EncryptHttpMessageSender(AbstractHttpMessageSender httpSender, String url, String key) {
    this.httpSender = httpSender;
    this.url = url;
    encryptor = new DefaultMessageEncryptor(key);
  }

  @Override public void send(byte[] buff) {
    if (buff == null || buff.length == 0) {
      return;
    }

    if (TextUtils.isEmpty(getUrl())) {
      throw new RuntimeException("url in EncryptHttpMessageSender is null.");
    }

    if (httpSender == null) {
      throw new RuntimeException("httpSender in EncryptHttpMessageSender is null.");
    }

    String tempUrl = getUrl();

    if (isEncrypt) {
      if (encryptor == null) {
        throw new RuntimeException("encryptor in EncryptHttpMessageSender is null when isEncrypt is true.");
      }
      byte[] temp = encryptor.encrypt(buff);
      // If encryption yields null, the plain bytes go out and the URL gets no flags. The flags
      // start with '&', so the stored URL must already carry a query string.
      if (temp != null) {
        buff = temp;
        //标记请求内容已加密
        tempUrl = tempUrl + "&crypto=1&platform=android";
      }
    }

    // Holding the wrapped sender's lock keeps setUrl and send paired, so another thread running
    // this code with the same httpSender cannot swap the URL between the two calls.
    synchronized (httpSender) {
      httpSender.setUrl(tempUrl);
      httpSender.send(buff);
    }
  }

  public IMessageEncryptor getEncryptor() {
    return encryptor;
  }

  public void setEncryptor(IMessageEncryptor encryptor) {
    this.encryptor = encryptor;
  }

  public boolean isEncrypt() {
    return isEncrypt;
  }

  public void setEncrypt(boolean encrypt) {
    isEncrypt = encrypt;
  }
}
