/*
 * Tests the Unity bridge by calling it as C# would. Each test clears the static lists of the
 * XGAdjust and MessageMonitor doubles and redirects System.out into a buffer. unityMessages keeps
 * only the printed lines that begin with the SYVERIOCallbackWrapper prefix, as method(payload).
 * The init and login test also starts a StandInServer and waits on the main looper. The PayInfo,
 * ad revenue and push tests run without a server.
 */
package com.syverio.client.api.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syverio.adjust.XGAdjust;
import com.syverio.client.api.XGApplication;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.message.unity3d.MessageUnity3DWrapper;
import com.syverio.message.impl.MessageActivityHandler;
import com.syverio.message.impl.MessageApplicationHandler;
import com.syverio.message.impl.MessageMonitor;
import com.syverio.standin.StandInServer;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Calls the bridge as Unity's C# does; what Unity would receive is read from the lines the
 * UnityPlayer stand-in prints for each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (the one instrumented package tells it apart), so the SDKs' singletons start as
// in a new game process, without the activity an earlier test class's game left in them.
@Config(application = XGApplication.class, instrumentedPackages = "com.syverio.client.api.unity3d")
public class SYVERIOUnity3DWrapperTest {

    /**
     * The autoflushing PrintStream writes here, so each printed line can be read at once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureStdout() {
        // These static lists outlive a test; clearing them first means each assertion sees only
        // this test's calls.
        XGAdjust.events.clear();
        XGAdjust.adRevenues.clear();
        MessageMonitor.pushStarts.clear();
        // Kept so restoreStdout can put the real stream back; otherwise later output would keep
        // going into this buffer.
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
        // Re-parses the whole buffer on each call, so callers get every message so far in print
        // order.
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
        // At most 200 passes of 25 ms, about 5 seconds. It returns whatever arrived even if fewer
        // than count, leaving the assertion to fail.
        for (int i = 0; i < 200 && unityMessages().size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return unityMessages();
    }

    @Test
    public void initAndLoginAnswersReachUnity() throws Exception {
        // The game's settings (test assets) name the stand-in server on this port.
        StandInServer server = new StandInServer(18601);
        // A device without Play services.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // setCallback comes after the activity is set up, yet OnInitSuccess must still reach
            // Unity.
            Robolectric.buildActivity(XGUnityActivityForV4.class).setup();
            SYVERIOUnity3DWrapper.getInstance().setCallback();
            SYVERIOUnity3DWrapper.getInstance().login("");

            // The player closes the account SDK's login dialog.
            for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof FenredorAccountLoginDialog); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Moves the clock on a second before the close click, as the clicks in the other
            // end-to-end test do.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Closing the login dialog cancels the login, which Unity receives as OnLoginCancel
            // after OnInitSuccess.
            ShadowDialog.getLatestDialog().findViewById(R.id.lyt_close).performClick();

            assertEquals(Arrays.asList("OnInitSuccess()", "OnLoginCancel()"), awaitUnityMessages(2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void payJsonFromUnityBecomesPayInfo() {
        // Each JSON key maps onto the PayInfo field of the same name; the number 600 reads back as
        // the int 600.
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
        // The revenue JSON must reach trackAdjustAdRevenue unchanged and never the event path.
        SYVERIOUnity3DWrapper.getInstance().trackAdjustAdRevenue("{\"source\":\"admob\",\"revenue\":0.02}");

        assertEquals(Arrays.asList("{\"source\":\"admob\",\"revenue\":0.02}"), XGAdjust.adRevenues);
        assertTrue(XGAdjust.events.isEmpty());
    }

    @Test
    public void pushStartsForUnityAndItsMessagesReachUnity() {
        // Set before the start, so startXGMsgPush pairs it with the uid as uid:token.
        MessageActivityHandler.deviceToken = "token-1";
        MessageUnity3DWrapper.getInstance().setCallback();
        MessageUnity3DWrapper.getInstance().startXGMsgPush("uid-7");

        assertEquals(Arrays.asList("uid-7:token-1"), MessageMonitor.pushStarts);

        // Calls on the static listener reach Unity as DealWithDeviceToken and OpenUrl, with the
        // argument in parentheses.
        MessageApplicationHandler.listener.dealWithDeviceToken("token-1");
        MessageApplicationHandler.listener.openUrl("https://127.0.0.1/news");
        assertEquals(Arrays.asList("DealWithDeviceToken(token-1)", "OpenUrl(https://127.0.0.1/news)"),
                unityMessages());
    }
}
