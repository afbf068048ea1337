/*
 * Checks that monitor events stored by MonitorCacheManager stay in its store until the monitor
 * server accepts them, and that they are sent in batches of ten. The test stores twelve events and
 * points XGMonitor at a path the server lacks, then at one it serves. For each URL it rewrites the
 * config and clears XGMonitor's singleton. It then runs the handler's SEND_CACHED_EVENT case
 * directly and counts what is left.
 */
package com.syverio.client.core.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh server is made with each test instance and stopped in tearDown, so no test sees
     * another's server.
     */
    private final StandInServer server;

    public MonitorCacheTest() throws Exception {
        server = new StandInServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Points the monitor at a new URL: XGMonitor reads it once, when its single instance is made. */
    private void monitorUrl(String url) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write(("XgMonitorUrl=" + url + "\nXgApiVersion=3.2.0\n").getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(context);
        // Setting the private static field to null through reflection makes the next XGMonitor use
        // build a new instance, which reads the URL that was just reloaded.
        Field instance = XGMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The handler is called directly with handleMessage rather than sent the message, so the send
     * runs on the test thread and the assertions after it can read the store at once.
     */
    private static void sendCachedEvents() {
        MonitorHandler handler = new MonitorHandler(Looper.getMainLooper());
        handler.handleMessage(handler.obtainMessage(MonitorHandler.SEND_CACHED_EVENT));
    }

    @Test
    public void cachedEventsStayUntilTheServerTakesThemTenAtATime() throws Exception {
        MonitorCacheManager cache = MonitorCacheManager.getInstance();
        cache.init(context);
        for (int i = 0; i < 12; i++) {
            cache.addEventToCacheDB(new JSONObject().put(XGMonitor.MSG_ID, "m" + i).put(XGMonitor.ACTION, "xgLaunch"));
        }

        monitorUrl(server.url() + "/nowhere");
        sendCachedEvents();
        // Twelve events are stored but ten are expected, so this read yields at most one batch of
        // ten; the failed send to /nowhere must leave that batch in place.
        assertEquals(10, cache.getEventsFromCacheDB().size());

        monitorUrl(server.url() + "/monitor");
        sendCachedEvents();
        // Once the server takes the sends, each call removes one batch: the twelve become two, and
        // the next call leaves zero.
        assertEquals(2, cache.getEventsFromCacheDB().size());
        sendCachedEvents();
        assertEquals(0, cache.getEventsFromCacheDB().size());
    }
}
