package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.standin.StandInServer;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.manager.common.ChannelManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game as it uses the account SDK: its activity hands activity results to FenredorSDk, the SDK
 * is initialised against the stand-in account server, and every callback the game gets is noted
 * in {@link #events} ("init", "login:uid", "loginFailed:code", "cancel", "tp3fail:channel:code").
 */
public class GameRig {
    public static final String APP_ID = "200001";
    public static final String APP_KEY = "c7e14a9b2d5f4e8a9b3c6d1e0f2a4b5c";

    public final List<String> events = new ArrayList<>();
    public final StandInServer server;
    public final GameActivity game;

    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            FenredorSDk.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public GameRig(boolean webFacebook) throws Exception {
        server = new StandInServer(0);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("com.velberia.fenredor.sdk_env", server.url());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The clock starts again with each test, the fast-click guard's last tap doesn't.
        java.lang.reflect.Field lastClick = com.velberia.fenredor.android.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
        // Channels of an earlier init stay subscribed to the event bus; only this init's may answer.
        for (ChannelApi channel : ChannelManager.getInstance().getChannelList().values()) {
            if (EventBus.getDefault().isRegistered(channel)) {
                EventBus.getDefault().unregister(channel);
            }
        }
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int eventValue, JSONObject json) {
            }

            @Override
            public void trackXGMonitorEvent(String eventId, String result, String msg, JSONObject json) {
                if ("ksThirdPartyLoginResult".equals(eventId) && "1".equals(result)) {
                    events.add("tp3fail:" + json.optString("tp3chan") + ":" + json.optString("code"));
                }
            }
        });
        FenredorSDk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                events.add("login:" + userData.getUid());
            }

            @Override
            public void onLoginFailed(int errCode, String errMsg) {
                events.add("loginFailed:" + errCode);
            }

            @Override
            public void onLoginCancel() {
                events.add("cancel");
            }

            @Override
            public void onLogoutFinish() {
                events.add("logout");
            }
        });
        FenredorSDk.getInstance().setServerUrl(server.url());
        FenredorSDk.getInstance().init(game, new InitParam.Builder().setAppId(APP_ID).setAppKey(APP_KEY)
                .setGoogleClientId("stand-in-client").setEnableWebFacebook(webFacebook)
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        events.add("init");
                    }

                    @Override
                    public void onInitFailed() {
                        events.add("initFailed");
                    }
                }).build());
        await(() -> events.contains("init"));
        // No third-party session is left over from an earlier test.
        ChannelManager.getInstance().logout(game);
        events.clear();
    }

    private boolean stopped;

    /** Stops the stand-in server (once): later requests fail as on a lost network. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from the network threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The game's login call; the dialogs ignore taps that follow each other too fast. */
    public void login() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FenredorSDk.getInstance().login(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login dialog the game's login call opened; taps the entry of the given login type. */
    public Dialog tapLoginType(String type) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(R.id.rv_login), R.id.tv_channel_name, type, 0);
        return dialog;
    }

    /** Taps the row of a list whose text view {@code textId} shows {@code text} (or that row's view {@code targetId}). */
    public static void tapRow(RecyclerView list, int textId, String text, int targetId) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(textId)).getText().toString())) {
                (targetId == 0 ? item : item.findViewById(targetId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Hands the activity the game started for a result the given answer, as the system would. */
    public void answer(int resultCode, Intent data) {
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the game started. */
    public Intent nextStarted() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    /** Waits for the login success screen, runs it, and returns the uid the game was told of. */
    public String finishLogin() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        await(() -> {
            Intent intent = shadowOf(game).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && FenredorLoginSuccessActivity.class.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        Robolectric.buildActivity(FenredorLoginSuccessActivity.class, started.get(0)).setup();
        for (String event : events) {
            if (event.startsWith("login:")) {
                return event.substring("login:".length());
            }
        }
        throw new AssertionError("no login callback: " + events);
    }

    /** Signs in through the login dialog with a Google account; returns the uid. */
    public String signInWithGoogle(String googleId) throws InterruptedException {
        com.google.android.gms.auth.api.signin.GoogleSignIn.setNextSignInAccount(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount(googleId, "id-token", "auth-" + googleId));
        login();
        tapLoginType("googleplay");
        answer(Activity.RESULT_OK, new Intent());
        return finishLogin();
    }

    /** The page a web sign-in shows, visited as a user who types {@code user} (or cancels); returns where it redirects. */
    public static String visit(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "&" + form).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** The WebView a web sign-in activity shows. */
    public static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
