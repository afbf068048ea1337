/*
 * Receives the results of three mobile-binding queries, each as a ResponseInfo with code and
 * message.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * 手机绑定信息查询回调
 */
public interface QueryMobileInfoCallBack {

    void onGetBindInfo(ResponseInfo responseInfo);

    void onGetBindInfoByUid(ResponseInfo responseInfo);

    void onGetBindInfoByMobile(ResponseInfo responseInfo);
}
