package com.syverio.client.core.activationcode;

/**
 * Result of the activation check started by requestXGActivationCode.
 */
public interface XGActivationCodeListener {
    /**
     * 激活失败
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void ActivatedFail(int errorCode, String errorMsg);

    /**
     * 激活成功
     */
    void ActivatedSuccess();
}
