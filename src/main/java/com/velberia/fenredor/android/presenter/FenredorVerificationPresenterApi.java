/*
 * Presenter contract for captcha verification. SendCaptchaType tells sendCaptcha and verify which
 * purpose the code serves.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorVerificationPresenterApi {
    void sendCaptcha(String account, SendCaptchaType captchaType, String token);

    void verify(String account, SendCaptchaType captchaType, String captcha);

    void countDown();

    void destroy();
}
