/*
 * Presenter contract for the user center: list its FenredorFunction entries and request the
 * account-deletion URL.
 */
package com.velberia.fenredor.android.presenter;

import com.velberia.fenredor.android.bean.FenredorFunction;

import java.util.List;

public interface FenredorUserCenterPresenterApi {
    List<FenredorFunction> getUserCenterFunction();
    void getDeleteAccountUrl();
}
