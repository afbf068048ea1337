package com.velberia.fenredor.android.api.callback;

/**
 * Signals the outcome of FenredorSDk.init; a failure carries no error details.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed();
}
