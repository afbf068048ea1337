/*
 * Runs the whole pay path from SYVERIO.pay through the channels SDKFactory loads, with order
 * creation and notification sent to the StandInServer. The BillingClient used here takes its
 * products, owned purchases and next purchase from static setters called by the test. setUp loads
 * the channels, replaces the config with this server's URLs, reloads XGInfo, and runs
 * channelOnCreate and onResume. Each pay callback is recorded as a name and a PayResult, and await
 * polls until a given count is reached.
 */
package com.syverio.client.fenredor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.service.OrderService;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's pay through SYVERIO, the fenredor channel and the Google pay channel it makes. */
@RunWith(RobolectricTestRunner.class)
public class XGChannelImplPayTest {

    private StandInServer server;
    private Activity activity;
    /**
     * The lists are synchronized because the test thread reads them while callbacks may add to
     * them from other threads.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final List<PayResult> payResults = Collections.synchronizedList(new ArrayList<>());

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
        }

        @Override
        public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        }
    };

    private void record(String what, PayResult payResult) {
        // The PayResult is added before the name, so by the time await sees results reach a count,
        // the matching entry is already in payResults.
        payResults.add(payResult);
        results.add(what);
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // isPaying is static and is cleared so a pay left open by another test cannot refuse this
        // one.
        OrderService.isPaying = false;
        // Lists one in-app product, gems_100, priced at 1,990,000 micros, which is 1.99 USD.
        BillingClient.setProducts(Collections.singletonList(new ProductDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\","
                + "\"title\":\"100 gems\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,"
                + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\"}}")));
        // No purchase is owned at the start, so any owned purchase later comes from this test's
        // purchase.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, new ArrayList<>());

        SDKFactory.load(activity);
        // the settings of this test's server in place of the example's copied from the assets
        File config = new File(activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("XgAprPf=865682\nRrZvaRiw=3i3w9b0t9j1u3335p0l0j4d8s6t2q2p5\nUtDrcxDg=5\nSoAfozcsyKm=hrlgupbt\n"
                    + "XgApiVersion=3.3.0\nXgRechargeUrl=" + server.url() + "/recharge\nXgAuthUrl=" + server.url() + "/auth\n"
                    + "sdk_env={\"sdkserver\":\"" + server.url() + "\"}\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        // The reload must follow the rewrite so XGInfo holds this server's recharge, auth and
        // sdkserver URLs before the channels start.
        XGInfo.loadFromLocalConfig(activity);
        SYVERIO.getInstance().channelOnCreate(activity, null);
        SYVERIO.getInstance().onResume(activity);
        // Idling runs the work that channelOnCreate and onResume posted to the main looper before
        // any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Each loaded channel gets onDestroy, which ends what the onCreate and onResume in setUp
        // started.
        for (com.syverio.client.inner.XGChannel channel : SDKFactory.getSDKs()) {
            channel.onDestroy(activity);
        }
        server.stop();
    }

    private PayInfo payInfo() {
        PayInfo info = new PayInfo();
        info.setUid("u-42");
        info.setRoleId("r-7");
        info.setProductId("gems_100");
        info.setPayAmount(199);
        info.setGameTradeNo("game-1");
        return info;
    }

    private void await(int count) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms; the final assertion prints the recorded names when the
        // count is not reached.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("results " + results, count, results.size());
    }

    @Test
    public void unpaidDefaultEndsInCancelAndTheResumedChannelHearsBindCancel() throws Exception {
        // With no next purchase set, the billing flow is not paid and the game receives a cancel.
        SYVERIO.getInstance().pay(activity, payInfo(), callBack);
        await(1);
        assertEquals("cancel", results.get(0));
        // The cancel still carries a trade number, so an order was created before the purchase
        // ended.
        assertFalse(payResults.get(0).getXgTradeNo().isEmpty());

        // registered through XGChannelImpl.onResume
        activity.sendBroadcast(new Intent("xg.bind.cancel.action").setPackage(activity.getPackageName()));
        // The broadcast alone produces a second cancel, with no second pay call.
        await(2);
        assertEquals(Arrays.asList("cancel", "cancel"), results);
    }

    @Test
    public void purchaseCreatesAnOrderAndEndsInSuccess() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/com/syverio/pay/google/google_play_signing_key.txt")) {
            // The resource text is Base64 of a PKCS#8 RSA private key, handed over with a
            // PURCHASED state for the next purchase.
            BillingClient.setNextPurchase(Purchase.PurchaseState.PURCHASED, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim()))));
        }
        SYVERIO.getInstance().pay(activity, payInfo(), callBack);
        await(1);

        assertEquals("success", results.get(0));
        // Success carries a non-empty trade number from the created order.
        assertTrue(payResults.get(0).getXgTradeNo().length() > 0);
        // the notify to the server ends in the consume
        for (int i = 0; i < 500 && !owned().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The purchase counts as consumed once no in-app purchase is owned; the loop above waits
        // up to 500 × 10 ms for that.
        assertTrue(owned().isEmpty());
    }

    /**
     * Connects a new BillingClient and queries in-app purchases from the setup callback; the idle
     * runs those callbacks, and the method returns what they added.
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
}
