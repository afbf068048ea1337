/*
 * Fills a ResponseInfo with a result code and message. The values are either a fixed local error
 * or the values read from an HTTP response body. handleHttpResponse picks the case. networkError
 * and systemError each write one fixed code and message, and they leave a null argument untouched.
 */
package com.syverio.client.webapi.util;

import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class ResponseInfoBuilder {

    public static final String SYSTEM_ERROR = "3001";
    public static final String NETWORK_ERROR = "3002";

    /**
     * 网络请求错误
     *
     * @param responseInfo 结果实体类
     */
    public static void networkError(ResponseInfo responseInfo) {
        if (responseInfo != null) {
            responseInfo.setCode(NETWORK_ERROR);
            responseInfo.setMsg("发生未知网络错误");
        }
    }

    /**
     * 系统异常错误
     *
     * @param responseInfo 结果实体类
     */
    public static void systemError(ResponseInfo responseInfo) {
        if (responseInfo != null) {
            responseInfo.setCode(SYSTEM_ERROR);
            responseInfo.setMsg("系统错误");
        }
    }

    /**
     * 处理HTTP请求结果数据
     *
     * @param responseInfo 结果实体类
     * @param code         HTTP状态码
     * @param data         响应内容
     */
    public static void handleHttpResponse(ResponseInfo responseInfo, int code, String data) {
        try {
            XGLog.i("code: " + code + ", data: " + data);
            // Any status other than 200 counts as a network error, and the body is not read.
            if (HttpURLConnection.HTTP_OK != code) {
                networkError(responseInfo);
                XGLog.i("Http error, return: " + responseInfo.toString());
            } else {
                JSONObject json = new JSONObject(data);
                responseInfo.setCode(json.getString("code"));
                responseInfo.setMsg(json.getString("msg"));
            }
        } catch (Exception e) {
            // Any exception overwrites what the JSON branch set. For example, a body with "code"
            // but no "msg" first has its code set, and then that code is replaced by 3001.
            systemError(responseInfo);
            XGLog.e("Exception occured, return: " + responseInfo.toString(), e);
        }
    }

}
