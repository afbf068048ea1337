package com.syverio.client.inner;

/**
 * Contract of the optional pay module (com.syverio.client.pay.XGPayImpl).
 */
public interface XGPay {
}
