/*
 * User-center view callbacks: loading, opening a URL in a browser, and typed toasts.
 */
package com.velberia.fenredor.android.view;

public interface UserCenterViewApi {

    void showLoading();

    void hideLoading();

    void navigateBrowser(String url);

    void showToast(int type,String message);

}
