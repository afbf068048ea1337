/*
 * Immutable holder of one share result code, set once in the constructor.
 */
package com.velberia.fenredor.android.eventBus;

/**
 * Twitter share result: 1600 success, 1800 failure, 1700 cancelled.
 */
public class ShareEvent {

    private final int resultCode;

    public ShareEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
