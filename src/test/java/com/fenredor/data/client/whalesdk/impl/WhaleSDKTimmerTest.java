/*
 * Checks how WhaleSDKTimmer measures elapsed time, advancing Robolectric's shadow SystemClock by
 * exact amounts.
 */
package com.fenredor.data.client.whalesdk.impl;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WhaleSDKTimmerTest {

    @Test
    public void pausedTimeIsNotCountedAndEndResets() {
        WhaleSDKTimmer timmer = new WhaleSDKTimmer();
        assertEquals("not begun", -1, timmer.end());

        timmer.begin();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        timmer.pause();
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        timmer.resume();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));

        // 1000 ms before the pause plus 500 ms after resume gives 1500. The 5000 ms spent paused
        // are not counted.
        assertEquals(1500, timmer.end());
        // A second end returns -1, because the first end reset the timer.
        assertEquals(-1, timmer.end());
    }
}
