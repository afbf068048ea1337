/*
 * Checks that XGWebActivity, started with activityType GIFT and role extras, loads the configured
 * activity URL with "/gift.html" and a query of roleId, zoneId, serverId, channelId and xgAppId in
 * that order. The config file and channel id are set before the activity is built, so it reads
 * them during setup.
 */
package com.syverio.client.webactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.utils.XGInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGWebActivityTest {

    @Test
    public void giftPageCarriesTheRoleAndChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write("XgAppId=1024\nXgActivityUrl=http://127.0.0.1:9/activity\n".getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(context);
        XGInfo.setChannelId("fenredor");

        Intent intent = new Intent(context, XGWebActivity.class)
                .putExtra("activityType", "GIFT").putExtra("roleId", "r1").putExtra("zoneId", "z1").putExtra("serverId", "s1");
        XGWebActivity activity = Robolectric.buildActivity(XGWebActivity.class, intent).setup().get();

        // The web view's id is found by name through the app resources.
        ProgressWebView webView = activity.findViewById(context.getResources().getIdentifier("ad_web_view", "id", context.getPackageName()));
        assertEquals("http://127.0.0.1:9/activity/gift.html?roleId=r1&zoneId=z1&serverId=s1&channelId=fenredor&xgAppId=1024",
                shadowOf(webView).getLastLoadedUrl());
    }
}
