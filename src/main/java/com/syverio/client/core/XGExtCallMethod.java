/*
 * Exposes a generic-call entry that fetches the current user's uid info through AccountUtils,
 * using the game Activity. The result is wrapped as JSON and delivered asynchronously to the
 * supplied callback, together with the caller's customInfo, passed through unchanged.
 */
package com.syverio.client.core;

import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.utils.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XGExtCallMethod {
    //获取uid信息，结果通过genericCallBack返回
    public static String getUidInfo(Object object, final XGGenericCallBack genericCallBack, final String customInfo) {
        // object is only logged; it does not affect the request.
        XGLog.i("getUidInfo params:" + object);
        AccountUtils.getUidInfo(SYVERIO.getInstance().getGameActivity(), new GetUidInfoCallback() {
            @Override
            public void onGetUidInfoSuccess(String uidInfo) {
                JSONObject jsonResult = new JSONObject();
                try {
                    // On success the callback receives XGErrorCode.SUCCESS, with the uid info
                    // nested under "data".
                    jsonResult.put("code",0);//成功场景都是0
                    jsonResult.put("msg","success");
                    jsonResult.put("data",uidInfo);
                    genericCallBack.onXGGenericCallBack(XGErrorCode.SUCCESS, customInfo, jsonResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetUidInfoFail(int code, String msg) {
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("code",code);
                    jsonResult.put("msg",msg);
                    // On failure the outer code is 9999, and the callback JSON carries the
                    // original code and message.
                    genericCallBack.onXGGenericCallBack(9999, customInfo, jsonResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The "success" return only means the request was started; the outcome arrives later
        // through genericCallBack.
        return "success";
    }
}
