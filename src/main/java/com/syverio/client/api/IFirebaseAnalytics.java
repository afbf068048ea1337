package com.syverio.client.api;

/**
 * 接入GooglePlay Firebase数据打点事件
 *
 */
public interface IFirebaseAnalytics {
    /**
     * 跟踪Firebase事件
     * @param eventName：事件名称，需与iOS端同名事件保持一致
     * @param eventsParams: 用户JSON对象关联的信息
     * @see #trackFirebaseEvent(String eventName,String eventsParams)
     */
    public void trackFirebaseEvent(String eventName,String eventsParams);

    /**
     * 配置内置全局事件属性：透传给主链
     * @param eventJsonStr 全局事件属性：key-value
     * @see #setDefaultEventParameters(String eventJsonStr)
     */
    public void setDefaultEventParameters(String eventJsonStr);


}
