/*
 * Declares seven hooks through which push payloads reach the game as plain strings: messages, a
 * device token, actions, URLs, activity names.
 */
package com.syverio.client.api.callback;

/**
 * 推送消息回调
 */
public interface MessageCallBack {

    void dealWithCustomMessage(String message);

    void dealWithDeviceToken(String deviceToken);

    void dealWithNotificationMessage(String message);

    void dealWithCustomAction(String action);

    void openUrl(String url);

    void openActivity(String activity);

    void launchApp(String message);
}
