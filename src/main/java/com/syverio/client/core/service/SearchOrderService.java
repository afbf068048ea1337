/*
 * Polls the server for the status of locally stored orders and reports each completed one through
 * the SYVERIO generic callback. storeXgOrderPayInfo saves orders in DataManager; startSearchOrder
 * arms a self-repeating Handler timer once per process. The first tick comes after 1 minute, and
 * each tick re-arms itself for 5 minutes and queries every stored order. A stored order that comes
 * back notified or booked is reported on the UI thread and deleted. Any other result deletes the
 * order only once it is at least 30 minutes old.
 */
package com.syverio.client.core.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.database.DataManager;
import com.syverio.client.core.entity.XgOrderPayInfo;
import com.syverio.client.core.utils.SignUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时查询订单服务
 */
public class SearchOrderService {
    /**
     * Interval between ticks after the first, 5 * 60 * 1000 = 300000 ms.
     */
    private static final long SEARCH_ORDER_TIMER = 5 * 60 * 1000;
    private static final long FIRST_SEARCH_ORDER_TIMER = 1 * 60 * 1000;
    public static final int STATUS_NOTIFY_SUCCESS = 1;
    public static final int STATUS_BOOKED = 2;
    private static final int SEARCH_ORDER_FLAG = 1;
    private static final int SEARCH_ORDER_SUCCESS_FLAG = 2;
    /**
     * Age after which an unfinished order is dropped, 30 * 60 * 1000 = 1800000 ms.
     */
    private static final long DURATION_TIME = 30 * 60 * 1000;
    
    public static final String  KEY_ORDER_STATUS = "status";
    public static final String  KEY_ORDER_ID = "orderid";
    public static final String  KEY_ORDER_TIME = "time";
    public static final String  KEY_ORDER_DETAILS = "details";
    

    /**
     * Never reset, so later calls are no-ops even from another activity, and the timer keeps the
     * first activity it was given.
     */
    private static boolean isStartSearchOrder = false;
    /**
     * 开始定时任务
     */
    public static void startSearchOrder(final Activity activity) {
        if(isStartSearchOrder){
            return ;
        } else {
            isStartSearchOrder = true;
        }

        // A Handler made with no Looper argument binds to the calling thread's Looper, so this
        // must be called on a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Re-armed before any work, so the next tick is scheduled even when no callback is
                // set.
                this.sendEmptyMessageDelayed(SEARCH_ORDER_FLAG,
                        SEARCH_ORDER_TIMER);
                if(SYVERIO.getInstance().getXgGenericCallBack() == null){
            		XGLog.i("XgGenericCallBack为空，不进行订单状态查询"); ;
                }else {
                    // Sends one HTTP request per stored order on each tick; the requests are not
                    // chained.
                    List<XgOrderPayInfo> orders  = DataManager.getInstance(activity).getXgOrderPayInfoList();
                    for(final XgOrderPayInfo payInfo: orders){
                    	try {
							checkOrderStatus(payInfo.getXgTradeNo(), new IHttpExecuteCallback() {
								
								@Override
								public void callback(int httpCode, String data) {
									// Runs on HttpUtils' callback thread; only the user callback
									// is posted to the UI thread, while deleting the record
									// happens here.
									boolean isSuccess = processOrderQueryResult(httpCode, data);
									if(isSuccess){
										XGLog.i("查询订单状态成功 ，" + " start callback");
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												SYVERIO.getInstance().getXgGenericCallBack().onXGGenericCallBack(2200, "searchOder", payInfo.getPayInfoString());
											}
										});
										
										XGLog.i("查询订单状态成功 ，" + " 开始删除西瓜订单，西瓜订单号 = " + payInfo.getXgTradeNo());
										DataManager.getInstance(activity).deleteXgOrderPayInfo(payInfo);
									}else {
										// Covers unpaid orders and failed requests alike. For
										// example, an order created 31 minutes ago is deleted,
										// while one created 25 minutes ago is kept for the next
										// tick.
										if(System.currentTimeMillis() - payInfo.getCreateTime() >= DURATION_TIME){
											XGLog.i("创建时间大于30分钟 ," + " 开始删除西瓜订单，西瓜订单号 = " + payInfo.getXgTradeNo());
											DataManager.getInstance(activity).deleteXgOrderPayInfo(payInfo);
										}else {
											XGLog.i("查询订单状态异常或订单未完成，不处理逻辑,西瓜订单号 = " + payInfo.getXgTradeNo());
										}
									}
								}
							});
						} catch (Throwable t) {
							XGLog.i("checkOrderStatus error" + " , error msg = " + t.getMessage());
						}
                    }
                    
                }
            }
        };
        handler.sendEmptyMessageDelayed(SEARCH_ORDER_FLAG,
                FIRST_SEARCH_ORDER_TIMER);

    }

    public static void storeXgOrderPayInfo(Context context, String xgTradeNo, PayInfo payInfo){
        XgOrderPayInfo xgOrderPayInfo = new XgOrderPayInfo(payInfo, xgTradeNo);
        DataManager.getInstance(context).insertXgOrderPayInfo(xgOrderPayInfo);
    }
    /**
     * Returns true only for HTTP 200 with a non-null "data" whose status is 1 or 2. A missing
     * status reads as 0 and returns false, and a body that is not valid JSON is logged and returns
     * false.
     */
    private static boolean processOrderQueryResult(int code, String data){
    	boolean isSuccess = false;
    	try {
            if (code == 200) {
            	JSONObject ret = new JSONObject(data);
                XGLog.i("processOrderQueryResult data = " + data);
                if (!ret.isNull("data")) {
                        JSONObject orderData = ret.getJSONObject("data");
                        int orderStatus = orderData.optInt(KEY_ORDER_STATUS);
                        if(orderStatus == STATUS_NOTIFY_SUCCESS
                                || orderStatus == STATUS_BOOKED){//回调成功，或支付成功
                        	isSuccess = true;
                        }
                }
            } else {
            	XGLog.i("processOrderQueryResult 接口异常或网络异常");
            }
        } catch (JSONException e) {
            XGLog.e("catch json exception", e);
        }
    	
    	return isSuccess;
    }
    
    public static void checkOrderStatus(String xgOrderId, final IHttpExecuteCallback callback) throws Exception{
    	String url = getCheckOrderStatusUrl(xgOrderId);
    	HttpUtils.executeHttpGet(url, true, callback);
    }

    /**
     * Uses the global plan and channel ids and the unmodified recharge URL from XGInfo.
     */
    private static String getCheckOrderStatusUrl(String xgOrderId) throws Exception {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        SignUtils.addParam(params, "type", "query-order-status");
        SignUtils.addParam(params, "xgAppId", XGInfo.getXGAppId());
        SignUtils.addParam(params, "planId", XGInfo.getXGPlanId());
        SignUtils.addParam(params, "channelId", XGInfo.getChannelId());
        SignUtils.addParam(params, "deviceId", XGInfo.getXGDeviceId());
        SignUtils.addParam(params, "tradeNo", xgOrderId);
        SignUtils.addParam(params, "ts", SignUtils.SIMPLE_DATE_FORMAT.format(new Date()));
        String signedParams = SignUtils.generateSignRequestContent(params);
        return MessageFormat.format("{0}/pay/query-order-status/{1}?{2}", XGInfo.getXGRechargeUrl(), XGInfo.getXGAppId(), signedParams);
    }
}
