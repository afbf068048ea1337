/*
 * View callbacks for the affiliate account page: loading, list refresh and toasts.
 */
package com.velberia.fenredor.android.view;

/**
 * 关联账号页面对外提供的接口
 */
public interface AffiliateAccountViewApi {

    void showLoading();

    void hideLoading();

    void updateListView();

    void showToast(String erromsg);

}
