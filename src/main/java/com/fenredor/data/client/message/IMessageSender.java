/*
 * Defines one call that hands a single message string onward for delivery.
 */
package com.fenredor.data.client.message;

/**
 * 消息发送器。发送失败时抛出 RuntimeException。
 */
public interface IMessageSender {
  void send(String msg);
}
