/*
 * Modify-email view callbacks: loading, a three-step countdown, and typed toasts.
 */
package com.velberia.fenredor.android.view;

public interface ModifyEmailViewApi {

    void showLoading();

    void hideLoading();

    void beginCountDown();

    void updateCountDown(long time);

    void endCountDown();

    void showToast(int type,String message);

}
