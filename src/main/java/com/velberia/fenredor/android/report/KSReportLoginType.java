/*
 * Names the login channels used in report events; each constant carries the string that is sent in
 * place of its name.
 */
package com.velberia.fenredor.android.report;

public enum KSReportLoginType {
    AUTO("autologin"),  //系统_自动登录
    ACCOUNT("account"), //系统_账号登录
    GUEST("guest") ,//游客模式_登录
    SMS("sms") ,//免密模式_登录
    ONE_CLICK("oneClick"),//一键登录_登录
    REGISTER("register") ,//新用户_登录
    FORGOT_PWD("forgotPwd") ,//重置密码_登录
    BIND_ACCOUNT("bindAccount"),//绑定账号_登录
    CONFIG("getConfig"),//GetConfig_登录
    THIRD_PART("tp3login");//第三方登录

    private final String value;

    KSReportLoginType(String value) {
        this.value = value;
    }

    /**
     * Returns the report value rather than the constant name, so logging or concatenating
     * THIRD_PART yields tp3login.
     */
    @Override
    public String toString() {
        return value;
    }
}
