/*
 * Drives the Google Play pay channel, created by class name as an XGChannel, under Robolectric
 * against a StandInServer. Each test seeds BillingClient's static product and owned-purchase
 * lists. It then calls pay, onEnterGame or getProductSubscription, and idles the main looper until
 * the PayCallBack has recorded an outcome or the store holds no purchase. setUp must write
 * sdk_config.properties, reload XGInfo and reset OrderService.isPaying before the channel's
 * onCreate and onResume, because the channel is only built after the config points at this test's
 * server. Purchases put straight into the store are signed with the same RSA key that
 * setNextPurchase is given.
 */
package com.syverio.pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.service.OrderService;
import com.syverio.client.core.utils.SignUtils;
import com.syverio.client.inner.XGChannel;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayImplTest {

    /**
     * The only product seeded in setUp, so any other id, such as "not_sold", has no product
     * details.
     */
    private static final String PRODUCT = "gems_100";

    private StandInServer server;
    private Activity activity;
    private XGChannel google;
    /**
     * The RSA private key read from the google_play_signing_key.txt resource. It signs the
     * purchases this test builds and is handed to setNextPurchase.
     */
    private PrivateKey playKey;
    /**
     * Synchronized because await reads these lists on the test thread while callbacks may add to
     * them from other threads.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final List<PayResult> payResults = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each of the five callbacks records its kind by name, so a test can assert the exact
     * sequence, for example ["cancel", "cancel"].
     */
    private final PayCallBack callBack = new PayCallBack() {
        @Override
        public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
            record("success", payResult);
        }

        @Override
        public void onPayFail(PayInfo payInfo, PayResult payResult) {
            record("fail", payResult);
        }

        @Override
        public void onPayCancel(PayInfo payInfo, PayResult payResult) {
            record("cancel", payResult);
        }

        @Override
        public void onPayProgress(PayInfo payInfo, PayResult payResult) {
            record("progress", payResult);
        }

        @Override
        public void onPayOthers(PayInfo payInfo, PayResult payResult) {
            record("others", payResult);
        }
    };

    /**
     * The PayResult is added before the kind. Once a test sees results.size() > i, payResults
     * already holds the matching entry at index i.
     */
    private void record(String what, PayResult payResult) {
        payResults.add(payResult);
        results.add(what);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets a free port be picked for each test; the tests read it back through
        // server.url().
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written before XGInfo.loadFromLocalConfig, so XgRechargeUrl names this test's server URL
        // followed by /recharge.
        File config = new File(activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("XgAppId=100001\nXgAppKey=5f643bc4aaa9f5b7f3ea1900a5daf751\nXgPlanId=1\nXgChannelId=fenredor\nXgApiVersion=3.3.0\n"
                    + "XgRechargeUrl=" + server.url() + "/recharge\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        XGInfo.loadFromLocalConfig(activity);
        // isPaying is static, so a value left by an earlier test would carry into this one unless
        // it is reset here.
        OrderService.isPaying = false;
        // The resource holds Base64 text of a PKCS#8 key. trim() drops a trailing newline that the
        // Base64 decoder would reject.
        try (InputStream in = getClass().getResourceAsStream("google_play_signing_key.txt")) {
            playKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                    Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim())));
        }
        // One in-app product priced at 1990000 micros, which is $1.99. payInfo's payAmount of 199
        // is the same amount in cents.
        BillingClient.setProducts(Collections.singletonList(new ProductDetails("{\"productId\":\"" + PRODUCT
                + "\",\"type\":\"inapp\",\"title\":\"100 gems\",\"description\":\"a bag of gems\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\","
                + "\"formattedPrice\":\"$1.99\"}}")));
        // Each test starts with no owned in-app purchases; tests that need one set it themselves.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, new ArrayList<>());

        // as XGChannelImpl.createGooglePayService and onCreate/onResume make it
        google = (XGChannel) Class.forName("com.syverio.pay.google.GooglePayImpl").newInstance();
        // The steps follow the activity lifecycle order. The idle afterwards runs whatever these
        // calls posted to the main looper before any test begins.
        google.onCreate(activity);
        google.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The channel is torn down before the server stops, while any requests it still has can
        // reach the server.
        google.onDestroy(activity);
        server.stop();
    }

    /**
     * The uid, role, zone and server ids match the role JSON and RoleInfo used later, so the
     * server and the channel can tie purchases to this player.
     */
    private PayInfo payInfo(String productId) {
        PayInfo info = new PayInfo();
        info.setUid("u-42");
        info.setRoleId("r-7");
        info.setZoneId("1");
        info.setServerId("2");
        info.setProductId(productId);
        info.setProductName("100 gems");
        info.setPayAmount(199);
        info.setGameTradeNo("game-1");
        info.setCustomInfo("{\"from\":\"shop\"}");
        return info;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so it waits at
     * least about 5 s. A final idle delivers callbacks posted by the last check. If done is
     * already true, the loop exits at i = 0 and only that final idle runs before the assert.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; results " + results, done.getAsBoolean());
    }

    /**
     * Asks a separate BillingClient what the store still owns. The query runs in the setup
     * callback, and the list is filled only by the callbacks that this idle delivers.
     */
    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        BillingClient store = BillingClient.newBuilder(activity).setListener((r, p) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                store.queryPurchasesAsync(BillingClient.ProductType.INAPP, (r, p) -> owned.addAll(p));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return owned;
    }

    /** The order's status on the stand-in server, asked as the SDK asks it. */
    private int orderStatus(String tradeNo) throws Exception {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("tradeNo", tradeNo));
        params.add(new BasicNameValuePair("xgAppId", "100001"));
        // The query carries tradeNo and xgAppId, signed by SignUtils the way the SDK signs its
        // requests.
        URL url = new URL(server.url() + "/recharge/pay/query-order-status/100001?" + SignUtils.generateSignRequestContent(params));
        try (InputStream in = url.openStream()) {
            // Reads data.status; the tests take 1 to mean the order was delivered.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("status");
        }
    }

    /**
     * The signature covers the UTF-8 bytes of the exact JSON string the Purchase is built from, so
     * the two stay consistent.
     */
    private Purchase signedPurchase(JSONObject json) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(playKey);
        signer.update(json.toString().getBytes(StandardCharsets.UTF_8));
        return new Purchase(json.toString(), Base64.getEncoder().encodeToString(signer.sign()));
    }

    /**
     * The orderId is derived from the token, for example "restore-1" gives GPA.TEST-restore-1.
     * acknowledged is false, like a fresh purchase.
     */
    private JSONObject purchaseJson(String token) throws Exception {
        return new JSONObject().put("orderId", "GPA.TEST-" + token).put("packageName", activity.getPackageName())
                .put("productId", PRODUCT).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", token)
                .put("acknowledged", false);
    }

    /** A pay the user leaves (the billing stand-in's default): its order stays open on the server. */
    private String cancelledPay() throws Exception {
        google.pay(activity, payInfo(PRODUCT), callBack);
        await(() -> !results.isEmpty());
        // With no setNextPurchase, the pay ends in a cancel. Its PayResult still carries the xg
        // trade number of the order the server created.
        assertEquals("cancel", results.get(0));
        // 2100 is the code a cancelled pay reports here; the broadcast test expects the same code.
        assertEquals(2100, payResults.get(0).getCode());
        return payResults.get(0).getXgTradeNo();
    }

    @Test
    public void purchaseCreatesOrderIsDeliveredConsumedAndEndsInSuccess() throws Exception {
        // Makes the next purchase flow return a purchased item signed with playKey.
        BillingClient.setNextPurchase(Purchase.PurchaseState.PURCHASED, playKey);
        google.pay(activity, payInfo(PRODUCT), callBack);
        // Waits for both the callback and an empty store, that is, until the purchase has also
        // been consumed.
        await(() -> !results.isEmpty() && owned().isEmpty());

        // Exactly one callback, so no progress or other kinds were reported before the success.
        assertEquals(Collections.singletonList("success"), results);
        PayResult result = payResults.get(0);
        assertEquals("game-1", result.getGameTradeNo());
        // the server's order was delivered by the notify, and the purchase consumed after it
        assertEquals(1, orderStatus(result.getXgTradeNo()));
    }

    @Test
    public void subscriptionQueryAnswersFromTheRolesDeliveredPurchase() throws Exception {
        BillingClient.setNextPurchase(Purchase.PurchaseState.PURCHASED, playKey);
        google.pay(activity, payInfo(PRODUCT), callBack);
        await(() -> !results.isEmpty() && owned().isEmpty());

        List<Object> answer = Collections.synchronizedList(new ArrayList<>());
        // Carries the same ids as payInfo, so the query matches the purchase just delivered for
        // this role.
        String role = new JSONObject().put("uid", "u-42").put("roleId", "r-7").put("zoneId", "1").put("serverId", "2")
                .put("productId", PRODUCT).toString();
        ((GooglePayImpl) google).getProductSubscription(PRODUCT, (code, info, result) -> {
            // The result string is stored before the code, so index 0 is the JSON answer and index
            // 1 is the code.
            answer.add(result);
            answer.add(code);
        }, role);
        await(() -> answer.size() == 2);

        assertEquals(XGErrorCode.SUCCESS, answer.get(1));
        assertTrue(new JSONObject((String) answer.get(0)).getJSONObject("data").getBoolean("subscribed"));
    }

    @Test
    public void bindCancelBroadcastCancelsThePayAlsoAfterTheActivityIsRecreated() throws Exception {
        // Leaves a cancelled pay, then recreates the activity with onDestroy, a new activity,
        // onCreate and onResume.
        cancelledPay();
        google.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        google.onCreate(activity);
        google.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // setPackage limits the broadcast to this app's receivers.
        activity.sendBroadcast(new Intent("xg.bind.cancel.action").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The second cancel comes from the broadcast, received after the activity was recreated.
        assertEquals(Arrays.asList("cancel", "cancel"), results);
        assertEquals(2100, payResults.get(1).getCode());
    }

    @Test
    public void productNotSoldFailsBeforeAnyOrder() throws Exception {
        // not_sold has no product details, so the pay fails; per the test name, this happens
        // before any server order is created.
        google.pay(activity, payInfo("not_sold"), callBack);
        await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList("fail"), results);
        assertEquals(2000, payResults.get(0).getCode());
        // The channel code is "-1", distinct from the SDK code 2000.
        assertEquals("-1", payResults.get(0).getChannelCode());
    }

    @Test
    public void unconsumedPurchaseIsRestoredOnEnterGameWithoutReplayingTheLastPay() throws Exception {
        // the user paid for this order but the app stopped before the notify
        String tradeNo = cancelledPay();
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(signedPurchase(
                purchaseJson("restore-1").put("obfuscatedAccountId", "u-42").put("obfuscatedProfileId", tradeNo))));

        RoleInfo role = new RoleInfo();
        role.setUid("u-42");
        role.setRoleId("r-7");
        // Entering the game makes the channel query the store's owned purchases.
        google.onEnterGame(role);
        await(() -> owned().isEmpty());

        // The restored purchase delivered the cancelled pay's order on the server.
        assertEquals(1, orderStatus(tradeNo));
        // the cancelled pay is not reported again as a success
        assertEquals(Collections.singletonList("cancel"), results);
    }

    @Test
    public void failedConsumeIsRetriedWhenThePurchaseIsQueriedAgain() throws Exception {
        String tradeNo = cancelledPay();
        List<Purchase> purchase = Collections.singletonList(signedPurchase(
                purchaseJson("retry-1").put("obfuscatedAccountId", "u-42").put("obfuscatedProfileId", tradeNo)));
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, purchase);
        // A RoleInfo with no fields set is enough to trigger the query.
        google.onEnterGame(new RoleInfo());
        // the store loses the item before the consume: every consume of it fails
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, new ArrayList<>());
        // BooleanSupplier cannot throw checked exceptions, so a failed status query becomes an
        // AssertionError.
        await(() -> {
            try {
                return orderStatus(tradeNo) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Gives the failing consume time to finish, and its callbacks time to run, before the item
        // returns to the store.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // back in the store, the next query consumes it
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, purchase);
        // A second query finds the delivered but unconsumed purchase and consumes it, leaving the
        // store empty.
        google.onEnterGame(new RoleInfo());
        await(() -> owned().isEmpty());
    }
}
