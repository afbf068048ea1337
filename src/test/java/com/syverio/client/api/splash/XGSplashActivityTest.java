/*
 * Checks that XGSplashActivity, once set up, starts an intent with action xg.game.MAIN limited to
 * its own package, then finishes itself.
 */
package com.syverio.client.api.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XGSplashActivityTest {

    @Test
    public void startsTheGameActivityAndFinishes() {
        XGSplashActivity splash = Robolectric.buildActivity(XGSplashActivity.class).setup().get();

        // The intent is taken from the shadow, which records it instead of starting anything.
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals("xg.game.MAIN", game.getAction());
        assertEquals(splash.getPackageName(), game.getPackage());
        assertTrue(splash.isFinishing());
    }
}
