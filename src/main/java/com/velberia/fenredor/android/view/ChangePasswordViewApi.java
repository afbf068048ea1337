/*
 * Change-password view callbacks: loading state and an error toast with a type code.
 */
package com.velberia.fenredor.android.view;

public interface ChangePasswordViewApi {

    void showLoading();

    void hideLoading();

    void showErrorToast(int type, String message);

}
