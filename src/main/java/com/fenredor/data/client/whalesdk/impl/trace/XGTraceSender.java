/*
 * Builds trace events for SDK actions such as launch, login and pay as JSON objects and hands each
 * to postXGTrace. Every xgTrace overload ends in the four-argument form, which adds result, remark
 * and action, then the common device, time and uid attributes. The uid field is state shared
 * across calls: onXGLoginSuccess sets it, and both a login-begin trace and onXGLogoutSuccess clear
 * it. Every event carries uid's current value. getInstance lazily creates and returns one shared
 * instance.
 */
package com.fenredor.data.client.whalesdk.impl.trace;

import android.content.Context;
import android.util.Log;

import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.enviroment.NetworkTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class XGTraceSender {
    /**
     * Formats local time as year-month-day hours:minutes:seconds.milliseconds in the device's
     * default time zone.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA); //转成标准时间的时间形式

    private static XGTraceSender instance;

    private String deviceId = ""; //唯一设备标识
    private Context appContext;
    private String androidOSVersion;
    private static final int HTTP_TIMEOUT = 30 * 1000; // 连接超时

    private String uid = "";
    private ThreadPoolExecutor httpExecutor;

    //xgTrace 的参数 key 值
    private static final String MsgId = "msg_id";
    private static final String UId = "uid";
    private static final String ActionTime = "action_time";
    private static final String Action = "action";
    private static final String Result = "result";
    private static final String Remark = "remark";
    private static final String DeviceId = "device_id";
    private static final String DeviceOS = "device_os";
    private static final String DeviceOSVersion = "device_os_version";
    private static final String DeviceNetMode = "device_net_mode";
    private static final String XGChannel = "xg_channel";
    private static final String XGAppId = "xg_appid";
    private static final String PayAmuont = "pay_amount";
    private static final String TradeNo = "trade_no";

    private String XGTraceUrl = "http://trace.example:6015/push/kspsdk";

    /**
     * Only the first call's context is kept; later calls return the existing instance whatever
     * context they pass.
     */
    public static XGTraceSender getInstance(Context context) {
        if (instance == null) {
            synchronized(XGTraceSender.class){
                if (instance == null) {
                    instance = new XGTraceSender(context);
                }
            }
        }
        return instance;
    }

    public XGTraceSender(Context context) {
        this.appContext = context;
        this.androidOSVersion = XGTraceUtils.getAndroidOSVersion();
        // A pool with no core threads, at most five workers that expire after ten idle seconds,
        // and a queue bounded at 100; work beyond that capacity is rejected by the default handler
        // with an exception.
        httpExecutor = new ThreadPoolExecutor(0,5,10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
    }

    /**
     * 发送普通 xgTrace
     * @param action : XGTraceAction
     */
    public void xgTrace(String action) {
        xgTrace(action, null);
    }

    /**
     * 发送普通 xgTrace
     * @param action : XGTraceAction
     * @param result : XGTraceActionResult
     */
    public void xgTrace(String action, String result) {
        xgTrace(action, result, null);
    }

    /**
     * 发送普通 xgTrace
     * @param action : XGTraceAction
     * @param result : XGTraceActionResult
     * @param remark : 错误详情
     */
    public void xgTrace(String action, String result, String remark) {
        xgTrace(action, result, remark, null);
    }

    /**
     * 发送普通 XgTrace
     * @param action ：ACTION_XG_XXX
     * @param result ：RESULT_XXX
     * @param remark  : String ，短语说明失败原因，用于 result 非 success 的情况
     */
    public void xgTrace(String action, String result, String remark, JSONObject dataJson) {
        try {
            // A caller's dataJson is filled in place, so the object passed to onXGLoginSuccess or
            // onXGPayTrace gains all the trace fields.
            if(null == dataJson){
                dataJson = new JSONObject();
            }

            // A null or empty result or remark is left out of the event rather than written as an
            // empty field.
            if(null != result && !result.isEmpty())
                dataJson.put(Result, result);
            if(null != remark && !remark.isEmpty())
                dataJson.put(Remark, remark);

            dataJson.put(Action, action);

            // A null action makes this equals throw, and the catch logs it, so no event is built.
            // Clearing uid here, before putCommonAttributes, means the login-begin event itself
            // goes out with an empty uid.
            if(action.equals(XGTraceAction.ACTION_XG_LOGIN_BEGIN)){
                this.uid = ""; //在登录开始的时候清空 uid
            }

            putCommonAttributes(dataJson);

            // Post XgTrace
            postXGTrace(dataJson);

        }catch (Exception e){
            Log.e("syverio", "[XGTrace] send xgTrace msg failed", e);
        }
    }

    // 加入通用的属性
    private void putCommonAttributes(JSONObject curTraceEvent) throws JSONException {
        // msg_id is a random UUID with its hyphens stripped, leaving 32 hex characters, so each
        // event gets a fresh id.
        curTraceEvent.put(MsgId, UUID.randomUUID().toString().replaceAll("\\-", ""));
        curTraceEvent.put(UId, uid);
        curTraceEvent.put(ActionTime, DATE_FORMAT.format(new Date()));
        curTraceEvent.put(DeviceId, deviceId);
        curTraceEvent.put(DeviceOS, "Android");
        curTraceEvent.put(DeviceOSVersion, androidOSVersion);
        curTraceEvent.put(DeviceNetMode, NetworkTypeUtil.getNetworkTypeName(appContext));
        // The channel and app id lookups fail quietly. On an exception the event still goes out
        // without those keys, or with only the channel if just the app id fails.
        try {
            curTraceEvent.put(XGChannel, WhaleSDKConfig.getChannelId());
            curTraceEvent.put(XGAppId,WhaleSDKConfig.getXGAppId());
        } catch (Exception ignored){
        }
    }

    // ============ 以下为相同的 sdk 流程 ============

    /// 立即跟踪 xgLogin、成功 事件
    public void onXGLoginSuccess(String authInfoStr, JSONObject userRegCommon){
        // 提取 uid 信息
        uid = XGTraceUtils.getUidByAuthInfo(authInfoStr);

        // 启用登录参数
        xgTrace(XGTraceAction.ACTION_XG_LOGIN, XGTraceAction.RESULT_SUCCESS, null, userRegCommon);
    }

    /// 登出成功，uid 设为空
    public void onXGLogoutSuccess(){
        // Only resets uid; no trace event is built for a logout.
        uid = "";
    }

    /// XGTrace 中支付消息的跟踪
    public void onXGPayTrace(PayInfo payInfo, PayResult payResult){
        try{
            // 允许传入的参数为 sdk 接入方传入的 PayInfo
            JSONObject payInfoJson = new JSONObject();
            payInfoJson.put(PayAmuont, payInfo.getPayAmount());
            payInfoJson.put(TradeNo, payInfo.getGameTradeNo());

            // 支付回调状态代码：200 成功、2100 取消、2090 未知，其余为失败
            switch (payResult.getCode()) {
                // Cancelled uses a fixed remark, while unknown and failure pass
                // payResult.getMsg(); a null or empty message simply leaves remark out of the
                // event.
                case 200:
                    xgTrace(XGTraceAction.ACTION_XG_PAY, XGTraceAction.RESULT_SUCCESS, null, payInfoJson);
                    break;
                case 2100:
                    xgTrace(XGTraceAction.ACTION_XG_PAY, XGTraceAction.RESULT_CANCELLED, "user pay cancelled", payInfoJson);
                    break;
                case 2090:
                    xgTrace(XGTraceAction.ACTION_XG_PAY, XGTraceAction.RESULT_UNKNOWN, payResult.getMsg(), payInfoJson);
                    break;
                default:
                    xgTrace(XGTraceAction.ACTION_XG_PAY, XGTraceAction.RESULT_FAILURE, payResult.getMsg(), payInfoJson);
                    break;
            }
        }catch (JSONException e){
            Log.e("syverio","[XGTrace] onXGPayTrace fail ", e);
        }
    }

    /**
     * 上传 XgTrace 参数（当前不做上传）
     *
     * @param params Post 参数，以 json 格式存储
     */
    private void postXGTrace(JSONObject params){
    }
}
