/*
 * Receives the outcome of verifyXGActivationCode; failure passes only a message, never the
 * server's code.
 */
package com.syverio.client.core.activationcode;

public interface XGVerifyActivationCodeListener {
    /**
     * 激活码校验通过
     */
    void verifyActivationCodeSuccess();

    /**
     * 激活码校验失败
     *
     * @param errorMsg 错误信息
     */
    void verifyActivationCodeFail(String errorMsg);
}
