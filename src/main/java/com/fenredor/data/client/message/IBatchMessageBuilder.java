/*
 * Defines one call that turns a collection of message strings into one string.
 */
package com.fenredor.data.client.message;

import java.util.Collection;

/**
 * 把多条消息合成一条批量消息。
 */
public interface IBatchMessageBuilder {
  /**
   * Implementations decide the whole batch format.
   */
  String buildBatchMessage(Collection<String> msgs);
}
