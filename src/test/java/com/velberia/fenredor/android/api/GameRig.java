package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.standin.StandInServer;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game as it uses the SDK: its activity hands activity results to SYVERIO, SYVERIO loads the
 * {@code fenredor} channel from sdk_config.properties, which starts the account SDK against the
 * stand-in account server, and every user callback the game gets is noted in {@link #events}
 * ("login", "loginFailed:code", "cancel", "logout"; also "tp3fail:channel:code" for each failed
 * third-party sign-in the account SDK reports).
 */
public class GameRig {
    /**
     * Both values go into the sdk_config.properties the rig writes, as appId and appKey.
     */
    public static final String APP_ID = "200001";
    public static final String APP_KEY = "c7320497e6b901d818e9ea69282e64ff";

    public final List<String> events = new ArrayList<>();
    public final StandInServer server;
    public final GameActivity game;
    private static final String SDK_ENV = "com.velberia.fenredor.sdk_env";
    private final String manifestUrl;

    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * webFacebook becomes facebookEnableWeb in the written settings.
     */
    public GameRig(boolean webFacebook) throws Exception {
        server = new StandInServer(0);
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's sdk_env meta-data is saved so finish can put it back. It is replaced
        // before onApplicationAttachBaseContext, so the SDK started there sees this test's server.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        manifestUrl = info.applicationInfo.metaData.getString(SDK_ENV);
        info.applicationInfo.metaData.putString(SDK_ENV, server.url());
        SYVERIO.getInstance().onApplicationAttachBaseContext(app);
        // The game's settings (the app's local copy of sdk_config.properties) name this test's server.
        FileOutputStream out = new FileOutputStream(new File(app.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        // ISO-8859-1 is the encoding of .properties files. sdk_env is a JSON value naming the same
        // server.
        out.write(("XgChbgaixWh=zevgzmpl\nRrCyxNn=105755\nYhGhjNyc=4f5f6w6i6n3g7072y7s5b3j5f1a4u4k2\nSdUonbRnt=" + server.url()
                + "/auth\nXgPlanId=1\nXgApiVersion=3.2.0\nappId=" + APP_ID + "\nappKey=" + APP_KEY
                + "\nsdk_env={\"sdkserver\":\"" + server.url() + "\"}\ngoogleClientId=stand-in-client\nfacebookEnableWeb=" + webFacebook + "\n").getBytes("ISO-8859-1"));
        out.close();
        // The file is loaded only after it is fully written and closed.
        XGInfo.loadFromLocalConfig(app);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        forgetProcessState();
        SYVERIO.getInstance().setUserCallBack(new UserCallBack() {
            @Override public void onLoginSuccess(int code, String authInfo) { events.add("login"); }
            @Override public void onLoginFail(int code, String msg, String channelInfo) { events.add("loginFailed:" + channelInfo); }
            @Override public void onInitSuccess(int code, String msg, String channelInfo) { }
            @Override public void onInitFail(int code, String msg, String channelInfo) { }
            @Override public void onLoginCancel(int code, String message) { events.add("cancel"); }
            @Override public void onLogoutFinish(int code, String msg) { events.add("logout"); }
            @Override public void onActivationSuccess(int code, String authInfo) { }
            @Override public void onActivationFail(int code, String desMsg, String authInfo) { }
        });
        // What the privacy gate does once the player agreed: the channel starts the account SDK.
        Object before = ChannelManager.getInstance().getChannelList().get(FenredorChannelType.WHATSAPP);
        // Each test has its own server; the account SDK builds its client once per process.
        FenredorSDk.getInstance().setServerUrl(server.url());
        SYVERIO.getInstance().channelOnCreate(game, null);
        await(() -> ChannelManager.getInstance().getChannelList().get(FenredorChannelType.WHATSAPP) != before);
        // The program's own track callback is wrapped: every event is still forwarded. Only
        // ksThirdPartyLoginResult with result "1" is also noted in events.
        final TrackEventCallback program = CallbackManager.getInstance().getTrackEventCallback();
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int eventValue, JSONObject json) {
                program.trackWhaleSdkEvent(eventId, eventDesc, eventValue, json);
            }

            @Override
            public void trackXGMonitorEvent(String eventId, String result, String msg, JSONObject json) {
                if ("ksThirdPartyLoginResult".equals(eventId) && "1".equals(result)) {
                    events.add("tp3fail:" + json.optString("tp3chan") + ":" + json.optString("code"));
                }
                program.trackXGMonitorEvent(eventId, result, msg, json);
            }
        });
        // No third-party session is left over from an earlier test.
        ChannelManager.getInstance().logout(game);
        events.clear();
    }

    /**
     * finish calls stop, and a test may already have called it, so the server is stopped only
     * once.
     */
    private boolean stopped;

    /** Stops the stand-in server (once): later requests fail as on a lost network. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
    }

    /**
     * Ends the test's game: the account SDK goes back to the manifest's server, the settings to the
     * app's own sdk_config.properties, and what outlives a test in this process (the loaded
     * channels, the fast-click guard's last tap, channels subscribed to the event bus) is
     * forgotten, so the next test starts as a new game process.
     */
    public void finish() throws Exception {
        stop();
        Application app = RuntimeEnvironment.getApplication();
        // The state is restored in reverse of setup: manifest meta-data, the account SDK's server,
        // the loaded channels, then the settings from assets.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(SDK_ENV, manifestUrl);
        FenredorSDk.getInstance().setServerUrl(manifestUrl);
        SDKFactory.getSDKs().clear();
        XGInfo.loadFromAssertConfig(app);
        forgetProcessState();
    }

    private static void forgetProcessState() throws Exception {
        // The clock starts again with each test, the fast-click guard's last tap doesn't.
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With the clock starting near zero, a last tap at -1000 makes the first tap of a test
        // count as at least 1000 ms after the previous one.
        lastClick.setLong(null, -1000);
        // No account SDK init has finished yet in a new process.
        Field initResult = CallbackManager.class.getDeclaredField("initResult");
        initResult.setAccessible(true);
        initResult.set(CallbackManager.getInstance(), null);
        // Channels of an earlier init stay subscribed to the event bus; only the current init's may answer.
        for (ChannelApi channel : ChannelManager.getInstance().getChannelList().values()) {
            if (EventBus.getDefault().isRegistered(channel)) {
                EventBus.getDefault().unregister(channel);
            }
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from the network threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds of about 20 ms each, roughly ten seconds. The final idle
        // and check let a condition that turned true during the last sleep still pass.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The game's login call; the dialogs ignore taps that follow each other too fast. */
    public void login() {
        // The clock moves one second so the dialogs' fast-tap guard accepts the next tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        SYVERIO.getInstance().login(game, "");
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
        // The rows of a RecyclerView exist only once it has been laid out, which can take a looper
        // pass or a network answer.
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
        // Taking the request removes it from the started-for-result list, so each start can be
        // answered only once.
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

    /** Waits for the login success screen, runs it until the game hears of the login, and returns the signed-in uid. */
    public String finishLogin() throws InterruptedException {
        // While polling, any started activity other than the success screen is taken off the list
        // and dropped.
        List<Intent> started = new ArrayList<>();
        await(() -> {
            Intent intent = shadowOf(game).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && FenredorLoginSuccessActivity.class.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        // The logins are counted first, so the wait below needs a new login, not one from earlier
        // in the test.
        int logins = Collections.frequency(events, "login");
        Robolectric.buildActivity(FenredorLoginSuccessActivity.class, started.get(0)).setup();
        await(() -> Collections.frequency(events, "login") > logins);
        return DataManager.getInstance().getLoginUserInfo().getUid();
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
        // The form is appended after "&", so the URL must already carry a query string.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "&" + form).openConnection();
        // Redirects are not followed so the Location header can be read. It is null when the page
        // does not redirect.
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** The WebView a web sign-in activity shows. */
    public static WebView webViewOf(Activity activity) {
        // The web sign-in activity shows its WebView as the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
