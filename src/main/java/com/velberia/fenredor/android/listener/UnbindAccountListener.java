package com.velberia.fenredor.android.listener;

/**
 * Reports the outcome of unbinding an account; success carries no data.
 */
public interface UnbindAccountListener {

    void onUnbindSuccess();

    void onUnbindFailed(int code, String message);
}
