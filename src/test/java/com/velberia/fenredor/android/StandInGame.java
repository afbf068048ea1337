package com.velberia.fenredor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.standin.StandInServer;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.RSAUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game under Robolectric started against a fresh stand-in server (port 0): it records the
 * game's callbacks, types into and clicks the SDK's dialogs, launches the activities the SDK
 * starts and reads the codes the server mails.
 */
public class StandInGame {
    /** The stand-in app whose config keeps the captcha on. */
    public static final String CAPTCHA_APP_ID = "200002";
    public static final String CAPTCHA_APP_KEY = "1bfd4c451552f7a4e2fa44d232a24868";

    public final StandInServer server;
    public final Activity activity;
    /** The game's callbacks in order: "init", "login uid", "failed code", "cancel", "logout". */
    public final List<String> callbacks = new ArrayList<>();
    /** The intents the SDK started besides its login-success screen (e.g. the browser). */
    public final List<Intent> started = new ArrayList<>();

    /**
     * Instances are made only by start and startCaptchaApp.
     */
    private StandInGame(StandInServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
    }

    /**
     * A game started as games start the SDK: SYVERIO's application and activity hooks with the
     * {@code fenredor} channel and the example's sdk_config (stand-in game 100001, account app
     * 200001), its hosts pointed at this run's server. The callbacks are SYVERIO's UserCallBack; "login" carries the uid of the auth info.
     */
    public static StandInGame start() throws Exception {
        // prepare runs first so the SDK's server URL and the sdk_env meta-data name this run's
        // server before any SYVERIO hook runs.
        StandInGame game = prepare();
        // As a new game process: no init result parked from the test before, no preferences held
        // from the test before's application, no Play services
        UserCallBackWrapper.initResult = null;
        // This clears the private static "instance" so the preferences are rebuilt for this test's
        // application. A rename of that field makes getDeclaredField throw.
        Field preferences = XGSharePreferenceUtils.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // Binding to the advertising id action then fails at once.
        shadowOf(game.activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        SYVERIO syverio = SYVERIO.getInstance();
        syverio.onApplicationAttachBaseContext(game.activity.getApplication());
        // The game's settings, copied from its assets on this first start, name this run's server
        File settings = new File(game.activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties");
        // ISO-8859-1 maps every byte to one char and back, so the rest of the file is written back
        // unchanged.
        String text = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.ISO_8859_1);
        // Every occurrence of the example's fixed host and port is replaced by this run's URL.
        Files.write(settings.toPath(), text.replace("http://127.0.0.1:18601", game.server.url()).getBytes(StandardCharsets.ISO_8859_1));
        // The rewritten settings must be reloaded before onApplicationCreate reads them.
        XGInfo.loadFromLocalConfig(game.activity);
        syverio.onApplicationCreate(game.activity.getApplication());
        syverio.setUserCallBack(new UserCallBack() {
            @Override
            public void onLoginSuccess(int code, String authInfo) {
                // authInfo is Base64 of a JSON object with a "uid". The basic decoder rejects line
                // breaks and URL-safe characters.
                String json = new String(Base64.getDecoder().decode(authInfo), StandardCharsets.UTF_8);
                game.callbacks.add("login " + JsonParser.parseString(json).getAsJsonObject().get("uid").getAsString());
            }

            @Override
            public void onLoginFail(int code, String msg, String channelInfo) {
                game.callbacks.add("failed " + code);
            }

            @Override
            public void onInitSuccess(int code, String msg, String channelInfo) {
                game.callbacks.add("init");
            }

            @Override
            public void onInitFail(int code, String msg, String channelInfo) {
                game.callbacks.add("init failed");
            }

            @Override
            public void onLoginCancel(int code, String message) {
                game.callbacks.add("cancel");
            }

            @Override
            public void onLogoutFinish(int code, String msg) {
                game.callbacks.add("logout");
            }

            // The activation callbacks are not recorded.
            @Override
            public void onActivationSuccess(int code, String authInfo) {
            }

            @Override
            public void onActivationFail(int code, String desMsg, String authInfo) {
            }
        });
        // The channel reports init at once and fetches the account config after: wait for both
        ConfigData before = DataManager.getInstance().getConfigData();
        syverio.onCreate(game.activity, null);
        game.await(() -> game.callbacks.contains("init") && DataManager.getInstance().getConfigData() != before);
        return game;
    }

    /**
     * FenredorSDk alone against the stand-in account app with the captcha on (200002): the channel
     * built by an earlier start keeps the account app it was built with.
     */
    public static StandInGame startCaptchaApp() throws Exception {
        // Unlike start, this touches no SYVERIO hook and resets no parked init result or
        // preferences.
        StandInGame game = prepare();
        // The channel hands the SDK its reporting target; here the reports go nowhere.
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int eventValue, JSONObject jsonObject) {
            }

            @Override
            public void trackXGMonitorEvent(String eventId, String eventDesc, String eventValue, JSONObject jsonObject) {
            }
        });
        FenredorSDk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                game.callbacks.add("login " + userData.getUid());
            }

            @Override
            public void onLoginFailed(int errCode, String errMsg) {
                game.callbacks.add("failed " + errCode);
            }

            @Override
            public void onLoginCancel() {
                game.callbacks.add("cancel");
            }

            @Override
            public void onLogoutFinish() {
                game.callbacks.add("logout");
            }
        });
        FenredorSDk.getInstance().init(game.activity, new InitParam.Builder().setAppId(CAPTCHA_APP_ID).setAppKey(CAPTCHA_APP_KEY)
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        game.callbacks.add("init");
                    }

                    @Override
                    public void onInitFailed() {
                        game.callbacks.add("init failed");
                    }
                }).build());
        // Only init is awaited here, not the account config.
        game.await(() -> game.callbacks.contains("init"));
        return game;
    }

    private static StandInGame prepare() throws Exception {
        StandInServer server = new StandInServer(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server URL goes into the package's application meta-data under sdk_env.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.velberia.fenredor.sdk_env", server.url());
        // The SDK's singletons outlive a test: the client is rebuilt for this run's server, and
        // the fast-click guard forgets the clock of the test before.
        FenredorSDk.getInstance().setServerUrl(server.url());
        forgetClicks();
        return new StandInGame(server, activity);
    }

    /** Runs the main looper (and the screens the SDK starts) until the condition holds, at most 10 s. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Pumping comes before the check, so work already due counts. After the deadline the
            // condition is still checked once more before failing.
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; callbacks " + callbacks, System.currentTimeMillis() < end);
            // The short sleep lets network threads answer between pumps.
            Thread.sleep(20);
        }
    }

    /** Waits until the game got the callback (e.g. "login 10000001" or "failed 1100"). */
    public void awaitCallback(String prefix) throws InterruptedException {
        // This is a prefix match: "login " accepts any uid, and "failed 1" would also accept
        // "failed 1100".
        await(() -> callbacks.stream().anyMatch(c -> c.startsWith(prefix)));
    }

    /** Runs what is due on the main looper; a started login-success screen is launched as Android would. */
    public void pump() {
        // idle runs only the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // A launched screen may start further activities, so the loop drains them and idles after
        // each one.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents, such as the browser's, have no component and are only recorded.
            if (intent.getComponent() != null && FenredorLoginSuccessActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // setup runs create, start and resume, so the screen's own start-up code runs
                // here.
                Robolectric.buildActivity(FenredorLoginSuccessActivity.class, intent).setup();
            } else {
                started.add(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The newest showing dialog of this type, waiting for it to open. */
    public <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        // The list is never cleared, but only the pass that succeeds adds to it. The last entry is
        // therefore the last matching dialog in shown order.
        List<T> found = new ArrayList<>();
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found.add(type.cast(d));
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    public void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** A user's tap: a second after the last one, so no fast-click guard drops it. */
    public void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** Clicks and waits for the toast the SDK shows with the answer (e.g. "code sent"). */
    public void clickForToast(Dialog dialog, int id) throws InterruptedException {
        // The count is taken before clicking, so a toast shown during the click's pump still
        // counts.
        int toasts = ShadowToast.shownToastCount();
        click(dialog, id);
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * The clock is advanced before every click, including clicks on rows from row().
     */
    public void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        pump();
    }

    /** A row of the shown list (user center, history menu), laid out as on screen. */
    public View row(RecyclerView list, int position) {
        // The RecyclerView binds no rows until it is measured and laid out. A row outside the
        // 1000x2000 area has no holder, and the call fails on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last code the server mailed to this address. */
    public String mailedCode(String email) throws Exception {
        String mailbox;
        try (InputStream in = new URL(server.url() + "/seasun/mailbox?email=" + email).openStream()) {
            mailbox = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        // The code is whatever follows the last space. For example, a mailbox ending "code 482913"
        // gives "482913", and text with no space is returned whole.
        return mailbox.substring(mailbox.lastIndexOf(' ') + 1);
    }

    /** Registers an email account straight through the SDK's RetrofitManager (no dialog). */
    public UserInfo registered(String email, String password) throws Exception {
        RetrofitManager api = RetrofitManager.getInstance();
        // The code must be sent before mailedCode reads it, otherwise the mailbox holds no code or
        // an older one.
        assertTrue(api.sendCaptcha(email, "register", "").blockingFirst().isSuccess());
        // The password is RSA-encrypted before it is sent, for registration and login alike.
        return api.register(email, mailedCode(email), RSAUtils.encryptByPublicKey(password)).blockingFirst().getData();
    }

    /** The server's answer code to an email login with this password. */
    public int loginCode(String email, String password) {
        return RetrofitManager.getInstance().verifyAccount(new RequestLogin("mail", email, RSAUtils.encryptByPublicKey(password)))
                .blockingFirst().code;
    }

    /**
     * These are all static or server state, so each test must undo them or the next test inherits
     * them.
     */
    public void stop() throws Exception {
        server.stop();
        forgetClicks();
        FenredorSDk.setTrackEventCallback(null);
    }

    /** The fast-click guard keeps the last click time of a test's clock; the next test's clock starts over. */
    private static void forgetClicks() throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -500);
    }
}
