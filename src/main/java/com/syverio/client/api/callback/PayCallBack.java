/*
 * Declares five payment outcome hooks with one shared signature, so an implementation receives a
 * PayInfo and a PayResult whichever outcome fires.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

/**
 * 支付回调
 */
public interface PayCallBack {

    void onPaySuccess(PayInfo payInfo, PayResult payResult);

    void onPayFail(PayInfo payInfo, PayResult payResult);

    void onPayCancel(PayInfo payInfo, PayResult payResult);

    void onPayProgress(PayInfo payInfo, PayResult payResult);

    void onPayOthers(PayInfo payInfo, PayResult payResult);
}
