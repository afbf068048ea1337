package com.syverio.client.api;

/**
 * FCM notice registration; unRegisterFcmNotice takes no arguments and undoes the registration.
 */
public interface IXGFCMPush {
    /**
     * 注册fcm通知栏ID
     * @param channelId 渠道id
     * @param subscribers 订阅者
     */
    public void registerFcmNotice(String channelId, String subscribers);

    /**
     * 反注册fcm通知
     */
    public void unRegisterFcmNotice();
}
