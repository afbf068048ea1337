/*
 * Presenter contract for changing a password from the old value to a new one, plus teardown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorChangePasswordPresenterApi {
    void changePassword(String oldPassword, String newPassword);

    void destroy();
}
