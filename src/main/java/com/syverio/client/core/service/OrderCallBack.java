package com.syverio.client.core.service;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.core.entity.CreateOrderResponse;

/**
 * Receives the server order once its sign has been verified.
 */
public interface OrderCallBack {

    /**
     * response is the verified reply; its trade number is null without data.
     */
    void onOrderCreated(PayInfo payInfo, CreateOrderResponse response);
}
