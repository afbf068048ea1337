/*
 * Presenter contract for registration: send a captcha, register with the account, token and code,
 * and run the resend countdown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorRegisterPresenterApi {
    void sendCaptcha(String account, SendCaptchaType captchaType, String token);

    void register(String account, String token, String code);

    void countDown();

    void destroy();
}
