package com.syverio.pay.google.util;

import android.app.Activity;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.pay.google.entity.ConsumeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class XGGoogleUtil {

    private static final String GOOGLE_CHANNEL_ID = "google";
    private static final String KEY_EncodedPublicKey = "google_EncodedPublicKey";

    private static String googlePublicKey;

    public static String getXgTradeNo(Purchase purchase) {
        try {
            JSONObject originalJsonJO = new JSONObject(purchase.getOriginalJson());
            String xgTradeNo = originalJsonJO.getString("obfuscatedProfileId");
            return xgTradeNo;
        } catch (JSONException e) {
            LogUtils.e("get xgTradeNo failed. Exception is " + e.getMessage());
        }
        return null;
    }

    public static void payNotifyXgServer(final Activity activity, final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        final String xgTradeNo = XGGoogleUtil.getXgTradeNo(purchase);
        final String googleTradeNo = purchase.getOrderId();

        // A pending purchase returns here without being reported and without a retry being
        // scheduled, so a later call is needed once the purchase completes.
        if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
            LogUtils.i("该笔订单是待处理的交易，还需要用户完成交易后再通知服务器, xgTradeNo=" + xgTradeNo + " googleTradeNo="
                    + googleTradeNo);
            return;
        }
        final String originalJson = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        // The URL is the recharge base URL, then /pay-notify/google/, then the app id, then /v3;
        // both notifiers post to this same address.
        final String url = XGInfo.getXGRechargeUrl() + "/pay-notify/google/" + XGInfo.getXGAppId() + "/v3";

        ConsumeInfo consumeInfo = new ConsumeInfo(
                originalJson,
                signature
        );
        // 打点日志
        XGEvent.onEventNotify(XGEvent.PayNotifyStart, XGEvent.PayNotifyStartVal, xgTradeNo,googleTradeNo);
        LogUtils.i("payNotifyXgServer param:" + consumeInfo.toJsonStr());

        // 执行HttpPost
        HttpUtils.executeHttpPost(url, consumeInfo.toJsonStr(), true, new IHttpExecuteCallback() {
            @Override
            public void callback(int res, String errorMsg) {
                // The finish event is logged for every reply before the status is checked, so each
                // attempt logs both start and finish whatever the outcome.
                XGEvent.onEventNotify(XGEvent.PayNotifyFinish, XGEvent.PayNotifyFinishVal, xgTradeNo,googleTradeNo);
                if (res == 200) {
                    // 打点日志
                    XGEvent.onEventNotify(XGEvent.PayNotifySuccess, XGEvent.PayNotifySuccessVal, xgTradeNo,googleTradeNo);
                    // 支付回调了一次，就消耗一次。
                    // 订单号以"&"结尾时只确认，不消耗
                    if (xgTradeNo != null && xgTradeNo.endsWith("&")) {
                        // A null trade number, as returned when the JSON lacks the field, fails
                        // the endsWith test and goes to the consume branch.
                        BillingUtil.getInstance().acknowledgePurchase(purchase);
                    } else {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        BillingUtil.getInstance().consumeAsync(consumeParams);
                    }
                } else {
                    //fail
                    LogUtils.e("payNotifyXgServer fail , network response fail code :" + res);
                    XGEvent.onEventNotify(XGEvent.PayNotifyFail, XGEvent.PayNotifyFailVal, xgTradeNo,googleTradeNo);
                    // The retry runs inside this callback and blocks the callback's thread for 15
                    // seconds before posting again. It repeats after every further failure.
                    XGGoogleUtil.payNotifyXgServerAgain(activity, purchase);
                }
            }
        });
    }

    public static void resubscribeByGooglePlayNotifyXgServer(final Activity activity, final Purchase purchase, RoleInfo roleInfo) {
        if (purchase == null) {
            return;
        }
        if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
            LogUtils.i("该笔订单是待处理的交易，还需要用户完成交易后再通知服务器,  googleTradeNo = " + purchase.getOrderId());
            return;
        }
        final String xgPlanId = XGInfo.getXGPlanId();
        final String originalJson = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        final String url = XGInfo.getXGRechargeUrl() + "/pay-notify/google/" + XGInfo.getXGAppId() + "/v3";

        ConsumeInfo consumeInfo = new ConsumeInfo(
                originalJson,
                signature,
                roleInfo,
                xgPlanId
        );
        // 打点日志
        XGEvent.onEventNotify(XGEvent.PayNotifyStart, XGEvent.PayNotifyStartVal, "","");
        LogUtils.i("consumeInfo = " + consumeInfo.toJsonStr());

        // 执行HttpPost
        HttpUtils.executeHttpPost(url, consumeInfo.toJsonStr(), true, new IHttpExecuteCallback() {
            @Override
            public void callback(int res, String errorMsg) {
                XGEvent.onEventNotify(XGEvent.PayNotifyFinish, XGEvent.PayNotifyFinishVal, "","");
                if (res == 200) {
                    //打点日志
                    XGEvent.onEventNotify(XGEvent.PayNotifySuccess, XGEvent.PayNotifySuccessVal, "","");
                    // 支付回调了一次，就消耗一次。
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Unlike payNotifyXgServer, a successful reply here triggers both a consume
                    // and an acknowledge of the same purchase, in that order.
                    BillingUtil.getInstance().consumeAsync(consumeParams);
                    BillingUtil.getInstance().acknowledgePurchase(purchase);
                } else {
                    //fail
                    LogUtils.e("payNotifyXgServer fail , network response fail code :" + res);
                    XGEvent.onEventNotify(XGEvent.PayNotifyFail, XGEvent.PayNotifyFailVal, "","");
                    // Each retry reuses the same role object that was passed to the first attempt.
                    XGGoogleUtil.resubscribeByGooglePlayNotifyXgServerAgain(activity, purchase, roleInfo);
                }
            }
        });
    }

    protected static void resubscribeByGooglePlayNotifyXgServerAgain(final Activity activity, final Purchase purchase, RoleInfo roleInfo) {
        try {
            // The sleep is 15 * 1000 = 15000 ms. Throwable is caught, so any exception thrown
            // synchronously by the retried call is printed here instead of propagating.
            Thread.sleep(15 * 1000);
            XGGoogleUtil.resubscribeByGooglePlayNotifyXgServer(activity, purchase, roleInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected static void payNotifyXgServerAgain(final Activity activity, final Purchase purchase) {
        try {
            // Only InterruptedException is caught; if the sleep is interrupted, the call below is
            // skipped and this path does not report the purchase again.
            Thread.sleep(15 * 1000);
            XGGoogleUtil.payNotifyXgServer(activity, purchase);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
