package com.fenredor.data.client.message.sender;

import com.fenredor.data.client.utils.HttpUtil;

import java.io.IOException;

/**
 * POSTs the bytes to the url; a network error or a non-2xx answer throws RuntimeException.
 */
public class HttpMessageSender extends AbstractHttpMessageSender {
  /**
   * Milliseconds, used for both the connect and the read timeout.
   */
  private static final int TIMEOUT = 10000;

  @Override
  public void send(byte[] buff) {
    try {
      HttpUtil.httpPost(buff, getUrl(), TIMEOUT);
    } catch (IOException e) {
      // Wrapped so that a failure reaches callers as RuntimeException, as IMessageSender requires.
      throw new RuntimeException(e);
    }
  }
}
