/*
 * Defines named analytics events for the Google billing flow, each a string name paired with an
 * integer code, and forwards them to SYVERIO's event tracker. Callers pass a name and its matching
 * code to onEventNotify. That call builds a JSON parameter object carrying the trade numbers and
 * sends it with the role last stored by setRoleInfo. The role is held in one static field shared
 * by every event, so once set it applies to all later events.
 */
package com.syverio.pay.google.util;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XGEvent {
    /**
     * Each String constant is an event name and the int constant after it is the code sent with
     * it. Callers must pass each pair together, because onEvent does not look either one up.
     */
    public static final String QueryInventoryStart = "google_queryInventoryStart";
    public static final int QueryInventoryStartVal = 60010;

    // 当service正在执行
    public static final String QueryInventoryInProgressError = "google_queryInventoryInProgressError";
    public static final int QueryInventoryInProgressErrorVal = 60013;

    public static final String QueryInventoryFail = "google_queryInventoryFail";
    public static final int QueryInventoryFailVal = 60012;

    public static final String QueryInventoryFinish = "google_queryInventoryFinish";
    public static final int QueryInventoryFinishVal = 60011;

    public static final String ConsumeStart = "google_consumeAsyncStart";
    public static final int ConsumeStartVal = 60040;

    public static final String ConsumeFail = "google_consumeAsyncFail";
    public static final int ConsumeFailVal = 60042;

    public static final String ConsumeSuccess = "google_consumeAsyncSuccess";
    public static final int ConsumeSuccessVal = 60041;

    // 当service正在执行
    public static final String ConsumeInProgressError = "google_consumeAsyncInProgressError";
    public static final int ConsumeInProgressErrorVal = 60043;

    public static final String LaunchPurchaseStart = "google_LaunchPurchaseStart";
    public static final int LaunchPurchaseStartVal = 60020;

    public static final String LaunchPurchaseFail = "google_LaunchPurchaseFail";
    public static final int LaunchPurchaseFailVal = 60023;

    // 取消支付
    public static final String LaunchPurchaseCancel = "google_LaunchPurchaseCancel";
    public static final int LaunchPurchaseCancelVal = 60022;

    // 当service正在执行
    public static final String LaunchPurchaseInError = "google_LaunchPurchaseInProgressError";
    public static final int LaunchPurchaseInErrorVal = 60024;

    public static final String LaunchPurchaseFinish = "google_LaunchPurchaseFinish";
    public static final int LaunchPurchaseFinishVal = 60021;

    // 方法: payNotifyXgServer
    public static final String PayNotifyStart = "google_payNotifyStart";
    public static final int PayNotifyStartVal = 60030;

    public static final String PayNotifySuccess = "google_payNotifySuccess";
    public static final int PayNotifySuccessVal = 60032;

    public static final String PayNotifyFail = "google_payNotifyFail";
    public static final int PayNotifyFailVal = 60033;

    public static final String PayNotifyFinish = "google_payNotifyFinish";
    public static final int PayNotifyFinishVal = 60031;


    public static final String InitStart = "google_initStart";
    public static final int InitStartVal = 60000;
    public static final String InitFail = "google_initFail";
    public static final int InitFailVal = 60002;
    public static final String InitFinish = "google_initFinish";
    public static final int InitFinishVal = 60001;

    /**
     * Shared by all calls and replaced by each setRoleInfo call; it stays null until setRoleInfo
     * first runs, so earlier events go out with a null role.
     */
    private static RoleInfo roleInfo;

    public static void setRoleInfo(RoleInfo roleInfo){
        XGEvent.roleInfo = roleInfo;
    }

    /**
     * Form for events with no Google order id; it passes null, so no googleTradeNo key is added to
     * the parameters.
     */
    public static void onEventNotify(String eventId , int errorCode, String payCode) {
        onEvent(payCode,eventId, errorCode,null);
    }

    public static void onEventNotify(String eventId , int errorCode, String payCode , String googleTradeNo) {
        onEvent(payCode,eventId, errorCode,googleTradeNo);
    }

    /**
     * Takes payCode first, unlike the public overloads, which reorder their arguments when they
     * call it.
     */
    private static void onEvent(String payCode,String event , int errorCode ,String googleTradeNo) {
        XGLog.i("googlePay onEvent: " + event + "  xgTradeNo:" + payCode);
        JSONObject param = new JSONObject();
        try {
            // The event name is used as both key and value, so the object holds at least this one
            // entry whenever the put succeeds.
            param.put(event , event);
            // Null trade numbers are left out of the object rather than stored as JSON null.
            if (payCode != null){
                param.put("xgTradeNo" , payCode);
            }
            if (googleTradeNo != null){
                param.put("googleTradeNo",googleTradeNo);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the event below is still sent with whatever entries
            // were added before the failure.
            XGLog.e(e.getMessage());
        }
        // The event name is passed twice to the tracker, alongside the code and the parameter
        // object.
        SYVERIO.getInstance().onEvent(roleInfo, event ,event ,errorCode ,  param);
    }
}
