package com.syverio.client.api.callback;

/**
 * Callback for a permission request: exactly one of success or failure is expected per request.
 */
public interface PermissionCallBack {

    /**
     * 请求权限成功回调
     * @param requestResult 请求权限结果
     */
    void onRequestPermissionSuccess(String requestResult);

    /**
     * 请求权限失败回调
     * @param code 错误码
     * @param message 具体失败的原因
     */
    void onRequestPermissionFail(int code, String message);
}
