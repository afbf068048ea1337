/*
 * Groups messages into batches. Send only queues the text; one thread moves queued messages into
 * the IMessageStore, and a second thread polls the store and sends one combined message through
 * the wrapped sender. A batch goes out when the store holds at least batchSize entries, or when it
 * holds any and sendDurationSeconds have passed since the last batch. Both threads start on the
 * first non-empty send and loop for the life of the process, sharing the store.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IBatchMessageBuilder;
import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.message.builder.DefaultBatchMessageBuilder;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 批量发送器。批量发送消息的发送器。
 */
public class BatchMessageSender implements IMessageSender {
  private static final Logger log = new Logger("BatchMessageSender");

  /**
   * Defaults for the batch size, the partial-batch wait and the polling pause, used whenever a
   * setter gets zero or less.
   */
  private static final int DEFAULT_BATCH_SIZE = 50;
  private static final int DEFAULT_SEND_DURATION_SECONDS = 10;
  private static final int DEFAULT_SLEEP_DURATION_SECONDS = 2;

  /**
   * Thread names, which show up in thread dumps.
   */
  private static final String QUEUE_2_TABLE = "queue_to_table_thread";
  private static final String SEND_FROM_TABLE = "send_from_table_thread";

  /**
   * Unbounded hand-off between callers of send and the queue-to-store thread, so offer does not
   * block the caller.
   */
  private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
  /**
   * Time of the last batch attempt, starting at construction, which drives the time-based flush of
   * a partial batch.
   */
  private long lastTime = System.currentTimeMillis();

  /**
   * Read and written only inside the synchronized startThread, so the two worker threads are
   * created once.
   */
  private boolean isStarted = false;

  private IMessageSender messageSender = null;
  private IMessageStore messageStore = null;
  private IBatchMessageBuilder batchMessageBuilder = new DefaultBatchMessageBuilder();

  private int batchSize = DEFAULT_BATCH_SIZE;
  private int sendDurationSeconds = DEFAULT_SEND_DURATION_SECONDS;
  private int sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;

  public BatchMessageSender(IMessageSender messageSender, IMessageStore messageStore) {
    this.messageSender = messageSender;
    this.messageStore = messageStore;
  }

  public void send(String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    if (messageSender == null) {
      throw new RuntimeException("messageSender in BatchMessageSender is null.");
    }
    if (messageStore == null) {
      throw new RuntimeException("messageStore in BatchMessageSender is null.");
    }

    // Starting here rather than in the constructor means no thread runs until the first non-empty
    // message arrives; later calls return at once.
    startThread();

    //读取，写入
    queue.offer(message);
  }

  private synchronized void startThread() {
    if (isStarted) {
      return;
    }

    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          queue2Table();
        } catch (Throwable e) {
          log.e("BatchMessageSender.readThread.run()", e);
        }
      }
    }, QUEUE_2_TABLE);
    thread.start();

    Thread writeThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          sendFromTable();
        } catch (Throwable e) {
          log.e("BatchMessageSender.writeThread.run()", e);
        }
      }
    }, SEND_FROM_TABLE);
    writeThread.start();

    isStarted = true;
  }

  private void queue2Table() {
    while (true) {
      String message = null;
      try {
        // take blocks until a message arrives. An interrupt ends this thread through the
        // RuntimeException, after which queued messages are no longer moved to the store.
        message = queue.take();
      } catch (InterruptedException e) {
        log.e("BatchMessageSender.queue2Table()", e);
        throw new RuntimeException(e);
      }
      if (!TextUtils.isEmpty(message)) {
        try {
          // If the store fails, only this message is lost and the loop goes on with the next one.
          messageStore.add(message);
        } catch (Exception e) {
          log.e("BatchMessageSender.queue2Table()", e);
        }
      }
    }
  }

  private void sendFromTable() {
    while (true) {
      try {
        // Worked case with defaults: with 120 stored, each round sends a full batch of 50, two
        // seconds apart. With 7 stored, nothing is sent until 10 seconds after lastTime, and then
        // a batch is read with the same size-50 request.
        long num = messageStore.getTotal();
        //起码需要一个批次，或者时间总长
        if (num >= getBatchSize()) {
          Map<String, String> map = messageStore.getByCount(getBatchSize());
          batchSend(map);
        } else if (num > 0 && Math.abs(System.currentTimeMillis() - lastTime) >= getSendDurationSeconds() * 1000) {
          Map<String, String> map = messageStore.getByCount(getBatchSize());
          batchSend(map);
        }
      } catch (Exception e) {
        log.e("BatchMessageSender.sendFromTable()", e);
      } finally {
        // The pause sits in finally, so a failing store is retried only after the sleep instead of
        // in a tight loop.
        Util.threadSleep(getSleepDurationSeconds() * 1000);
      }
    }
  }

  private void batchSend(Map<String, String> map) {
    // An empty read returns before the finally below, so lastTime stays unchanged and the
    // time-based flush stays due.
    if (map == null || map.size() == 0) {
      return;
    }

    try {
      Collection<String> msgList = map.values();
      String batchMsg = buildBatchMsg(msgList);
      messageSender.send(batchMsg);
    } catch (Exception e) {
      log.e("BatchMessageSender.batchSend()", e);
    } finally {
      // Entries are removed whether or not the send or the build threw, so a failed batch is not
      // retried by this class; lastTime resets in both cases.
      messageStore.remove(map.keySet());
      lastTime = System.currentTimeMillis();
    }
  }

  private String buildBatchMsg(Collection<String> msgList) {
    if (msgList == null || msgList.size() == 0) {
      // batchSend returns on an empty map first, so this null is not passed on from there.
      return null;
    }

    if (batchMessageBuilder == null) {
      throw new RuntimeException("batchMessageBuilder in BatchMessageSender is null.");
    }
    // The builder decides how the message texts are joined. A null builder makes this method
    // throw, which batchSend logs before still removing the entries.
    return batchMessageBuilder.buildBatchMessage(msgList);
  }

  public IBatchMessageBuilder getBatchMessageBuilder() {
    return batchMessageBuilder;
  }

  public void setBatchMessageBuilder(IBatchMessageBuilder batchMessageBuilder) {
    this.batchMessageBuilder = batchMessageBuilder;
  }

  /**
   * 获取批发送的消息条数的大小
   */
  public int getBatchSize() {
    // Read on every polling round, so a change applies from the next round.
    return batchSize;
  }

  /**
   * 设置批发送的消息条数的大小
   */
  public void setBatchSize(int batchSize) {
    // Zero or negative values fall back to 50.
    this.batchSize = batchSize <= 0 ? DEFAULT_BATCH_SIZE : batchSize;
  }

  /**
   * 获取发送间隔时长，单位：秒
   */
  public int getSendDurationSeconds() {
    return sendDurationSeconds;
  }

  /**
   * 设置发送间隔时长，单位：秒
   */
  public void setSendDurationSeconds(int sendDurationSeconds) {
    // Zero or negative values fall back to 10 seconds; the value is multiplied by 1000 for the
    // millisecond comparison.
    this.sendDurationSeconds = sendDurationSeconds <= 0 ? DEFAULT_SEND_DURATION_SECONDS : sendDurationSeconds;
  }

  /**
   * 获取每次轮询睡眠时长，单位：秒
   */
  public int getSleepDurationSeconds() {
    return sleepDurationSeconds;
  }

  /**
   * 设置每次轮询睡眠时长，单位：秒
   */
  public void setSleepDurationSeconds(int sleepDurationSeconds) {
    // Zero or negative values fall back to 2 seconds between polls.
    this.sleepDurationSeconds = sleepDurationSeconds <= 0 ? DEFAULT_SLEEP_DURATION_SECONDS : sleepDurationSeconds;
  }
}
