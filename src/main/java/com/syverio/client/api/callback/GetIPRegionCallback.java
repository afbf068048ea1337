package com.syverio.client.api.callback;

/**
 * @Description 获取玩家的国家信息
 */
public interface GetIPRegionCallback {
    /**
     * 成功时回调
     * @param countryInfo 国家信息
     */
    void onGetIPRegionSuccess(String countryInfo);

    /**
     * 失败时回调
     */
    void onGetIPRegionFail(int code, String message);
}
