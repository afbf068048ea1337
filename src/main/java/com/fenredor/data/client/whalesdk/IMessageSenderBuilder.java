package com.fenredor.data.client.whalesdk;

import com.fenredor.data.client.message.IMessageSender;

/**
 * Builds the sender chain WhaleSDK reports through.
 */
public interface IMessageSenderBuilder {
    IMessageSender build();

    /**
     * Releases what build() opened, such as the message stores.
     */
    void destory();
}
