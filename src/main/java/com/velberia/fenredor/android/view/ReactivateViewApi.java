/*
 * Reactivate view callbacks: loading state and toast messages.
 */
package com.velberia.fenredor.android.view;

public interface ReactivateViewApi {

    void showLoading();

    void hideLoading();

    void showToast(String message);
}
