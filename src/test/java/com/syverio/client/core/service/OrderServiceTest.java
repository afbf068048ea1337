/*
 * Checks OrderService.createOrder against the StandInServer's recharge endpoint. A correctly keyed
 * order returns through OrderCallBack with a 20-digit trade number. A second call made while the
 * first is still pending fails at once with code 2070. A wrong app key comes back as code 2010
 * with the server's own code as channel code, and a reply changed on the way fails the client's
 * sign check. Answers land in the created and failed fields, which awaitAnswer polls.
 */
package com.syverio.client.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    private static final String APP_KEY = "5f643bc4aaa9f5b7f3ea1900a5daf751";

    private StandInServer server;
    private Activity activity;
    /**
     * Both fields stay null until an answer arrives; awaitAnswer stops on whichever is set first.
     */
    private CreateOrderResponse created;
    private PayResult failed;

    private final OrderCallBack orderCallBack = (payInfo, response) -> created = response;
    private final PayCallBack payCallBack = new PayCallBack() {
        @Override public void onPayFail(PayInfo payInfo, PayResult payResult) { failed = payResult; }
        @Override public void onPaySuccess(PayInfo payInfo, PayResult payResult) { }
        @Override public void onPayCancel(PayInfo payInfo, PayResult payResult) { }
        @Override public void onPayProgress(PayInfo payInfo, PayResult payResult) { }
        @Override public void onPayOthers(PayInfo payInfo, PayResult payResult) { }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // isPaying is static, so it is cleared before each test; otherwise a pay left open by an
        // earlier test could refuse this test's first order.
        OrderService.isPaying = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void configure(String appKey, String rechargeUrl) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write(("XgEfzCq=586851\nNoOpcMzk=" + appKey + "\nXgRechargeUrl=" + rechargeUrl + "\nXgPlanId=1\nXgApiVersion=3.2.0\n").getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(activity);
        XGInfo.setChannelId("fenredor");
    }

    private static PayInfo payInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setUid("u-1");
        payInfo.setProductId("gems_600");
        payInfo.setGameTradeNo("g-1");
        payInfo.setProductUnitPrice(600);
        payInfo.setProductQuantity(1);
        payInfo.setTotalAmount(600);
        payInfo.setPayAmount(600);
        return payInfo;
    }

    private void createOrder() {
        OrderService.createOrder("fenredor", "1", activity, "channel-app", payInfo(), orderCallBack, payCallBack);
    }

    private void awaitAnswer() throws InterruptedException {
        // Runs at most 200 rounds of 25 ms and idles the main looper each round so callbacks
        // posted there run; on timeout it returns quietly.
        for (int i = 0; i < 200 && created == null && failed == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedOrderComesBackWithTheServersTradeNoAndARepeatIsThrottled() throws Exception {
        configure(APP_KEY, server.url() + "/recharge");
        createOrder();
        // The second call comes while the first is unanswered and fails synchronously, since
        // failed is checked with no wait.
        createOrder();
        assertEquals(2070, failed.getCode());

        // Clearing failed makes awaitAnswer wait for the first order's own answer rather than stop
        // at once on the 2070.
        failed = null;
        awaitAnswer();
        assertNull(failed);
        // The server's trade number must be exactly twenty digits.
        assertTrue(created.getTradeNo().matches("\\d{20}"));
    }

    @Test
    public void serverRefusalReachesThePayCallbackWithTheServerCode() throws Exception {
        // With a key that does not match game 100001, the server refuses the order.
        configure("not-the-game-key", server.url() + "/recharge");
        createOrder();
        awaitAnswer();
        assertNull(created);
        assertEquals(2010, failed.getCode());
        // The server's refusal code "1003" is passed on as the channel code, while the client's
        // own code is 2010.
        assertEquals("1003", failed.getChannelCode());
    }

    @Test
    public void replyAlteredOnTheWayFailsTheSignCheck() throws Exception {
        // passes the request to the stand-in game server and hands its reply on with another tradeNo
        server.handle("/altered", exchange -> {
            // Strips the "/altered" prefix, so a request to "/altered/recharge" is forwarded to
            // "/recharge" with the same raw query.
            String path = exchange.getRequestURI().getRawPath().substring("/altered".length());
            String query = exchange.getRequestURI().getRawQuery();
            JSONObject reply;
            try {
                // The request parameters are read from the query string, and the same query is
                // sent on to the real handler.
                reply = new JSONObject(new String(new URL(server.url() + path + "?" + query).openStream().readAllBytes(),
                        StandardCharsets.UTF_8));
                // Only data.tradeNo is replaced and every other field is passed on as received, so
                // the sign in the reply no longer matches its content.
                reply.getJSONObject("data").put("tradeNo", "20990101000000000001");
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
            StandInServer.Http.json(exchange, reply.toString());
        });
        // Pointing the recharge URL at the altering handler sends this test's order through it.
        configure(APP_KEY, server.url() + "/altered/recharge");
        createOrder();
        awaitAnswer();
        assertNull(created);
        assertEquals(2010, failed.getCode());
        assertEquals("[XG]order created failed, sign verify failed", failed.getMsg());
    }
}
