/*
 * Drives LoginService.onLoginSuccess against the local StandInServer. loginAs writes a config with
 * the given app id, key and auth URL, reloads XGInfo and returns an authInfo built for that game.
 * The login's answer arrives later, through the UserCallBack field or through a dialog. So each
 * test polls, idling the main looper so that posted work runs, until the callback has set result
 * or the expected dialog or toast appears.
 */
package com.syverio.client.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.GameConfig;
import com.syverio.client.core.dialog.ToastDialog;
import com.syverio.client.core.dialog.XGActivationDialog;
import com.syverio.client.core.utils.RUtil;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The activation-code check after login, against the stand-in game server: game 100001 asks for
 * no code, game 100002 asks for one and (like the stand-in) accepts none.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Holds the last login outcome as text; null means no outcome yet, which both the polling
     * loops and the assertNull checks rely on.
     */
    private String result;

    private final UserCallBack userCallBack = new UserCallBack() {
        @Override public void onLoginSuccess(int code, String authInfo) { result = "success " + code; }
        // Builds the text as "fail", then code, channelInfo and msg in that order; for example
        // code 1600, channelInfo "1200" and an empty msg give "fail 1600 1200 ".
        @Override public void onLoginFail(int code, String msg, String channelInfo) { result = "fail " + code + " " + channelInfo + " " + msg; }
        @Override public void onInitSuccess(int code, String msg, String channelInfo) { }
        @Override public void onInitFail(int code, String msg, String channelInfo) { }
        @Override public void onLoginCancel(int code, String message) { }
        @Override public void onLogoutFinish(int code, String msg) { }
        @Override public void onActivationSuccess(int code, String authInfo) { }
        @Override public void onActivationFail(int code, String desMsg, String authInfo) { }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new GameConfig is installed before each test, so settings left by an earlier login do
        // not carry over.
        GameConfig.setInstance(new GameConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String loginAs(String appId, String appKey) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write(("XgAppId=" + appId + "\nXgAppKey=" + appKey + "\nXgAuthUrl=" + server.url() + "/auth\nXgPlanId=1\nXgApiVersion=3.2.0\n")
                .getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(activity);
        XGInfo.setChannelId("fenredor");
        // The authInfo is built after the config is loaded, so it belongs to the game just
        // configured; the refusal test relies on switching games after this call.
        return AuthService.authInfo("fenredor", "1", "token-1", "u-1", "", "");
    }

    private void awaitResult() throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds; on timeout it returns quietly and
        // leaves the failure to the assertion that follows.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // Uses the same five-second bound, but waits until the newest dialog is of the given type
        // rather than for a callback.
        for (int i = 0; i < 200 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gameWithoutCodesLogsInAfterTheServerSaysSo() throws Exception {
        String authInfo = loginAs("100001", "5f643bc4aaa9f5b7f3ea1900a5daf751");
        LoginService.onLoginSuccess(activity, userCallBack, 0, authInfo, "fenredor");
        // No result exists right after the call, so success is not reported synchronously; it
        // comes only after the server replies.
        assertNull(result);
        awaitResult();
        assertEquals("success 0", result);
    }

    @Test
    public void codeDialogRefusesAnUnknownCodeAndClosingFailsTheLogin() throws Exception {
        String authInfo = loginAs("100002", "9dbf6244dd5cfb0e852de9723a1a4b1b");
        LoginService.onLoginSuccess(activity, userCallBack, 0, authInfo, "fenredor");
        // Game 100002 asks for a code, so the login waits on the activation dialog instead of
        // calling the callback.
        awaitDialog(XGActivationDialog.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        android.view.View active = dialog.findViewById(RUtil.getId(activity, "bt_active"));
        // The activate button stays disabled while the input is empty, and entering any text
        // enables it.
        assertFalse(active.isEnabled());
        ((EditText) dialog.findViewById(RUtil.getId(activity, "et_activation_input"))).setText("BETA-0001");
        assertTrue(active.isEnabled());
        active.performClick();
        // Waits for the toast with the same 200 × 25 ms bound as the other polls.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("activation code BETA-0001 is not valid", ShadowToast.getTextOfLatestToast());
        // A refused code keeps the dialog open and reports nothing to the callback, so the player
        // can try again.
        assertTrue(dialog.isShowing());
        assertNull(result);

        // Only closing the dialog ends the login; the idle lets the dismissal and the fail
        // callback run before the checks.
        dialog.findViewById(RUtil.getId(activity, "img_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // This is code 1600 with channelInfo "1200" and an empty msg, as formatted by the
        // callback.
        assertEquals("fail 1600 1200 ", result);
    }

    @Test
    public void authInfoOfAnotherGameIsRefusedThroughTheTipsDialog() throws Exception {
        String otherGames = loginAs("100001", "5f643bc4aaa9f5b7f3ea1900a5daf751");
        // The config is switched to game 100002 after the authInfo for 100001 was built, so the
        // login presents another game's authInfo.
        loginAs("100002", "9dbf6244dd5cfb0e852de9723a1a4b1b");
        LoginService.onLoginSuccess(activity, userCallBack, 0, otherGames, "fenredor");
        awaitDialog(ToastDialog.class);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The refusal is held back while the tips dialog shows; it reaches the callback only when
        // the confirm button is clicked.
        assertNull(result);

        tips.findViewById(RUtil.getId(activity, "bt_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm click yields code 1600, channelInfo "1004" and msg "authInfo invalid".
        assertEquals("fail 1600 1004 authInfo invalid", result);
    }
}
