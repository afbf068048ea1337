/*
 * Wraps another IMessageSender and forwards only the messages the MessageFilter does not exclude,
 * putting strategy-based suppression in front of delivery. Building one also builds a
 * MessageFilter, which starts its own strategy update thread.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;

import com.fenredor.data.client.message.IMessageSender;

/**
 * Desc: 获取策略，针对策略进行过滤
 */
public class FilterMessageSender implements IMessageSender {
    private IMessageSender messageSender = null;

    private MessageFilter messageFilter = null; // 过滤器，当时返回为true时不上报。

    public FilterMessageSender(Context context, IMessageSender messageSender, String dataReportStrategyServerPath, String appId) {
        if (messageSender == null) {
            // Failing here at construction means send never dereferences a null inner sender.
            throw new RuntimeException("messageSender is null.");
        }

        this.messageSender = messageSender;
        this.messageFilter = new MessageFilter(context, dataReportStrategyServerPath, appId);
    }

    @Override
    public void send(String msg) {
        boolean flag = filter(msg);
        if (flag) { // 如果返回为true，则不上报
            return;
        }

        this.messageSender.send(msg);
    }

    /**
     * 返回为true，则不上报；否则继续上报
     *
     * @param msg 消息的json字符串
     * @return 是否排除该消息
     */
    private boolean filter(String msg) {
        return messageFilter.exclude(msg);
    }
}
