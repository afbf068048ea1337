/*
 * Set-new-password view callbacks: loading state and toast messages.
 */
package com.velberia.fenredor.android.view;

public interface SetNewPasswordViewApi {

    void showLoading();

    void hideLoading();

    void showToast(String message);
}
