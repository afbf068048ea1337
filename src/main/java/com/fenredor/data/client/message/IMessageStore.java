package com.fenredor.data.client.message;

import java.util.Collection;
import java.util.Map;

/**
 * 消息存储。先进先出，key 为消息的存储id。
 */
public interface IMessageStore {
  void add(String msg);

  long getTotal();

  /**
   * The oldest count messages, oldest first.
   */
  Map<String, String> getByCount(int count);

  /**
   * key is an id as it appears in the map from getByCount.
   */
  void remove(String key);

  void remove(Collection<String> keys);
}
