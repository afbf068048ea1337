package com.syverio.client.api.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syverio.adjust.XGAdjust;
import com.syverio.client.api.XGApplication;
import com.syverio.client.message.unity3d.MessageUnity3DWrapper;
import com.syverio.message.impl.MessageActivityHandler;
import com.syverio.message.impl.MessageApplicationHandler;
import com.syverio.message.impl.MessageMonitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Calls the bridge as Unity's C# does; what Unity would receive is read from the lines the
 * UnityPlayer stand-in prints for each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGApplication.class)
public class SYVERIOUnity3DWrapperTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureStdout() {
        XGAdjust.events.clear();
        XGAdjust.adRevenues.clear();
        MessageMonitor.pushStarts.clear();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    /** The messages Unity received, as "method(payload)". */
    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            String prefix = "UnitySendMessage SYVERIOCallbackWrapper.";
            if (line.startsWith(prefix)) {
                messages.add(line.substring(prefix.length()));
            }
        }
        return messages;
    }

    @Test
    public void adRevenueReachesAdjustAsAdRevenue() {
        SYVERIOUnity3DWrapper.getInstance().trackAdjustAdRevenue("{\"source\":\"admob\",\"revenue\":0.02}");

        assertEquals(Arrays.asList("{\"source\":\"admob\",\"revenue\":0.02}"), XGAdjust.adRevenues);
        assertTrue(XGAdjust.events.isEmpty());
    }

    @Test
    public void pushStartsForUnityAndItsMessagesReachUnity() {
        MessageActivityHandler.deviceToken = "token-1";
        MessageUnity3DWrapper.getInstance().setCallback();
        MessageUnity3DWrapper.getInstance().startXGMsgPush("uid-7");

        assertEquals(Arrays.asList("uid-7:token-1"), MessageMonitor.pushStarts);

        MessageApplicationHandler.listener.dealWithDeviceToken("token-1");
        MessageApplicationHandler.listener.openUrl("https://127.0.0.1/news");
        assertEquals(Arrays.asList("DealWithDeviceToken(token-1)", "OpenUrl(https://127.0.0.1/news)"),
                unityMessages());
    }
}
