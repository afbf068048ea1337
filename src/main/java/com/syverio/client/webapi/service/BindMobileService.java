/*
 * Calls the activity server's mobile-binding endpoints. Each method builds a JSON body, POSTs it
 * to a path under XGInfo.getXgActivityUrl(), folds the returned status and body into a new
 * ResponseInfo, and hands that to one callback method. sendCaptcha and bindMobile wrap their
 * payload in a RequestInfo whose data is AES-encrypted and then signed with a key derived from the
 * app key. The three query methods send plain JSON. bindMobile takes the captcha that the SMS
 * triggered by sendCaptcha delivers.
 */
package com.syverio.client.webapi.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.webapi.util.RequestUtils;
import com.syverio.client.webapi.util.ResponseInfoBuilder;
import com.syverio.client.webapi.util.StringUtils;
import com.syverio.client.webapi.vo.BindMobileQueryRequest;
import com.syverio.client.webapi.vo.BindMobileRequest;
import com.syverio.client.webapi.vo.RequestInfo;
import com.syverio.client.webapi.vo.SmsCaptchaRequest;

import java.security.MessageDigest;

public class BindMobileService {

    /**
     * Requests an SMS captcha for the mobile in bindMobileInfo, sending the role fields plus the
     * app, channel and device ids from XGInfo, and reports through onSendCaptchaFinish.
     */
    public void sendCaptcha(BindMobileInfo bindMobileInfo, final ActivityCallBack callback) {
        final String SERVICE = "/sms-captcha/v3";
        final String url = XGInfo.getXgActivityUrl() + SERVICE;

        SmsCaptchaRequest smsRequest = new SmsCaptchaRequest();
        smsRequest.setMobile(bindMobileInfo.getMobile());
        smsRequest.setUid(bindMobileInfo.getUid());
        smsRequest.setServerId(bindMobileInfo.getServerId());
        smsRequest.setZoneId(bindMobileInfo.getZoneId());
        smsRequest.setRoleId(bindMobileInfo.getRoleId());
        smsRequest.setRoleName(bindMobileInfo.getRoleName());
        smsRequest.setXgAppId(XGInfo.getXGAppId());
        smsRequest.setChannelId(XGInfo.getChannelId());
        smsRequest.setDeviceId(XGInfo.getXGDeviceId());
        // RequestUtils.getTs supplies the timestamp that travels inside the encrypted payload.
        smsRequest.setTs(RequestUtils.getTs());

        RequestInfo requestInfo = new RequestInfo();
        // data holds plain JSON only until sign replaces it with ciphertext.
        requestInfo.setData(JSON.toJSONString(smsRequest));
        requestInfo.setXgAppId(XGInfo.getXGAppId());

        try {
            // Must come after setData, since sign encrypts whatever data holds and computes the
            // signature over the encrypted form.
            sign(requestInfo, XGInfo.getXGAppKey());
        } catch (Exception e) {
            XGLog.e("exception occured when signing", e);
        }

        // Serialized after signing so the body carries the ciphertext and the sign field.
        String postBodyString = JSON.toJSONString(requestInfo);
        // Final so the anonymous callback can fill it; each request gets its own instance.
        final ResponseInfo responseInfo = new ResponseInfo();

        HttpUtils.executeHttpPost(url, postBodyString, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int status, String msg) {
                ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
                callback.onSendCaptchaFinish(responseInfo);
            }
        });
    }

    /**
     * Uses the same envelope, signing and order of steps as sendCaptcha, but the payload adds the
     * captcha and the result goes to onBindMobileFinish.
     */
    public void bindMobile(BindMobileInfo bindMobileInfo, String captcha, final ActivityCallBack callback) {
        final String SERVICE = "/push/bind-mobile-service/v3";
        final String url = XGInfo.getXgActivityUrl() + SERVICE;

        BindMobileRequest request = new BindMobileRequest();
        request.setMobile(bindMobileInfo.getMobile());
        request.setCaptcha(captcha);
        request.setXgAppId(XGInfo.getXGAppId());
        request.setChannelId(XGInfo.getChannelId());
        request.setDeviceId(XGInfo.getXGDeviceId());
        request.setUid(bindMobileInfo.getUid());
        request.setServerId(bindMobileInfo.getServerId());
        request.setZoneId(bindMobileInfo.getZoneId());
        request.setRoleId(bindMobileInfo.getRoleId());
        request.setRoleName(bindMobileInfo.getRoleName());
        request.setTs(RequestUtils.getTs());

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setData(JSON.toJSONString(request));
        requestInfo.setXgAppId(XGInfo.getXGAppId());

        try {
            sign(requestInfo, XGInfo.getXGAppKey());
        } catch (Exception e) {
            XGLog.e("exception occured when signing", e);
        }

        String postBodyString = JSON.toJSONString(requestInfo);
        final ResponseInfo responseInfo = new ResponseInfo();

        HttpUtils.executeHttpPost(url, postBodyString, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int status, String msg) {
                ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
                callback.onBindMobileFinish(responseInfo);
            }
        });
    }

    /**
     * The query methods skip RequestInfo and signing; appId and uid are posted as plain JSON
     * fields of BindMobileQueryRequest.
     */
    public void getBindInfoByUid(String appId, String uid, final QueryMobileInfoCallBack callback) {
        final String SERVICE = "/bind_mobile/query_uid";
        final String url = XGInfo.getXgActivityUrl() + SERVICE;

        BindMobileQueryRequest request = new BindMobileQueryRequest();
        request.setAppId(appId);
        request.setUid(uid);

        String postBodyString = JSON.toJSONString(request);
        final ResponseInfo responseInfo = new ResponseInfo();

        HttpUtils.executeHttpPost(url, postBodyString, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int status, String msg) {
                ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
                callback.onGetBindInfoByUid(responseInfo);
            }
        });
    }

    /**
     * Same as the uid query, keyed by mobile number and reported through onGetBindInfoByMobile.
     */
    public void getBindInfoByMobile(String appId, String mobile, final QueryMobileInfoCallBack callback) {
        final String SERVICE = "/bind_mobile/query_mobile";
        final String url = XGInfo.getXgActivityUrl() + SERVICE;

        BindMobileQueryRequest request = new BindMobileQueryRequest();
        request.setAppId(appId);
        request.setMobile(mobile);

        String postBodyString = JSON.toJSONString(request);
        final ResponseInfo responseInfo = new ResponseInfo();

        HttpUtils.executeHttpPost(url, postBodyString, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int status, String msg) {
                ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
                callback.onGetBindInfoByMobile(responseInfo);
            }
        });
    }

    /**
     * Posts caller-supplied query JSON to query_bound and reports through onGetBindInfo.
     */
    public void getBindInfo(String appId, String jsonData, final QueryMobileInfoCallBack callback) {
        final String SERVICE = "/bind_mobile/query_bound";
        final String url = XGInfo.getXgActivityUrl() + SERVICE;

        // jsonData must parse as a JSON object. appId is then written over any appId it already
        // has, so {"uid":"u1","appId":"x"} with appId "a" posts uid u1 and appId a.
        JSONObject request = JSON.parseObject(jsonData);
        request.put("appId", appId);

        String postBodyString = request.toJSONString();
        final ResponseInfo responseInfo = new ResponseInfo();

        HttpUtils.executeHttpPost(url, postBodyString, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int status, String msg) {
                ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
                callback.onGetBindInfo(responseInfo);
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes of StringUtils.reverse(appKey) with SHA-256 and turns the 32-byte
     * digest into text with RequestUtils.bytesToHexString, so the same app key always yields the
     * same AES key.
     */
    private String getSignKey(String appKey) throws Exception {
        byte[] keyingStrinbytes = MessageDigest.getInstance("SHA-256").digest(StringUtils.reverse(appKey).getBytes("UTF-8"));
        return RequestUtils.bytesToHexString(keyingStrinbytes).toString();
    }

    private void sign(RequestInfo requestInfo, String appKey) throws Exception {
        String aesKey = getSignKey(appKey);
        // Encryption runs first so that xgSign, given the same derived key, signs the ciphertext
        // that is actually sent; swapping these two lines would sign the plain JSON instead.
        requestInfo.setData(AesUtil.encrypt(requestInfo.getData(), aesKey));
        requestInfo.setSign(RequestUtils.xgSign(requestInfo, "sign", aesKey));
    }
}
