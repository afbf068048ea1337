package com.fenredor.data.client.utils;

public class Util {

    /**
     * Never throws; an interrupt only ends the sleep early.
     */
    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // woken early; the caller's loop goes on
        }
    }
}
