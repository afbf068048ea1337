/*
 * Checks how XGInfo reads the game's settings from sdk_config.properties in the app's private
 * "syverio" directory, and how XGHelpUtils.compare orders build numbers. Each test writes the
 * file, calls XGInfo.loadFromLocalConfig and then reads values back through XGInfo and
 * XGChannelUtil, so every read depends on the most recent load.
 */
package com.syverio.client.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileOutputStream opens without append, so each call replaces the whole file. A later load
     * therefore sees only the text given here, encoded as ISO-8859-1.
     */
    private void writeLocalConfig(String text) throws IOException {
        File file = new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void localConfigFeedsSettingsAndChannelList() throws IOException {
        // XgChannelId holds several ids split on ';', so "fenredor;google" becomes the two-item
        // list checked below. XgPlanId is present but empty.
        writeLocalConfig("XgAppId=1024\nXgAuthUrl=http://127.0.0.1:8080/auth\nXgChannelId=fenredor;google\n"
                + "XgPlanId=\nXgBuildNumber=7\n");
        XGInfo.loadFromLocalConfig(context);

        assertEquals("1024", XGInfo.getXGAppId());
        assertEquals("http://127.0.0.1:8080/auth", XGInfo.getXGAuthUrl());
        // an empty value counts as missing
        assertNull(XGInfo.getXGPlanId());
        // The two-argument getValue falls back to its default when the key is missing or empty, as
        // XgPlanId is here.
        assertEquals("1", XGInfo.getValue("XgPlanId", "1"));
        assertEquals(Arrays.asList("fenredor", "google"), XGChannelUtil.getChannelIds());
        // and no XgPlanId gives no plan for a pay channel
        assertNull(XGChannelUtil.getPayPlanIdByChannelId("google"));

        // a reload replaces the settings: the hot update's rewrite leaves no stale key
        writeLocalConfig("XgAppId=1024\nXgBuildNumber=8\n");
        XGInfo.loadFromLocalConfig(context);
        assertEquals("8", XGInfo.getXGBuildNumber());
        assertNull(XGInfo.getValue("XgAuthUrl"));
    }

    @Test
    public void assetsReplaceTheLocalCopyOnlyWhenTheirBuildIsNewer() throws IOException {
        writeLocalConfig("XgAppId=1024\n");
        XGInfo.loadFromLocalConfig(context);
        // SDKFactory.load's test: a missing build number is "", never null, and no build newer
        assertEquals("", XGInfo.getXGBuildNumber());
        assertEquals("", XGInfo.loadFromAssertGetBuildNumber(context));
        // Both build numbers are "", and compare("", "") is negative. An empty asset build
        // therefore never counts as newer than the local copy.
        assertTrue(XGHelpUtils.compare(XGInfo.loadFromAssertGetBuildNumber(context), XGInfo.getXGBuildNumber()) < 0);

        writeLocalConfig("XgBuildNumber=12\n");
        XGInfo.loadFromLocalConfig(context);
        // "13" is ahead of the loaded "12", and equal numbers compare as 0.
        assertTrue(XGHelpUtils.compare("13", XGInfo.getXGBuildNumber()) > 0);
        assertEquals(0, XGHelpUtils.compare("12", XGInfo.getXGBuildNumber()));
    }
}
