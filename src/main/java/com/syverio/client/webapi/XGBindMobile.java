package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.webapi.service.BindMobileService;

/**
 * Thin public entry point that hands every call to one BindMobileService; results come back
 * through the given callbacks.
 */
public class XGBindMobile {
    private BindMobileService bindMobileService = new BindMobileService();

    /**
     * @param bindMobileInfo 绑定手机时, 请求参数，必须
     * @param activityCallBack 获取的回调接口实例，必须
     */
    public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack activityCallBack) {
        // Results arrive in onSendCaptchaFinish of the callback.
        bindMobileService.sendCaptcha(bindMobileInfo, activityCallBack);
    }

    /**
     * @param bindMobileInfo 绑定手机时, 请求参数，必须
     * @param captcha 验证码，必须
     * @param activityCallBack 获取的回调接口实例，必须
     */
    public void bindMobile(BindMobileInfo bindMobileInfo, String captcha, ActivityCallBack activityCallBack) {
        // The captcha is the one sent by sendCaptcha to the same mobile; results arrive in
        // onBindMobileFinish.
        bindMobileService.bindMobile(bindMobileInfo, captcha, activityCallBack);
    }

    /**
     * @param appId app id
     * @param uid 用户 id
     * @param queryMobileInfoCallBack 获取的回调接口实例，必须
     */
    public void getBindInfoByUid(String appId, String uid, QueryMobileInfoCallBack queryMobileInfoCallBack) {
        // Results arrive in onGetBindInfoByUid.
        bindMobileService.getBindInfoByUid(appId, uid, queryMobileInfoCallBack);
    }

    /**
     * @param appId app id
     * @param mobile 手机号
     * @param queryMobileInfoCallBack 获取的回调接口实例，必须
     */
    public void getBindInfoByMobile(String appId, String mobile, QueryMobileInfoCallBack queryMobileInfoCallBack) {
        // Results arrive in onGetBindInfoByMobile.
        bindMobileService.getBindInfoByMobile(appId, mobile, queryMobileInfoCallBack);
    }

    /**
     * @param appId app id
     * @param jsonData json 数据
     * @param queryMobileInfoCallBack 获取的回调接口实例，必须
     */
    public void getBindInfo(String appId, String jsonData, QueryMobileInfoCallBack queryMobileInfoCallBack) {
        // jsonData must be a JSON object; appId is added to it before sending. Results also arrive
        // in onGetBindInfoByMobile.
        bindMobileService.getBindInfo(appId, jsonData, queryMobileInfoCallBack);
    }
}
