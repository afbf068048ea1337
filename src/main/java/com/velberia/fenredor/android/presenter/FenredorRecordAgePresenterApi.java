/*
 * Presenter contract taking the birth date as a long timestamp, not an age, plus teardown.
 */
package com.velberia.fenredor.android.presenter;

public interface FenredorRecordAgePresenterApi {
    void recordPlayerAge(long birthTimestamp);

    void destroy();
}
