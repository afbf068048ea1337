package com.velberia.fenredor.android.listener;

/**
 * Both results carry a message; failure adds a code.
 */
public interface RecordAgeListener {
    void recordAgeSuccess(String message);
    void recordAgeFail(int code, String message);
}
