package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

/**
 * Sharing through the share module or the login channel; the result arrives in ShareCallBack.
 */
public interface IShare {

    /**
     * In SYVERIO, openXgShare and xgShare always answer onShareFail("not supported").
     */
    public void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);

    public void xgShare(ShareInfo shareInfo, ShareCallBack callBack);

    /**
     * Fails when there is no login channel or its share returns false.
     */
    public void xgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);
}
