/*
 * Callback for an age-fill step, giving an access token on finish or a bare failure.
 */
package com.velberia.fenredor.android.listener;

public interface FillAgeListener {
    void OnFillAgeFinish(String access_token);
    void OnFillAgeFail();

}
