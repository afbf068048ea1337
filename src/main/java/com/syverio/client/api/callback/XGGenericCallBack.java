package com.syverio.client.api.callback;

/**
 * 通用回调：callXGMethod 等扩展方法的异步结果
 */
public interface XGGenericCallBack {
    /**
     * @param code 返回码
     * @param customInfo 调用时传入的自定义信息或方法名
     * @param result 结果
     */
    void onXGGenericCallBack(int code, String customInfo, Object result);
}
