/*
 * Callbacks for login success with user data, failure with a code and message, cancellation, and
 * logout completion.
 */
package com.velberia.fenredor.android.api.callback;

import com.velberia.fenredor.android.api.entity.UserData;

public interface LoginCallback {
    void onLoginSuccess(final UserData userData);

    void onLoginFailed(final int errCode, final String errMsg);

    void onLoginCancel();

    void onLogoutFinish();
}
