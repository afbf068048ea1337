/*
 * Callback for an account bind, either success or failure with a code and message.
 */
package com.velberia.fenredor.android.listener;

public interface BindAccountListener {

    void onBindSuccess();

    void onBindFailed(int code, String message);
}
