/*
 * Share outcome callbacks, where both failure and cancellation carry an error code and message.
 */
package com.velberia.fenredor.android.api.callback;

public interface ShareCallback {
    void onShareSuccess();

    void onShareFail(final int errCode, final String errorMsg);

    void onShareCancel(final int errCode, final String errorMsg);
}
