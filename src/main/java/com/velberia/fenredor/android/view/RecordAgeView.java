/*
 * A view interface whose only operations show and hide loading.
 */
package com.velberia.fenredor.android.view;

/**
 * 实名制
 */
public interface RecordAgeView {

    void showLoading();

    void hideLoading();

}
