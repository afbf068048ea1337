/*
 * Integer error codes for the SDK callbacks. 0 means success and 9999 is the catch-all that
 * FenredorSDk.init reports, with the exception message, when initialisation throws. The numeric
 * order of the codes carries no meaning; for example, 2000 for a network error sits between the
 * login and IP-region codes. Compare results against the named constant rather than against a
 * numeric range.
 */
package com.velberia.fenredor.android.api.entity;

/**
 * 错误码
 */
public class ErrorCode {

    //成功
    public static final int SUCCESS = 0;

    //初始化失败
    public static final int INIT_FAILED = 1000;

    //帐号注销中
    public static final int ACCOUNT_CANCELLING = 1002;

    //TOKEN无效，需要重新生成
    public static final int TOKEN_INVALID = 1004;

    //登录失败
    public static final int LOGIN_FAILED = 1100;

    //取消登录
    public static final int LOGIN_CANCELED = 1200;

    //未初始化调用登录接口
    public static final int LOGIN_FAILED_UNINIT = 1500;

    //绑定失败
    public static final int BIND_ACCOUNT_FAILED = 1600;

    //解绑定失败
    public static final int UNBIND_ACCOUNT_FAILED = 1601;

    public static final int SHARE_SUCCESS = 1600;

    //取消分享
    public static final int SHARE_CANCELED = 1700;

    //分享失败
    public static final int SHARE_FAILED = 1800;

    //获取Ip所在地区失败
    public static final int GET_IP_REGION_FAILED = 3000;

    //连续密码错误
    public static final int CONTINUE_PASSWORD_ERROR = 3011;

    //网络异常
    public static final int NETWORK_ERROR = 2000;

    //获取账号信息失败
    public static final int GET_ACCOUNT_INFO = 8002;

    //GMS服务DOWN
    public static final int GMS_ERROR = 9998;

    //其他
    public static final int OTHER_ERROR = 9999;
}
