package com.fenredor.data.client.whalesdk.impl.trace;

/**
 * Xg trace 跟踪点 Action 统计项
 *
 * 包含老虎机成功启动(xgInit)、老虎机成功启动(xgLaunch)、发起登录(xgLoginBegin)、
 * 登录(xgLogin)、发起支付(xgPayBegin)、支付(xgPay)
 */
public class XGTraceAction {
    /// 老虎机成功启动
    public static final String ACTION_XG_INIT = "xgInit";
    /// 老虎机成功启动
    public static final String ACTION_XG_LAUNCH = "xgLaunch";
    /// 发起登录
    public static final String ACTION_XG_LOGIN_BEGIN = "xgLoginBegin";
    /// 登录
    public static final String ACTION_XG_LOGIN = "xgLogin";
    /// 发起支付
    public static final String ACTION_XG_PAY_BEGIN = "xgPayBegin";
    /// 支付
    public static final String ACTION_XG_PAY = "xgPay";

    // XgTrace 各 Action 相关联的结果类型
    /// 成功
    public static final String RESULT_SUCCESS = "success";
    /// 取消 -- 发起支付相关
    public static final String RESULT_CANCELLED = "cancelled";
    /// 失败
    public static final String RESULT_FAILURE = "failure";
    /// 可能成功
    public static final String RESULT_UNKNOWN = "unknown";
}
