/*
 * Presenter contract for changing the account email: send a captcha, submit the new address with
 * its captcha and token, and run the countdown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorModifyEmailPresenterApi {
    void sendCaptcha(String account, SendCaptchaType captchaType, String token);

    void modifyEmail(String account, String captcha, String token);

    void countDown();

    void destroy();
}
