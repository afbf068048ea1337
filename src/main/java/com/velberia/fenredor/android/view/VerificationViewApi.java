/*
 * Verification view callbacks: loading, countdown, typed error toasts, and nextStep carrying a
 * verify token and task flow id.
 */
package com.velberia.fenredor.android.view;

public interface VerificationViewApi {

    void showLoading();

    void hideLoading();

    void beginCountDown();

    void updateCountDown(long time);

    void endCountDown();


    void showErrorToast(int type,String message);

    void nextStep(String verifyToken,String taskFlowId);

}
