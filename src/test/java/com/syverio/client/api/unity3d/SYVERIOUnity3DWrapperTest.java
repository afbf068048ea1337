package com.syverio.client.api.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syverio.adjust.XGAdjust;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.XGApplication;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.message.unity3d.MessageUnity3DWrapper;
import com.syverio.message.impl.MessageActivityHandler;
import com.syverio.message.impl.MessageApplicationHandler;
import com.syverio.message.impl.MessageMonitor;
import com.syverio.standin.StandInServer;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // SYVERIO lives as long as the sandbox: later tests must not find Unity's exit callback.
        SYVERIO.getInstance().setExitCallBack(null);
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

    /** Polls the main looper until Unity got count messages or a few seconds passed. */
    private List<String> awaitUnityMessages(int count) throws InterruptedException {
        for (int i = 0; i < 200 && unityMessages().size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return unityMessages();
    }

    @Test
    public void initAndLoginAnswersReachUnity() throws Exception {
        // Started by its activity, with Unity registering for the answers and asking for a login.
        StandInServer server = new StandInServer(0);
        try {
            // The game's config as the SDK unpacks it, then the app starts with it.
            Application app = RuntimeEnvironment.getApplication();
            FileOutputStream config = new FileOutputStream(new File(app.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
            config.write(("XgAppId=100001\nXgAppKey=5f2b8c1e9a7d4036b1e8c2f4a6d9e0b3\nXgChannelId=fenredor\nXgPlanId=1\n"
                    + "XgAuthUrl=" + server.url() + "/auth\nsdk_env={\"sdkserver\":\"" + server.url() + "\"}\n").getBytes("ISO-8859-1"));
            config.close();
            SYVERIO.getInstance().onApplicationAttachBaseContext(app);
            SYVERIO.getInstance().onApplicationCreate(app);

            Robolectric.buildActivity(XGUnityActivityForV4.class).setup();
            SYVERIOUnity3DWrapper.getInstance().setCallback();
            SYVERIOUnity3DWrapper.getInstance().login("");

            // Init is answered as soon as the channel starts; the account SDK has no keys in this
            // config, so it can't start and the login fails with the channel's code.
            assertEquals(Arrays.asList("OnInitSuccess()",
                    "OnLoginFail({\"code\":1100,\"msg\":\"login failed\",\"channelCode\":\"1100\"})"),
                    awaitUnityMessages(2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void payJsonFromUnityBecomesPayInfo() {
        PayInfo payInfo = SYVERIOUnity3DWrapper.getInstance().toPayInfo("{\"uid\":\"u-1\",\"productId\":\"gem_60\","
                + "\"payAmount\":600,\"roleId\":\"r-9\",\"serverId\":\"s-2\",\"gameTradeNo\":\"T-1\"}");

        assertEquals("u-1", payInfo.getUid());
        assertEquals("gem_60", payInfo.getProductId());
        assertEquals(600, payInfo.getPayAmount());
        assertEquals("r-9", payInfo.getRoleId());
        assertEquals("s-2", payInfo.getServerId());
        assertEquals("T-1", payInfo.getGameTradeNo());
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
