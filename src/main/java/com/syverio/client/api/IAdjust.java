package com.syverio.client.api;

/**
 * 接入Adjust广告环境报
 *
 */
public interface IAdjust {

    /**
     * 跟踪ADJUST事件
     * @param eventJsonStr:需与iOS端同名JSON数据格式一致
     * @see #trackAdjustEvent(String eventJsonStr)
     */
    public void trackAdjustEvent(String eventJsonStr);

    /**
     * 跟踪广告变现事件
     * @param revenueJsonStr:需与iOS端同名JSON数据格式一致
     * @see #trackAdjustAdRevenue(String revenueJsonStr)
     */
    public void trackAdjustAdRevenue(String revenueJsonStr);



}
