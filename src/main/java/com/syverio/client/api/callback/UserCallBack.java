package com.syverio.client.api.callback;

/**
 * Lifecycle callbacks for SDK init, login, logout and activation. Success and failure arrive
 * through separate methods, and channelInfo carries channel-specific extras.
 */
public interface UserCallBack {
    /**
     * SDK初始化状态回调 <br>
     * 完成SDK初始化后回调
     * 
     * @param code 返回码
     * @param msg 初始化的返回消息
     * @param channelInfo 渠道返回的额外参数
     */
    void onInitSuccess(int code, String msg, String channelInfo);

    /**
     * SDK初始化状态回调 <br>
     * 初始化失败后回调
     * 
     * @param code 错误码
     * @param msg 初始化的返回消息
     * @param channelInfo 渠道返回的额外参数
     */
    void onInitFail(int code, String msg, String channelInfo);

    /**
     * 登录成功回调
     * 
     * @param code 返回码
     * @param msg 登录时的返回消息
     */
    void onLoginSuccess(int code, String msg);

    /**
     * 登录失败回调
     * 
     * @param code 错误码
     * @param msg 登录时的返回消息
     * @param channelInfo 渠道返回的额外参数
     */
    void onLoginFail(int code, String msg, String channelInfo);

    /**
     * 登录状态回调<br>
     * 用户取消登录操作取消回调
     * 
     * @param code 返回码
     * @param message 返回消息
     */
    void onLoginCancel(int code, String message);

    /**
     * 用户注销账号回调
     * 
     * @param code 返回码
     * @param msg 注销时的返回消息
     */
    void onLogoutFinish(int code, String msg);

    /**
     * SDK激活状态回调 <br>
     * 完成SDK激活后回调
     * 
     * @param code 返回码
     * 
     * @param authInfo 认证信息
     */
    void onActivationSuccess(int code, String authInfo);

    /**
     * SDK激活状态回调
     * 
     * @param code 激活SDK失败
     * 
     * @param desMsg 激活失败的描述
     * @param authInfo 额外信息
     */
    void onActivationFail(int code, String desMsg, String authInfo);

}
