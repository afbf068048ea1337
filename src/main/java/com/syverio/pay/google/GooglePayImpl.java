/*
 * Connects a game's pay requests to Google Play Billing through BillingUtil and the platform's
 * order service. A pay call reports its start, picks in-app or subscription type from the pay
 * info, queries the product details, creates a server order carrying local price info, then starts
 * the purchase flow with the returned trade number. Purchase, cancel and failure updates come back
 * through the listener set up at creation, which hands the pending result to the game callback
 * once and reports it. Successful purchases are also sent to the server, using the role recorded
 * on entering the game where needed, and further methods expose product, subscription and purchase
 * queries through generic callbacks.
 */
package com.syverio.pay.google;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.service.OrderCallBack;
import com.syverio.client.core.service.OrderService;
import com.syverio.client.core.utils.SignUtils;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.report.XGReporter;
import com.syverio.pay.google.callback.InitiatePurchaseFailCallback;
import com.syverio.pay.google.callback.QueryProductListener;
import com.syverio.pay.google.util.BillingUtil;
import com.syverio.pay.google.util.LogUtils;
import com.syverio.pay.google.util.XGEvent;
import com.syverio.pay.google.util.XGGoogleUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity, pay info, callback and result fields hold one pay at a time, so a second pay call
 * before the first finishes replaces what the purchase handlers will report against.
 */
public class GooglePayImpl extends XGChannel {

    /**
     * Set by onCreate and by each pay; the broadcast retries and the server purchase notifications
     * use whichever activity was stored last.
     */
    private Activity mActivity;

    private BillingUtil mBillingUtil;

    /**
     * Replaced on each pay and read later by the purchase update handlers and the broadcast
     * receiver, which call it without a fresh argument.
     */
    private PayCallBack mPayCallBack;

    private PayInfo mPayInfo;

    /**
     * Pending result for the current pay: created only once the server order exists, carrying the
     * platform trade number, and set back to null by the first success, cancel or failure update,
     * so each pay reaches the game callback at most once.
     */
    private PayResult mPayResult;

    private static final String ACTION_PAY_BEGIN = "ksPayBegin";
    private static final String ACTION_PAY_RESULT = "ksPayResult";
    /**
     * These five actions are registered in onResume; bind cancel cancels the stored pay,
     * enter-game updates the role, and the other three re-run doPay.
     */
    private final String XG_BIND_CANCEL_ACTION = "xg.bind.cancel.action";
    private final String XG_BIND_SUCCESS_ACTION = "xg.bind.success.action";
    private final String XG_BIND_REFUSE_ACTION = "xg.bind.refuse.action";
    private final String XG_BIND_REFUSE_ACTION2 = "xg.cancel.bind.action";
    private final String XG_ENTER_GAME = "xg.enter.game.action";

    /**
     * Retry counter for failed consumes; it is one field shared by all purchase tokens and is
     * reset only by a successful consume.
     */
    private int consumeCount = 0;

    private RoleInfo currentRoleInfo = new RoleInfo();

    public GooglePayImpl() {
    }

    @Override
    public void onCreate(Activity activity) {
        this.mActivity = activity;
        LogUtils.i("BillingOnCreate");
        BillingOnCreate();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The null check keeps the receiver registered once across repeated resumes; onDestroy
        // sets it back to null so a later resume registers again.
        if (xgGoogleBroadcastReceiver == null) {
            xgGoogleBroadcastReceiver = new XGGooglePayBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(XG_BIND_CANCEL_ACTION);
            filter.addAction(XG_BIND_SUCCESS_ACTION);
            filter.addAction(XG_BIND_REFUSE_ACTION);
            filter.addAction(XG_BIND_REFUSE_ACTION2);
            filter.addAction(XG_ENTER_GAME);
            // From Android 13 (API 33) a dynamically registered receiver must declare whether it
            // is exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(xgGoogleBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(xgGoogleBroadcastReceiver, filter);
            }
        }
    }

    /**
     * Tags later reporting with Google as the payment channel, then connects the billing client;
     * the listener given here is how purchase and consume results enter this class.
     */
    private void BillingOnCreate() {
        // Tagging failures are caught so they cannot stop the billing connection below.
        try {
            SYVERIO.getInstance().addCommonAttribute("payment", "google");
            XGMonitor.getInstance().addCommonAttributes("tp3chan", "google");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // google 支付
        // 初始化BillingClient的时候，会连接
        mBillingUtil = BillingUtil.getInstance();
        mBillingUtil.clientConnection(mActivity, new BillingUtil.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                LogUtils.i("onBillingClientSetupFinished  success");
                LogUtils.i("isSubscriptionsSupported " + mBillingUtil.areSubscriptionsSupported());
                // Purchases are queried as soon as the client connects, so ones already owned are
                // looked up without waiting for a new pay.
                mBillingUtil.queryPurchases();
            }

            @Override
            public void onConsumeFinished(String token, BillingResult billingResult) {
                handleConsumeFinish(token, billingResult);
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                handlePurchasesUpdated(billingResult, purchases);
            }
        });
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        super.onEnterGame(roleInfo);
        this.currentRoleInfo = roleInfo;
        LogUtils.i("onEnterGame->开始查询奖励或漏单");
        mBillingUtil.queryPurchases();
    }

    @Override
    public String getChannelId() {
        return "google";
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // Stored before any billing call because the update handlers and the receiver read these
        // fields later instead of receiving them as arguments.
        this.mActivity = activity;
        this.mPayCallBack = payCallBack;
        this.mPayInfo = payInfo;
        // An exception from either call leads to one more doPay from the catch block.
        try {
            reportPayBegin();
            doPay(activity, payInfo, payCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            doPay(activity, payInfo, payCallBack);
        }
    }

    private void doPay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        String productType = BillingClient.ProductType.INAPP;
        // Subscription type comes only from the "type" field of the additional params; everything
        // else is bought as an in-app product.
        if(isSubscriptionPayType(payInfo)){
            productType = BillingClient.ProductType.SUBS;
        }
        InitiatePurchaseFailCallback failCallback = new InitiatePurchaseFailCallback(payInfo, payCallBack);
        // Copied into a final local because the lambda and anonymous listener below may capture
        // only effectively final variables.
        String finalProductType = productType;

        String productId = payInfo.getProductId();
        Runnable queryProductsRunnable = () -> BillingUtil.getInstance().queryProductDetails(productId, finalProductType, new QueryProductListener() {
            @Override
            public void QueryProductSuccess(List<ProductDetails> productDetailsList) {
                LogUtils.i("Start googlePay, productDetailsList = " + productDetailsList);
                createXgOrder(activity, payInfo, finalProductType, productDetailsList, payCallBack);
            }

            @Override
            public void QueryProductFailed(int code, String error) {
                failCallback.onInitiatePurchaseFail(code, error);
            }
        });
        // The query runs as a Runnable handed to executeServiceRequest; success moves on to
        // createXgOrder with the found details, failure goes to the InitiatePurchaseFailCallback
        // built above.
        BillingUtil.getInstance().executeServiceRequest(queryProductsRunnable);
    }

    private void createXgOrder(final Activity activity, final PayInfo payInfo,
                               final String productType, final List<ProductDetails> productDetailsList,
                               final PayCallBack payCallBack) {
        String channelCode;
        String planId = XGInfo.getXGPlanId();
        // With no product details no order is created and mPayResult is left as it was; the game
        // gets code 2000 with channel code "-1".
        if (productDetailsList == null || productDetailsList.isEmpty()) {
            channelCode = "-1";
            PayResult result = new PayResult(2000, "Pay failed", payInfo.getGameTradeNo());
            result.setChannelCode(channelCode);
            result.setChannelMsg("productDetailsList is empty");
            payCallBack.onPayFail(payInfo, result);
            return;
        }

        // Null custom info becomes empty text; when the text does not parse as a JSON object, the
        // catch below leaves it unchanged.
        String xgCustomInfo = payInfo.getCustomInfo() == null ? "" : payInfo.getCustomInfo();

        // Attach the local price info of the first product to the order's custom info
        try {
            JSONObject customInfoJson = new JSONObject(xgCustomInfo);
            ProductDetails productDetails = productDetailsList.get(0);
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            // Only the first product's one-time offer is read; when it is null, as for
            // subscription products, the JSON is rewritten without price fields.
            if (offerDetails != null) {
                // Micros divided by 10000 with integer division, so a price of 1,990,000 micros
                // (1.99) is stored as "199", and 1,234,567 micros as "123".
                customInfoJson.put("LocalPayAmount",   (offerDetails.getPriceAmountMicros() / 10000) + "");
                customInfoJson.put("LocalCurrencyName", offerDetails.getPriceCurrencyCode());
                customInfoJson.put("LocalProductName", productDetails.getTitle());
            }
            xgCustomInfo = customInfoJson.toString();
            LogUtils.i("createXgOrder customInfo: " + xgCustomInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The custom info with price fields and the pay callback are both handed to order
        // creation; the purchase flow starts only inside onOrderCreated.
        OrderService.createOrder(getChannelId(), planId, activity, XGInfo.getXGAppKey(), payInfo, new OrderCallBack() {
            @Override
            public void onOrderCreated(PayInfo info, CreateOrderResponse createOrderResponse) {
                String xgTradeNo = createOrderResponse.getTradeNo();
                // mPayResult is set before the flow is launched so the update handlers find a
                // pending result for this pay.
                mPayResult = new PayResult(2000, null, payInfo.getGameTradeNo(), xgTradeNo, "", "");
                // The product list from the query is passed on unchanged, together with the uid
                // and the new trade number.
                mBillingUtil.startPurchaseFlow(payInfo.getProductId(), productType, payInfo.getUid(), xgTradeNo, productDetailsList);
            }
        }, payCallBack, xgCustomInfo);
    }

    BroadcastReceiver xgGoogleBroadcastReceiver;

    /**
     * True only when additional params parse as JSON with "type" equal to "Subscription" in any
     * case, e.g. {"type":"subscription"}; null, empty or unparsable params give false.
     */
    public static boolean isSubscriptionPayType(PayInfo payInfo){
        if(payInfo.getAdditionalParams() == null || payInfo.getAdditionalParams().isEmpty()){
            return false;
        }

        try{
            JSONObject addParams = new JSONObject(payInfo.getAdditionalParams());
            String type = addParams.optString("type");
            if("Subscription".equalsIgnoreCase(type)){
                return true;
            }
        }catch (Throwable e){

        }

        return false;
    }

    /**
     * Code returned by getUserSubscription both when no matching purchase exists and when the
     * purchase query does not return OK.
     */
    private int USER_NOT_SUBSCRIBED = 3027;

    private void handlePurchasesUpdated(BillingResult billingResult,
                                        List<Purchase> purchases) {
        // OK goes to the success path, USER_CANCELED to the cancel path, and every other response
        // code to the failure path.
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        LogUtils.i(String.format(Locale.getDefault(), "handlePurchasesUpdated: code = %d msg = %s ", code, msg));
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                handleSuccessPurchaseUpdate(purchases, code, msg);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                handleCanceledPurchaseUpdate(purchases, code, msg);
                break;
            default:
                handleFailedPurchaseUpdate(billingResult, purchases, code, msg);
                break;
        }
    }

    /* Handles different from failed purchase events with appropriate actions */
    private void handleFailedPurchaseUpdate(BillingResult billingResult, List<Purchase> purchases, int code, String msg) {
        LogUtils.i("handleFailedPurchaseUpdate: failed to purchase");
        // Gives the game code 2000 "Pay failed" with the billing code and message as channel
        // fields, reports it, then clears mPayResult so a later update cannot report this pay
        // again.
        if (mPayResult != null && mPayInfo != null) {
            mPayResult.setChannelCode(String.valueOf(code));
            mPayResult.setChannelMsg(msg);
            mPayResult.setCode(2000);
            mPayResult.setMsg("Pay failed");
            if (null != mPayCallBack) {
                mPayCallBack.onPayFail(mPayInfo, mPayResult);
            }
            reportPayFailed(mPayInfo, mPayResult);
            mPayResult = null;
        }

        // Each purchase in a failed update triggers a 60023 event carrying its trade number,
        // whether or not a pay was pending.
        if (purchases != null) {
            //统计
            for (Purchase p : purchases) {
                XGEvent.onEventNotify("google_LaunchPurchaseFail", 60023, XGGoogleUtil.getXgTradeNo(p));
            }
        }

        LogUtils.e("error msg = " + billingResult.getDebugMessage() + "error code = " + billingResult.getResponseCode());

    }

    /* Handles different cases from canceled purchase events with appropriate actions */
    private void handleCanceledPurchaseUpdate(List<Purchase> purchases, int code, String msg) {
        LogUtils.i("handleCanceledPurchaseUpdate: canceled to purchase");
        // Same flow as a failure but with code 2100 and onPayCancel, reported as cancel.
        if (mPayResult != null && mPayInfo != null) {
            mPayResult.setChannelCode(String.valueOf(code));
            mPayResult.setChannelMsg(msg);
            mPayResult.setCode(2100);
            mPayResult.setMsg("Pay canceled");
            if (null != mPayCallBack) {
                mPayCallBack.onPayCancel(mPayInfo, mPayResult);
            }
            reportPayCancel(mPayInfo, mPayResult);
            mPayResult = null;
        }

        // Each purchase in a canceled update triggers a 60022 event carrying its trade number.
        if (purchases != null) {
            //统计
            for (Purchase p : purchases) {
                XGEvent.onEventNotify("google_LaunchPurchaseCancel", 60022, XGGoogleUtil.getXgTradeNo(p));
            }
        }
    }

    /* Handles different cases from successful purchase events with appropriate actions */
    private void handleSuccessPurchaseUpdate(List<Purchase> purchases, int code, String msg) {
        LogUtils.i("handleSuccessPurchaseUpdate: succeed to purchase");

        // Returning here skips the game callback as well, so with an empty list mPayResult stays
        // pending for a later update.
        if (null == purchases || purchases.isEmpty()) {
            LogUtils.w("purchases is empty.");
            return;
        }

        // mPayResult is only set once an order has been created and cleared once its result is
        // given. Purchases that arrive without a pending pay are only notified to the server, with
        // no game callback or report.
        if (mPayResult != null && mPayInfo != null) {
            mPayResult.setChannelCode(String.valueOf(code));
            mPayResult.setChannelMsg(msg);
            mPayResult.setCode(XGErrorCode.SUCCESS);
            mPayResult.setMsg("Succes.");

            if (null != mPayCallBack) {
                // The game hears of success before the purchases below are sent to the server.
                mPayCallBack.onPaySuccess(mPayInfo, mPayResult);
            }
            reportPaySuccess(mPayInfo, mPayResult);
            mPayResult = null;
        }

        for (Purchase purchase : purchases) {

            //区分是订阅补单还是普通支付补单
            LogUtils.i("purchase originalJson = " + purchase.getOriginalJson());
            try {
                JSONObject originalJsonJson = new JSONObject(purchase.getOriginalJson());
                if (!originalJsonJson.has("obfuscatedProfileId")) {
                    if (StringUtil.isEmpty(currentRoleInfo.getUid()) || StringUtil.isEmpty(currentRoleInfo.getRoleId())) {
                        LogUtils.i("currentUid or currentRoleUid is empty , skip pay-notify");
                        continue;
                    }
                    XGGoogleUtil.resubscribeByGooglePlayNotifyXgServer(mActivity, purchase, currentRoleInfo);
                } else {
                    XGGoogleUtil.payNotifyXgServer(mActivity, purchase);
                }
            } catch (Throwable e) {  //解析失败记录一下
                e.printStackTrace();
                LogUtils.e("parse purchaseOriginalJson fail ", e);
                XGGoogleUtil.payNotifyXgServer(mActivity, purchase);
            }

        }
    }

    /* Handles consume events with appropriate actions */
    private void handleConsumeFinish(String token, BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        // An OK result resets the shared counter to 0, allowing up to five retries again for later
        // failures.
        if (code == BillingClient.BillingResponseCode.OK) {
            LogUtils.i("consume finish");
            consumeCount = 0;
        } else {
            // Each retry result comes back here through onConsumeFinished; after five failed
            // retries the count is 5 and further failures only log, e.g. a token failing six times
            // is consumed again five times.
            if (consumeCount < 5) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(token)
                                .build();
                BillingUtil.getInstance().consumeAsync(consumeParams);
                consumeCount++;
            }
            LogUtils.i("consume fail , error code is " + code);
        }
    }

    @Override
    public void login(Activity activity, String extra) {
    }

    /**
     * Runs on the registered bind and enter-game actions and acts on the stored pay fields, so the
     * bind actions rely on an earlier pay having set mPayInfo and mPayCallBack.
     */
    class XGGooglePayBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(XG_BIND_CANCEL_ACTION)) {
                // Reports a cancel with code 2100 against the stored pay without touching
                // mPayResult.
                PayResult payResult = new PayResult(2100, "Pay canceled", mPayInfo.getGameTradeNo());
                mPayCallBack.onPayCancel(mPayInfo, payResult);
            } else if (intent.getAction().equals(XG_ENTER_GAME)) {
                // Extras missing from the intent are read as null and overwrite the stored values,
                // since every field is set unconditionally.
                String uid = intent.getStringExtra("uid");
                String roleId = intent.getStringExtra("roleId");
                String zoneId = intent.getStringExtra("zoneId");
                String serverId = intent.getStringExtra("serverId");

                currentRoleInfo.setUid(uid);
                currentRoleInfo.setRoleId(roleId);
                currentRoleInfo.setZoneId(zoneId);
                currentRoleInfo.setServerId(serverId);

                mBillingUtil.queryPurchases();
            } else {
                // The remaining three bind actions restart the whole pay from the product query
                // with the stored activity, info and callback.
                doPay(mActivity, mPayInfo, mPayCallBack);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Receiver is unregistered from the given activity and set back to null, matching the
        // registration check in onResume.
        mBillingUtil.destroy();
        if (xgGoogleBroadcastReceiver != null) {
            activity.unregisterReceiver(xgGoogleBroadcastReceiver);
            xgGoogleBroadcastReceiver = null;
        }
    }

    /**
     * All arguments are ignored; the returned text only confirms that the query was issued.
     */
    public String queryPurchases(String customInfoString, XGGenericCallBack genericCallBack, String channelCustomInfoString) {
        mBillingUtil.queryPurchases();
        return "queryPurchases success";
    }

    @Override
    public boolean isMethodSupported(String methodName) {
        // Four method names are supported; only getProductSubscription is matched ignoring case,
        // the others must match exactly.
        if ("getProductSubscription".equalsIgnoreCase(methodName)) {
            return true;
        }
        if ("getProductsDetails".equals(methodName)) {
            return true;
        }
        if ("queryPurchases".equals(methodName)) {
            return true;
        }

        if ("getUserSubscription".equals(methodName)) {
            return true;
        }

        return false;
    }

    public String getProductSubscription(String skuProductId, final XGGenericCallBack genericCallBack, final String channelCustomInfoString) {
        try {
            // Building the URL can throw when the custom info is not JSON, which reaches the catch
            // below.
            String url = getQuerySubscriptionUrl(channelCustomInfoString);
            HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {
                @Override
                public void callback(int code, String result) {
                    // Only HTTP 200 counts as success and passes the response body through; any
                    // other code gives 9999 with a fixed message.
                    if (code == 200) {
                        genericCallBack.onXGGenericCallBack(XGErrorCode.SUCCESS, channelCustomInfoString, result);
                    } else {
                        genericCallBack.onXGGenericCallBack(9999, channelCustomInfoString, "queryProductSubscription fail");
                    }
                }
            });
        } catch (Exception e) {
            // This path calls back at once; otherwise the returned success text only means the
            // request was sent, with the result arriving later through the callback.
            genericCallBack.onXGGenericCallBack(9999, channelCustomInfoString, "queryProductSubscription fail");
            LogUtils.e("queryProductSubscription fail", e);
            return "queryProductSubscription failure";
        }
        return "queryProductSubscription success";
    }

    private String getQuerySubscriptionUrl(String customInfo) throws Exception {
        // Keys are read with optString, so a missing key becomes empty text and addParam leaves it
        // out of the query, e.g. no serverId means no serverId parameter.
        JSONObject dto = new JSONObject(customInfo);
        String uid = dto.optString("uid");
        String zoneId = dto.optString("zoneId");
        String serverId = dto.optString("serverId");
        String roleId = dto.optString("roleId");
        String productId = dto.optString("productId");

        List<NameValuePair> reqList = new LinkedList<>();
        addParam(reqList, "uid", uid);
        addParam(reqList, "zoneId", zoneId);
        addParam(reqList, "serverId", serverId);
        // Only the part before the first semicolon is used, so "p1;p2" is sent as "p1".
        addParam(reqList, "planId", XGInfo.getXGPlanId().split(";")[0]);
        addParam(reqList, "roleId", roleId);
        addParam(reqList, "productId", productId);
        String reqStr = SignUtils.generateSignRequestContent(reqList);
        // Produces a URL of the form rechargeUrl/subscription/appId?signedParams, with the
        // parameters already signed by SignUtils.
        String url = MessageFormat.format("{0}/subscription/{1}?{2}", XGInfo.getXGRechargeUrl(), XGInfo.getXGAppId(), reqStr);
        LogUtils.i("getQuerySubscriptionUrl url =  " + url);
        return url;
    }

    /**
     * Null or empty values are dropped rather than sent as empty parameters.
     */
    private static void addParam(List<NameValuePair> reqList, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            reqList.add(new BasicNameValuePair(key, value));
        }
    }

    /**
     * Expects input like {"productIdList":["a","b"],"type":"Subscription"}; a missing
     * productIdList makes getJSONArray throw, which is reported as 9999.
     */
    public String getProductsDetails(final String productIdList, final XGGenericCallBack genericCallBack, final String customInfo) {
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Success is decided only by whether the JSON can be built; the billing result
                    // is not read.
                    jsonObject.put("productDetailsList", new JSONArray(productDetailsList));
                    genericCallBack.onXGGenericCallBack(XGErrorCode.SUCCESS, customInfo, jsonObject.toString());
                } catch (JSONException e) {
                    genericCallBack.onXGGenericCallBack(9999, customInfo, e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        try {
            List<String> _productIdList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(productIdList);
            JSONArray jsonArray = jsonObject.getJSONArray("productIdList");
            for (int i = 0; i < jsonArray.length(); i++) {
                _productIdList.add(jsonArray.getString(i));
            }

            // Subscription type must be given exactly as the "type" key, matched ignoring case;
            // any other value or no key queries in-app products.
            if (jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("Subscription")) {
                mBillingUtil.querySkuDetailsAsync(BillingClient.SkuType.SUBS, _productIdList, listener);
            } else {
                mBillingUtil.querySkuDetailsAsync(BillingClient.SkuType.INAPP, _productIdList, listener);
            }
            // Returned before the listener runs, so it only means the query was started.
            return "getProductsDetails success";
        } catch (Exception e) {
            LogUtils.e("getProductsDetails fail ", e);
            genericCallBack.onXGGenericCallBack(9999, customInfo, e.getMessage());
            e.printStackTrace();
        }

        return "getProductsDetails fail";
    }

    @Override
    public void getProductsInfo(List<String> productIDs, final ProductInfoCallBack callBack) {
        LogUtils.i("call getProductsInfo, productIDs:" + productIDs.toString());

        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                JSONArray productsInfo = new JSONArray();
                try {
                    // A null product list throws inside the loop and is reported through the catch
                    // as 9999 with empty data.
                    for (ProductDetails productDetails : productDetailsList) {
                        JSONObject jo = new JSONObject();
                        jo.put("ProductId", productDetails.getProductId());
                        // ProductType is always "0" because only in-app products are queried
                        // below.
                        jo.put("ProductType", "0");
                        jo.put("ProductDesc", productDetails.getDescription());
                        jo.put("ProductName", productDetails.getTitle());

                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                        // Price fields are added only when the product has a one-time offer;
                        // MicrosPrice stays in micros, e.g. 1990000 for 1.99.
                        if(oneTimePurchaseOfferDetails != null) {
                            jo.put("Price", oneTimePurchaseOfferDetails.getFormattedPrice());
                            jo.put("CurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                            jo.put("MicrosPrice", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                        }
                        productsInfo.put(jo);
                    }
                    LogUtils.i("callback onSkuDetailsResponse, productDetailsList:" + productsInfo.toString());
                    callBack.onProductsInfo(XGErrorCode.SUCCESS, "Succes.", productsInfo);
                    LogUtils.i("getProductsInfo success");
                } catch (Throwable e) {
                    callBack.onProductsInfo(9999, e.getMessage(), "");
                    e.printStackTrace();
                }
            }
        };

        try {
            // Queries in-app products only; an exception while starting the query is reported at
            // once as 9999.
            mBillingUtil.querySkuDetailsAsync(BillingClient.SkuType.INAPP, productIDs, listener);
        } catch (Exception e) {
            LogUtils.e("getProductsDetails fail ", e);
            callBack.onProductsInfo(9999, e.getMessage(), "");
            e.printStackTrace();
        }
    }

    public String getUserSubscription(String productID, final XGGenericCallBack genericCallBack, final String customInfo) {
        mBillingUtil.queryPurchases(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Response code 0 is BillingResponseCode.OK.
                if (billingResult.getResponseCode() == 0) {
                    for (Purchase purchase : purchases) {
                        // Only the first SKU of each purchase is compared, and the first matching
                        // purchase's JSON is returned.
                        if (purchase.getSkus().get(0).equals(productID)) {
                            genericCallBack.onXGGenericCallBack(XGErrorCode.SUCCESS, customInfo, purchase.getOriginalJson());
                            return;
                        }
                    }

                    genericCallBack.onXGGenericCallBack(USER_NOT_SUBSCRIBED, customInfo, "User not subscribed");
                    return;
                }
                // A failed query is reported the same way as having no subscription.
                genericCallBack.onXGGenericCallBack(USER_NOT_SUBSCRIBED, customInfo, "User not subscribed");
            }
        });

        // Returned immediately; the answer comes only through the callback.
        return "getUserSubscription";
    }

    /**
     * Reports status "0" with the trade number and pay amount; reporting errors are caught so they
     * never reach the pay flow.
     */
    public static void reportPaySuccess(PayInfo info, PayResult result) {
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("trade_no", result.getXgTradeNo());
            extJson.put("paid_amount", info.getPayAmount());
            XGReporter.getInstance().xgTrace(ACTION_PAY_RESULT, "0", result.toJson(), "recharge", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as success, with status "2".
     */
    public static void reportPayCancel(PayInfo info, PayResult result) {
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("trade_no", result.getXgTradeNo());
            extJson.put("paid_amount", info.getPayAmount());
            XGReporter.getInstance().xgTrace(ACTION_PAY_RESULT, "2", result.toJson(), "recharge", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the channel code to the payload and reports status "1".
     */
    public static void reportPayFailed(PayInfo info, PayResult result) {
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("trade_no", result.getXgTradeNo());
            extJson.put("paid_amount", info.getPayAmount());
            extJson.put("code", result.getChannelCode());
            XGReporter.getInstance().xgTrace(ACTION_PAY_RESULT, "1", result.toJson(), "recharge", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the start of a pay with no result or extra data.
     */
    public static void reportPayBegin() {
        try {
            XGReporter.getInstance().xgTrace(ACTION_PAY_BEGIN, "", "", "recharge", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
