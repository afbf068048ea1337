/*
 * Sends each message at once through the wrapped sender and, when that throws, keeps it in an
 * IMessageStore. A background thread, started on the first send, wakes every resendDurationSeconds
 * and drains the store in batches. Before a stored message is resent, a JSON message with a head
 * object gets its btUploadTimeStamp set to the current time; any other message goes out as stored.
 * A message leaves the store only after its resend succeeds, and the first failure ends the round.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重发送器。发送失败，会存储起来，然后定时重发。
 */
public class ResendableMessageSender implements IMessageSender {
  private static final Logger log = new Logger("ResendableMessageSender");
  private static final int DEFAULT_RESEND_DURATION_SECONDS = 5;
  private static final int DEFAULT_BATCH_SIZE = 50;
  private static final String MSG_SEND_THREAD_NAME = "message-resender-thread";

  private IMessageSender messageSender;

  private IMessageStore messageStore;

  /**
   * Guarded by the synchronized startResendThread, so only one resend thread is created.
   */
  private Boolean isStarted = false;
  /**
   * Set when a resend fails, so resendAll stops for this round instead of fetching the same full
   * batch again at once.
   */
  private boolean hasError = false;

  private int batchSize = DEFAULT_BATCH_SIZE;
  private int resendDurationSeconds = DEFAULT_RESEND_DURATION_SECONDS;

  public ResendableMessageSender(IMessageSender messageSender, IMessageStore messageStore) {
    this.messageSender = messageSender;
    this.messageStore = messageStore;
  }

  public void send(String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    if (messageSender == null) {
      throw new RuntimeException("messageSender in ResendableMessageSender is null.");
    }
    if (messageStore == null) {
      throw new RuntimeException("messageStore in ResendableMessageSender is null.");
    }

    // Started before the first send, so a message stored on failure below is picked up by a later
    // round.
    startResendThread();

    try {
      // A send failure is not thrown to the caller. Instead the message is stored, and an
      // exception from the store itself does propagate.
      messageSender.send(message);
    } catch (Exception e) {
      log.w("ResendableMessageSender.send() ", e);
      saveForResend(message);
    }
  }

  private synchronized void startResendThread() {
    if (isStarted) {
      return;
    }

    Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        try {
          resend();
        } catch (Throwable e) {
          log.e("ResendableMessageSender.resendThread.run() ", e);
        }
      }
    }, MSG_SEND_THREAD_NAME);
    thread.start();

    isStarted = true;
  }

  private void resend() {
    while (true) {
      try {
        long count = messageStore.getTotal();
        if (count > 0) {
          resendAll();
        }
      } catch (Exception e) {
        log.e("ResendableMessageSender.resend() ", e);
      } finally {
        // The pause is in finally, so store errors are retried only after the interval instead of
        // in a tight loop.
        Util.threadSleep(getResendDurationSeconds() * 1000);
      }
    }
  }

  private void resendAll() {
    // Reset at the start of each round, so a failure in an earlier round does not stop this one.
    hasError = false;
    while (true) {
      // Worked case with batch size 50 and 120 stored, all sends succeeding: the reads return 50,
      // 50 and then 20, and the short read of 20 ends the loop.
      Map<String, String> map = messageStore.getByCount(getBatchSize());
      resend(map);
      //只要出现一次错误，就停止。
      if (hasError()) {
        break;
      }
      //map是局部变量，不存在并发的情况。
      if (map == null || map.size() < getBatchSize()) {
        break;
      }
    }
  }

  private void resend(Map<String, String> map) {
    if (map == null) {
      return;
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      try {
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(entry.getValue());
          // Only the head object's timestamp changes. A value that is not JSON, or has no head
          // object, throws JSONException and is sent as stored.
          jsonObject.getJSONObject("head").put("btUploadTimeStamp",System.currentTimeMillis()+"");
        } catch (JSONException e) {
          e.printStackTrace();
          jsonObject = null;
        }
        if (jsonObject != null){
          messageSender.send(jsonObject.toString());
        } else {
          messageSender.send(entry.getValue());
        }
        // Removed only after send returns, so a message whose resend throws stays stored for the
        // next round.
        messageStore.remove(entry.getKey());
      } catch (Exception e) {
        log.w("ResendableMessageSender.resend(Map)", e);
        hasError = true;
        // The rest of this batch stays in the store; the flag then stops resendAll before it reads
        // again.
        break;
      }
    }
  }

  private void saveForResend(String message) {
    messageStore.add(message);
  }

  private synchronized boolean hasError() {
    // Both writes to the flag happen on the resend thread that reads it here.
    return hasError;
  }

  /**
   * 获取进行重发时，一次获取的消息个数。
   */
  public int getBatchSize() {
    return batchSize;
  }

  /**
   * 设置进行重发时，一次获取的消息个数。
   *
   * @param batchSize 消息个数
   */
  public void setBatchSize(int batchSize) {
    // Zero or negative values fall back to 50 messages per read.
    this.batchSize = batchSize <= 0 ? DEFAULT_BATCH_SIZE : batchSize;
  }

  /**
   * 获取重发的时间间隔长度，单位：秒。
   */
  public int getResendDurationSeconds() {
    return resendDurationSeconds;
  }

  /**
   * 设置重发的时间间隔长度，单位：秒。
   *
   * @param resendDurationSeconds 时间间隔，单位：秒
   */
  public void setResendDurationSeconds(int resendDurationSeconds) {
    // Zero or negative values fall back to 5 seconds; the value is multiplied by 1000 for the
    // sleep.
    this.resendDurationSeconds = resendDurationSeconds <= 0 ? DEFAULT_RESEND_DURATION_SECONDS : resendDurationSeconds;
  }
}
