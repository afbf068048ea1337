/*
 * Login view callbacks: loading, closing, toasts, switching to a
 * FenredorAccountLoginDialog.LoginMode for an account id, and toggling second verification.
 */
package com.velberia.fenredor.android.view;

import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;

public interface LoginViewApi {

    void showLoading();

    void hideLoading();

    void closeView();

    void showToast(String message);

    void switchLoginMode(FenredorAccountLoginDialog.LoginMode mode,String accountId);

    void enableSecondVerify(boolean isEnable);

}
