/*
 * Presenter contract for reactivating an account using its name and a token, plus teardown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorReactivatePresenterApi {
    void Reactivate(String account, String token);

    void destroy();
}
