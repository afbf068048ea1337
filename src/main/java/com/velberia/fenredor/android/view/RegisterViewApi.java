/*
 * Register view callbacks: loading, typed error toasts, and a start/update/end countdown.
 */
package com.velberia.fenredor.android.view;

public interface RegisterViewApi {

    void showLoading();

    void hideLoading();

    void showErrorToast(int type ,String message);

    void beginCountDown();

    void updateCountDown(long time);

    void endCountDown();

}
