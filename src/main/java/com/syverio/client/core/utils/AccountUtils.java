/*
 * Builds signed GET requests to the auth server, parses each JSON reply for its "code", "msg" and
 * "data" fields, and reports the outcome to a callback the caller supplies. Both
 * getAccountBehavior overloads send the same query to the behavior endpoint and differ only in how
 * they report. getUidInfo queries a path that embeds the app id and sends the stored authInfo.
 * Each request's parameters pass through params2String to become the query string, and a reply
 * counts as success only when the HTTP status is 200 and the body's code is 0.
 */
package com.syverio.client.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.service.AuthService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountUtils {
    /**
     * Formats the "ts" request parameter as a 14-digit timestamp running from year to second in
     * the default time zone; Locale.US keeps the digits ASCII whatever the device locale.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Reported by the callback-interface overload of getAccountBehavior when the server answers
     * but the reply is not HTTP 200 with code 0.
     */
    public static final int GET_ACCOUNT_BEHAVIOR_FAIL_CODE = 1900;
    /**
     * Reported by getUidInfo on a non-success reply only when the stored authInfo is empty;
     * otherwise the HTTP status is passed instead.
     */
    public static final int GET_UID_INFO_FAIL_CODE = 1601;


    /**
     * Reports through the generic callback and echoes customInfo back unchanged. Success passes
     * XGErrorCode.SUCCESS and the "data" string. A rejected reply, an unparsable reply or an
     * exception while building the request all pass 9999.
     */
    public static void getAccountBehavior(String channelId, XGGenericCallBack callBack,String customInfo) {
        try {
            XGLog.i(" start getAccountBehavior params = " + channelId+" customInfo = "+customInfo);
            List<NameValuePair> nameValuePairList = new LinkedList<>();
            XGHelpUtils.addParam(nameValuePairList, "xgAppId", XGInfo.getXGAppId());
            XGHelpUtils.addParam(nameValuePairList, "channelId", XGInfo.getChannelId());
            XGHelpUtils.addParam(nameValuePairList, "planId", XGInfo.getXGPlanId());
            XGHelpUtils.addParam(nameValuePairList, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
            XGHelpUtils.addParam(nameValuePairList, "deviceId", XGInfo.getXGDeviceId());
            XGHelpUtils.addParam(nameValuePairList, "uid", AuthService.getUid());
            // The sign is added after the other six parameters, so getSign receives exactly those
            // six; a parameter added after this line is left out of the list it signs.
            XGHelpUtils.addParam(nameValuePairList, "sign", XGHelpUtils.getSign(nameValuePairList));
            String url = XGInfo.getXGAuthUrl() + "/account/behavior/request" + params2String(nameValuePairList);
            HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {
                @Override
                public void callback(int httpCode, String httpResult) {
                    try {
                        JSONObject result = new JSONObject(httpResult);
                        // A missing or non-numeric "code" throws here, and the catch below reports
                        // it as 9999 with empty data.
                        int code = Integer.parseInt(result.optString("code"));
                        String data = result.optString("data");
                        XGLog.i("getAccountBehavior result. code = " + httpCode + " data = " + httpResult);
                        if (httpCode == 200 && code == 0) {
                            callBack.onXGGenericCallBack(XGErrorCode.SUCCESS,customInfo,data);
                        } else {
                            // A reply that parses but is not a success still forwards its "data"
                            // string, which optString gives as "" when the field is absent.
                            callBack.onXGGenericCallBack(9999,customInfo,data);
                        }

                    } catch (Throwable throwable) {
                        callBack.onXGGenericCallBack(9999,customInfo,"");
                        throwable.printStackTrace();
                    }
                }

            });
            XGLog.i("getAccountBehavior url = " + url);

        } catch (Throwable throwable) {
            callBack.onXGGenericCallBack(9999,customInfo,"");
            throwable.printStackTrace();
        }
    }


    /**
     * Sends the same request as the overload above, but splits failures by cause. A parsed reply
     * that is not a success gives GET_ACCOUNT_BEHAVIOR_FAIL_CODE with the server's "msg". Any
     * exception, including a missing or non-numeric "code", gives 9999 with the exception message,
     * which may be null.
     */
    public static void getAccountBehavior(final AccountBehaviorCallback callback) {
        try {
            List<NameValuePair> nameValuePairList = new LinkedList<>();
            XGHelpUtils.addParam(nameValuePairList, "xgAppId", XGInfo.getXGAppId());
            XGHelpUtils.addParam(nameValuePairList, "channelId", XGInfo.getChannelId());
            XGHelpUtils.addParam(nameValuePairList, "planId", XGInfo.getXGPlanId());
            XGHelpUtils.addParam(nameValuePairList, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
            XGHelpUtils.addParam(nameValuePairList, "deviceId", XGInfo.getXGDeviceId());
            XGHelpUtils.addParam(nameValuePairList, "uid", AuthService.getUid());
            XGHelpUtils.addParam(nameValuePairList, "sign", XGHelpUtils.getSign(nameValuePairList));
            String url = XGInfo.getXGAuthUrl() + "/account/behavior/request" + params2String(nameValuePairList);
            HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {
                @Override
                public void callback(int httpCode, String httpResult) {
                    try {
                        JSONObject result = new JSONObject(httpResult);
                        int code = Integer.parseInt(result.optString("code"));
                        String msg = result.optString("msg");
                        String data = result.optString("data");
                        XGLog.i("getAccountBehavior result. code = " + httpCode + " data = " + httpResult);
                        if (httpCode == 200 && code == 0) {
                            callback.getAccountBehaviorSuccess(data);
                        } else {
                            callback.getAccountBehaviorFail(GET_ACCOUNT_BEHAVIOR_FAIL_CODE, msg);
                        }

                    } catch (Throwable throwable) {
                        callback.getAccountBehaviorFail(9999, throwable.getMessage());
                        throwable.printStackTrace();
                    }
                }

            });
            XGLog.i("getAccountBehavior url = " + url);

        } catch (Throwable throwable) {
            callback.getAccountBehaviorFail(9999, throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    /**
     * Queries uid information for the current login; on success the reply's "data" string goes to
     * onGetUidInfoSuccess, and any exception reports 9999 with its message.
     */
    public static void getUidInfo(Activity activity, final GetUidInfoCallback callback) {
        try {

            String type = "query-uid";
            // The app id travels as a path segment here rather than as a query parameter, so it is
            // not among the values handed to getSign.
            String path = String.format("/account/query-uid/%s", XGInfo.getXGAppId());
            List<NameValuePair> nameValuePairList = new LinkedList<>();
            XGHelpUtils.addParam(nameValuePairList, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
            XGHelpUtils.addParam(nameValuePairList, "type", type);
            XGHelpUtils.addParam(nameValuePairList, "authInfo", AuthService.getAuthInfo());
            XGHelpUtils.addParam(nameValuePairList, "sign", XGHelpUtils.getSign(nameValuePairList));
            String url = XGInfo.getXGAuthUrl() + path + params2String(nameValuePairList);
            HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {
                @Override
                public void callback(int httpCode, String httpResult) {
                    try {
                        JSONObject result = new JSONObject(httpResult);
                        int code = Integer.parseInt(result.optString("code"));
                        String msg = result.optString("msg");
                        String data = result.optString("data");
                        XGLog.i("getUidInfo result. code = " + httpCode + " data = " + httpResult);
                        if (httpCode == 200 && code == 0) {
                            callback.onGetUidInfoSuccess(data);
                        } else {
                            // authInfo is checked only after a failed reply, to explain the
                            // failure. When it is empty, the call reports GET_UID_INFO_FAIL_CODE
                            // with a fixed message; otherwise it reports the HTTP status code and
                            // the server's "msg".
                            if (TextUtils.isEmpty(AuthService.getAuthInfo())) {
                                callback.onGetUidInfoFail(GET_UID_INFO_FAIL_CODE, "authInfo is null or empty");
                            } else {
                                callback.onGetUidInfoFail(httpCode, msg);
                            }
                        }

                    } catch (Throwable throwable) {
                        callback.onGetUidInfoFail(9999, throwable.getMessage());
                        throwable.printStackTrace();
                    }
                }

            });
            // the query string carries authInfo, so only the path is logged
            XGLog.i("getUidInfo url = " + XGInfo.getXGAuthUrl() + path);

        } catch (Throwable throwable) {
            callback.onGetUidInfoFail(9999, throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    /**
     * Joins the pairs in list order as name=value, separated by "&", after a leading "?". For
     * example, [ts=1, type=q] gives "?ts=1&type=q", and an empty list gives just "?".
     */
    private static String params2String(List<NameValuePair> nameValuePairList) {
        StringBuilder strBuilder = new StringBuilder("?");
        for (int index = 0; index < nameValuePairList.size(); index++) {
            final NameValuePair nameValuePair = nameValuePairList.get(index);
            strBuilder.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
            if (index < nameValuePairList.size() - 1) {
                strBuilder.append("&");
            }
        }
        return strBuilder.toString();
    }

}
