/*
 * Declares completion hooks for the captcha, mobile-binding and gift-code requests, each of which
 * receives one ResponseInfo.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * 活动（绑定手机、礼包码）回调，code为"0"表示成功
 */
public interface ActivityCallBack {

    void onSendCaptchaFinish(ResponseInfo responseInfo);

    void onBindMobileFinish(ResponseInfo responseInfo);

    void onExchangeGiftCodeFinish(ResponseInfo responseInfo);
}
