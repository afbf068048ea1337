/*
 * Turns a string send into a byte send: a null message is dropped, and any other message is
 * encoded as UTF-8 and passed to the subclass's byte method.
 */
package com.fenredor.data.client.message.sender;

import com.fenredor.data.client.message.IMessageSender;

import java.nio.charset.StandardCharsets;

/**
 * 以 HTTP 发送消息的发送器。
 */
public abstract class AbstractHttpMessageSender implements IMessageSender {
  /**
   * Subclasses read this through getUrl, and nothing here checks it before sending.
   */
  protected String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void send(String msg) {
    if (msg == null) {
      return;
    }
    send(msg.getBytes(StandardCharsets.UTF_8));
  }

  public abstract void send(byte[] buff);
}
