/*
 * Presenter contract for binding an email: send a captcha, submit the account with its captcha,
 * password and toToken, and run the resend countdown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorBindEmailPresenterApi {
    void sendCaptcha(String account, SendCaptchaType captchaType, String token);

    void bindEmail(String account, String captcha, String password, String toToken);

    void countDown();

    void destroy();
}
