/*
 * Drives the SDK end to end through SYVERIO as ExampleGameActivity uses it. It runs against a
 * StandInServer on a fixed port, with one app registered in DataServer. Robolectric runs the UI on
 * the main looper while the SDK's requests run on their own threads, so each step waits through
 * idleUntil, which idles the looper and sleeps until a condition holds. Dialogs are found through
 * ShadowDialog and driven with type and click. Activities the SDK starts are built by
 * startActivities. Captchas are read back from the server's mailbox and sms outbox pages via
 * awaitText.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.model.XGLoginModel;
import com.syverio.client.core.service.OrderService;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.example.ExampleGameActivity;
import com.syverio.standin.DataServer;
import com.syverio.standin.StandInServer;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorRegisterDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's jobs through SYVERIO as the example game calls it, against the stand-in server on the
 * port the example's settings name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGApplication.class)
public class SYVERIOTest {

    /**
     * Any other value would leave the SDK calling a port nothing listens on.
     */
    private static final int PORT = 18601;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class, so each test makes fresh emails, mobile numbers or
        // event ids from System.nanoTime() to avoid colliding with data earlier tests left.
        server = new StandInServer(PORT);
        // Registers app 100001 on the DataServer before any game starts.
        DataServer.addApp("100001", "5f643bc4aaa9f5b7f3ea1900a5daf751");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test starts as a new game process would: no game callback, parked init result or order
     * in progress left from the previous test's game, no click a moment ago, and no Play services
     * on the device.
     */
    @Before
    public void newProcess() {
        SYVERIO.getInstance().setUserCallBack(null);
        // An hour is far longer than any gap between the previous test's last click and this
        // test's first.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        UserCallBackWrapper.initResult = null;
        OrderService.isPaying = false;
        // Declared on the application shadow, so any bind to this action fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void initPassesThePrivacyGateFetchesTheGameConfigAndReplaysToTheLateCallback() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The init result arrives after the config fetch on another thread; waiting for the first
        // callback avoids reading an empty list.
        idleUntil(() -> !game.callbacks.isEmpty());

        // The game set its callback after SYVERIO.onCreate, which had already initialised the channel
        assertEquals("onInitSuccess[0, Succes., ]", game.callbacks.get(0));
        // Init records the privacy agreement and caches the server's game config under
        // syverio_config_key.
        assertTrue(XGHelpUtils.isHadBeenAgree(game));
        assertTrue(XGSharePreferenceUtils.getInstance(game).getStringValue("syverio_config_key").contains("Stand-in Game"));
        // The first loaded SDK carries the channel id the settings name.
        assertEquals("fenredor", SDKFactory.getSDKs().get(0).getChannelId());
    }

    @Test
    public void initAfterAnEarlierAgreementStartsWithoutACachedGameConfig() throws Exception {
        // The player agreed on an earlier start whose config fetch failed
        XGSharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setLongValue("agreeXgPrivacyTime", System.currentTimeMillis());
        // An empty cached config is what the failed fetch left. Init must still succeed with only
        // the agreement on record.
        XGSharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setStringValue("syverio_config_key", "");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idleUntil(() -> !game.callbacks.isEmpty());

        assertEquals("onInitSuccess[0, Succes., ]", game.callbacks.get(0));
    }

    @Test
    public void emailLoginLogoutPayAndExit() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // A unique address per run, since accounts stay on the server for the whole class.
        String email = "player" + System.nanoTime() + "@example.com";
        register(game, email, "Secret123");
        // Logging out returns the game to a state where login shows the account dialog again.
        SYVERIO.getInstance().logout(game, "true");
        idleUntil(() -> last(game).equals("onLogoutFinish[0, logout success.]"));

        // Like click, moves the system clock on a second so this call is not close in time to the
        // previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        SYVERIO.getInstance().login(game, "");
        Dialog login = await(FenredorAccountLoginDialog.class);
        type(login, R.id.et_account, email);
        type(login, R.id.et_password, "Secret123");
        click(login, R.id.iv_agreement);
        click(login, R.id.btn_login);
        // startActivities always returns true, so on each pass it only builds any activity the
        // login started; the real condition is the login callback.
        idleUntil(() -> startActivities() && last(game).startsWith("onLoginSuccess"));

        // The game's server checks the authInfo the game got
        JSONObject authInfo = new JSONObject(new String(Base64.decode(
                last(game).replaceAll("onLoginSuccess\\[0, (.*)]", "$1"), Base64.NO_WRAP)));
        // authInfo above is the payload between "onLoginSuccess[0, " and the final "]",
        // base64-decoded into JSON holding uid and authToken. The check's answer is collected here
        // from another thread.
        AtomicReference<String> check = new AtomicReference<>();
        new XGLoginModel().login(authInfo.getString("authToken"), authInfo.getString("uid"), (code, result) -> check.set(result));
        idleUntil(() -> check.get() != null);
        // Code 0 in the check's JSON result means the token and uid were accepted.
        assertEquals(0, new JSONObject(check.get()).getInt("code"));

        // The store sells gems_100, but nothing is bought without a purchase: the billing stand-in
        // answers unpaid, which the Google channel reports as a cancelled purchase
        BillingClient.setProducts(Collections.singletonList(new ProductDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\","
                + "\"title\":\"100 gems\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,"
                + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\"}}")));
        // Buys gems_100 with an amount of 100; the product's 1990000 micros price is 1.99 USD.
        game.buy("gems_100", 100);
        idleUntil(() -> last(game).startsWith("onPay"));
        // The assertion message is the last callback itself, so a failure shows what arrived
        // instead.
        assertTrue(last(game), last(game).startsWith("onPayCancel[{\"code\":\"2100\","));
        // and the game's server holds the order created for the player
        AtomicReference<String> behavior = new AtomicReference<>();
        // Both paths set the reference, so the wait below ends either way; a failure then shows as
        // unparseable JSON or wrong fields.
        SYVERIO.getInstance().setAccountBehaviorCallback(new AccountBehaviorCallback() {
            @Override
            public void getAccountBehaviorSuccess(String behaviorInfo) {
                behavior.set(behaviorInfo);
            }

            @Override
            public void getAccountBehaviorFail(int code, String message) {
                behavior.set(message);
            }
        });
        SYVERIO.getInstance().getAccountBehavior();
        idleUntil(() -> behavior.get() != null);
        JSONObject orders = new JSONObject(behavior.get());
        assertEquals(authInfo.getString("uid"), orders.getString("uid"));
        // Exactly one order: the cancelled purchase still left an order for this uid on the
        // server.
        assertEquals(1, orders.getInt("orders"));

        // With no channel exiter, back reaches the game's onNoChannelExiter callback and the game
        // finishes itself.
        game.onBackPressed();
        assertEquals("onNoChannelExiter[]", last(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void dataEventReachesTheDataServer() throws Exception {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // A unique id, so a match among everything DataServer has received can only come from this
        // test.
        String eventId = "example.event." + System.nanoTime();
        SYVERIO.getInstance().onEvent(eventId, "label", 3, new JSONObject().put("level", 7));

        // Passes once any received message carries this event id; otherwise idleUntil fails after
        // 20 seconds.
        idleUntil(() -> {
            for (JsonObject message : DataServer.received()) {
                if (message.has("eventId") && eventId.equals(message.get("eventId").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void bindMobileAndGiftCodeAnswers() throws Exception {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        List<String> answers = new ArrayList<>();
        ActivityCallBack callBack = new ActivityCallBack() {
            @Override
            public void onSendCaptchaFinish(ResponseInfo responseInfo) {
                answers.add("captcha " + responseInfo.getCode());
            }

            @Override
            public void onBindMobileFinish(ResponseInfo responseInfo) {
                answers.add("bind " + responseInfo.getCode());
            }

            @Override
            public void onExchangeGiftCodeFinish(ResponseInfo responseInfo) {
                answers.add("gift " + responseInfo.getCode() + " " + responseInfo.getMsg());
            }
        };
        BindMobileInfo info = new BindMobileInfo();
        // The number varies per run: 13800000000 plus nanoTime mod 1000000; a nanoTime ending in
        // 123456 gives 13800123456.
        String mobile = String.valueOf(13800000000L + System.nanoTime() % 1000000);
        info.setMobile(mobile);
        info.setUid("10000001");
        info.setRoleId("r-1");
        info.setRoleName("hero");
        info.setZoneId("z-1");
        info.setServerId("s-1");
        // Each call answers once through callBack. Waiting for the list to grow by one keeps the
        // answers in call order.
        SYVERIO.getInstance().sendCaptcha(info, callBack);
        idleUntil(() -> answers.size() == 1);
        // The captcha just sent is read from the server's sms outbox for this number and passed to
        // bindMobile.
        SYVERIO.getInstance().bindMobile(info, awaitText("/activity/sms-outbox?mobile=" + mobile), callBack);
        idleUntil(() -> answers.size() == 2);
        // Role id r-<mobile> is new per run, so the first exchange of WELCOME100 succeeds; the
        // identical second call is refused.
        SYVERIO.getInstance().exchangeGiftCode("10000001", "r-" + mobile, "z-1", "s-1", "WELCOME100", "", "", "", callBack);
        idleUntil(() -> answers.size() == 3);
        SYVERIO.getInstance().exchangeGiftCode("10000001", "r-" + mobile, "z-1", "s-1", "WELCOME100", "", "", "", callBack);
        idleUntil(() -> answers.size() == 4);

        assertEquals("captcha 0", answers.get(0));
        assertEquals("bind 0", answers.get(1));
        assertEquals("gift 0 100 gems", answers.get(2));
        // The second redemption by the same role gets code 2002.
        assertTrue(answers.get(3), answers.get(3).startsWith("gift 2002"));
    }

    @Test
    public void callXGMethodReachesTheChannelMethod() throws Exception {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();

        assertTrue(SYVERIO.getInstance().isMethodSupport("getTimeZoneAndLanguage"));
        // callXGMethod dispatches by name to the channel method. The result is a JSON string whose
        // timeZoneId must be the device default.
        Object result = SYVERIO.getInstance().callXGMethod("getTimeZoneAndLanguage", null, null, "");
        assertNotNull(result);
        assertEquals(java.util.TimeZone.getDefault().getID(), new JSONObject((String) result).getString("timeZoneId"));
    }

    /** Makes an account on the stand-in server through the login dialog's register screen, as a player does. */
    private static void register(ExampleGameActivity game, String email, String password) throws Exception {
        Dialog login = await(FenredorAccountLoginDialog.class);
        // The register screen opens from a view in the login dialog.
        click(login, R.id.lyt_login_type_account_register);
        Dialog register = await(FenredorRegisterDialog.class);
        type(register, R.id.input_account_view, email);
        click(register, R.id.send_captcha_view);
        // The first run of six digits on this email's mailbox page is taken as the captcha.
        Matcher captcha = Pattern.compile("(\\d{6})").matcher(awaitText("/seasun/mailbox?email=" + email));
        assertTrue(captcha.find());
        type(register, R.id.input_captcha_view, captcha.group(1));
        type(register, R.id.input_password_view, password);
        click(register, R.id.agreement_view);
        click(register, R.id.confirm_view);
        // Registering also logs the player in, so it waits for the same login callback the login
        // dialog gives.
        idleUntil(() -> startActivities() && last(game).startsWith("onLoginSuccess"));
    }

    private static String last(ExampleGameActivity game) {
        // Gives "" when no callback has arrived, so equals and startsWith checks return false
        // instead of throwing.
        return game.callbacks.isEmpty() ? "" : game.callbacks.get(game.callbacks.size() - 1);
    }

    /** Starts the activities the app asked for, as the system would; true to keep idling. */
    private static boolean startActivities() {
        Intent intent;
        // Drains every started-activity intent and builds the class named in its component; the
        // loop ends when the shadow has none left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            } catch (ClassNotFoundException e) {
                // A started activity whose class is not on the test classpath fails the test.
                throw new AssertionError(e);
            }
        }
        return true;
    }

    private static Dialog await(Class<? extends Dialog> type) throws InterruptedException {
        // The SDK may create the dialog only after a network reply, so this waits until the latest
        // dialog is of the asked type and also shown.
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Idles the main looper while the SDK's requests run on their own threads. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 20-second wall-clock limit. The sleep gives the request threads time, and idle then
        // runs what they posted to the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each pass, so one that already holds returns at
            // once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void click(Dialog dialog, int id) {
        // Each click lands a second later on the system clock, so no two clicks fall within a
        // short interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        // Idles so text-change handlers have run before the next step reads or clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stand-in page (the mailbox, the sms outbox) once it has something, as the player reads it. */
    private static String awaitText(String path) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 100 ms for up to 20 seconds. An empty page means nothing was sent yet; the
        // first non-empty body is returned trimmed.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idles first, so a click waiting on the main looper can send its request before the
            // page is read.
            try (InputStream in = new URL(server.url() + path).openStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!text.isEmpty()) {
                    return text;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing at " + path);
    }
}
