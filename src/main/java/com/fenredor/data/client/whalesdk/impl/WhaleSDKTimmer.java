package com.fenredor.data.client.whalesdk.impl;

import android.os.SystemClock;

/**
 * Measures the time from begin() to end() without the paused spans. end() gives -1 when begin()
 * was not called, and resets the timer.
 */
public class WhaleSDKTimmer {
    private long beginTime = -1;
    private long pauseTime = -1;
    private long pausedDuration = 0;

    public synchronized void begin() {
        // elapsedRealtime keeps counting through deep sleep and does not move when the wall clock
        // is changed.
        beginTime = SystemClock.elapsedRealtime();
        pauseTime = -1;
        pausedDuration = 0;
    }

    public synchronized void pause() {
        // A second pause() is ignored, so the time of the first pause is the one that counts.
        if (beginTime >= 0 && pauseTime < 0) {
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void resume() {
        if (beginTime >= 0 && pauseTime >= 0) {
            // e.g. pausing at 5000 and resuming at 7000 adds 2000 ms.
            pausedDuration += SystemClock.elapsedRealtime() - pauseTime;
            pauseTime = -1;
        }
    }

    public synchronized long end() {
        if (beginTime < 0) {
            return -1;
        }
        // When ended while paused, time stops at the pause, e.g. begin 1000, pause 4000, end 9000
        // gives 3000.
        long now = pauseTime >= 0 ? pauseTime : SystemClock.elapsedRealtime();
        long duration = now - beginTime - pausedDuration;
        beginTime = -1;
        pauseTime = -1;
        pausedDuration = 0;
        return duration;
    }
}
