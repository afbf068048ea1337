/*
 * Wraps another IMessageSender so that each non-empty message is sent on a thread pool rather than
 * the caller's thread. A failure in the wrapped sender is logged there and never reaches the
 * caller.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步发送器，单独起线程发送消息。
 */
public class AsyncMessageSender implements IMessageSender {
  private static final Logger log = new Logger(AsyncMessageSender.class.getName());

  private ThreadPoolExecutor threadPoolExecutor;
  private IMessageSender messageSender;

  public AsyncMessageSender(IMessageSender messageSender) {
    this.messageSender = messageSender;
    // One core thread, up to three under load, with idle extra threads ended after ten seconds.
    // When the 100-slot queue and all three threads are busy, execute throws
    // RejectedExecutionException to the caller of send.
    threadPoolExecutor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS,
        new ArrayBlockingQueue<Runnable>(100));
  }

  public void send(final String msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    // This check runs on the caller's thread, so a missing sender fails at once instead of inside
    // the pool.
    if (messageSender == null) {
      throw new RuntimeException("messageSender in AsyncMessageSender is null.");
    }
    threadPoolExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          messageSender.send(msg);
        } catch (Exception e) {
          log.e("AsyncMessageSender.send()", e);
        }
      }
    });
  }

}
