/*
 * Presenter contract for resetting a forgotten password with the account, new password and
 * captcha.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorSetNewPasswordPresenterApi {
    void forgotPassword(String account, String password, String captcha);

    void destroy();
}
