/*
 * Defines every tracking event the SDK can report, each pairing an id string sent as the event id
 * with a Chinese description sent alongside it. TrackEventReporter reads both public fields
 * straight from a constant and passes them unchanged to the registered track callback. The
 * constants fall into three groups: initialisation, account and captcha flows, and data collection
 * covering privacy, login and registration screens.
 */
package com.velberia.fenredor.android.report;

/**
 * 上报埋点事件定义.
 */
public enum TrackEvent {
    //初始化
    InitBegin("xg.fenredor.init.begin", "seasun初始化"),
    /**
     * Initialisation ids all share the "xg.fenredor." prefix, with InitBegin and InitEnd
     * bracketing the Google, Facebook and Line setup steps.
     */
    GetConfigBegin("xg.fenredor.getconfig.begin", "获取seasun渠道配置（异步）"),
    GoogleInitBegin("xg.fenredor.google.init.begin", "Google初始化"),
    FacebookInitBegin("xg.fenredor.facebook.init.begin", "Facebook初始化"),
    LineInitBegin("xg.fenredor.line.init.begin", "Line初始化"),
    InitEnd("xg.fenredor.init.end", "seasun初始化结束"),

    //其它
    LoadSDKStart("loadsdkstart", "SDK初始化加载"),
    /**
     * Unlike the prefixed groups, this group uses flat ids with no dots, mostly all lowercase.
     */
    LoadSDKStartSuccess("loadsdkstartsuccess", "SDK初始化加载成功"),
    LoginAccountStart("loginaccountstart", "开始登录账号"),
    LoginAccountSuccess("loginaccountsuccess", "登录账号成功"),
    LoginAccountFail("loginaccountfail", "登录账号失败"),

    /**
     * SendCaptcha is the event TrackEventReporter.trackSendCaptchaEvent reports, with the request
     * scene and app id as parameters.
     */
    SendCaptcha("sendcaptcha", "发送邮箱验证码"),
    VerifyCodeStart("verifycodestart", "验证码服务下发成功"),
    VerifyCodeSuccess("verifycodesuccess", "验证码校验服务通过"),
    VerifyCodeFail("verifycodefail", "验证码校验服务不通过"),
    GeetestStart("geeteststart", "极验调起"),
    GeetestSuccess("geetestsuccess", "极验校验通过"),
    GeetestFail("geetestfail", "极验校验不通过"),

    RegisterAccountBefore("registeraccountbefore", "点击注册入口"),
    RegisterAccountStart("registeraccountstart", "开始注册账号"),
    AccountRegister("account.regist", "注册账号成功"),
    RegisterAccountSuccess("registeraccountsuccess", "注册账号成功"),
    RegisterAccountFail("registeraccountfail", "注册账号失败"),
    ForgetPwd("forgetpwd", "忘记密码"),
    ForgetPassNextStep("forgetpassnextstep", "重置密码"),
    ResetPwd("resetpwd", "忘记密码-下一步"),

    CertifyAge("certifyage", "确认年龄"),
    CancelCertifyAge("cancelcertifyage", "取消确认年龄"),
    SetAccountSecurity("setaccountsecurity", "账号安全设置"),
    BindThirdChannelAccount("bindthirdchannelaccount", "绑定第三方账号"),
    ClickCertifyChangEmail("clickcertifychangemail", "确认修改邮箱"),
    ClickCertifyChangeCode("ClickCertifyChangeCode", "确认修改密码"),
    ClickChangEmailNextStep("clickchangemailnextstep", "更换新邮箱-下一步"),

    //数据收集
    XGPrivacyBegin("xg.privacy.begin","弹出隐私协议"),
    /**
     * Data collection ids are dotted and scoped by area, such as "xg.privacy.", "xg.login." and
     * "xg.register.fenredor.".
     */
    XGPrivacyEnd("xg.privacy.end","结束隐私协议"),
    XGLoginOpen("xg.login.open","弹出登录界面"),
    XGLoginClose("xg.login.close","关闭登录界面"),
    XGPrivacyChecked("xg.privacy.checked","用户勾选用户协议&隐私"),
    XGFenredorButton("xg.fenredor.button","用户点击seasun"),
    /**
     * Ids under "xg.register.fenredor." cover the registration flow, from the entry click through
     * captcha, the geetest check and password checks to submit and success.
     */
    XGSRegisterFenredorBegin("xg.register.fenredor.begin","用户点击注册入口"),
    XGSRegisterFenredorSendCaptchaBegin("xg.register.fenredor.sendcaptcha.begin","输入账号后点击验证码发送"),
    XGSRegisterFenredorInvalidEmail("xg.register.fenredor.invalidemail","账号格式错误"),
    XGSRegisterFenredorGeetestBegin("xg.register.fenredor.geetest.begin","极验调起"),
    XGSRegisterFenredorGeetestSuccess("xg.register.fenredor.geetest.success","极验成功"),
    XGSRegisterFenredorSendCaptchaSuccess("xg.register.fenredor.sendcaptcha.success","极验成功"),
    XGSRegisterFenredorButton("xg.register.fenredor.button","用户点击注册按钮"),
    XGSRegisterFenredorVerifyPwdOk("xg.register.fenredor.verifypwdok","校验密码合法性"),
    XGSRegisterFenredorSubmit("xg.register.fenredor.submit","用户提交注册"),
    XGSRegisterFenredorSuccess("xg.register.fenredor.success","注册成功"),
    XGSLoginFenredorBegin("xg.login.fenredor.begin","用户点击登录"),
    XGSLoginFenredorSuccess("xg.login.fenredor.success","登录成功"),
    /**
     * The account or password failure has its own id, and XGSLoginFenredorFail covers every other
     * cause, so one failed login should report only one of the two.
     */
    XGSLoginFenredorFailAccpwdError("xg.login.fenredor.fail.accpwderr","账密错误登录失败"),
    XGSLoginFenredorFail("xg.login.fenredor.fail","其他原因登录失败"),
    /**
     * Each third-party platform has four ids built as "xg.login.<platform>", followed by nothing,
     * ".fail", ".cancel" or ".success".
     */
    XGLoginGooglePlay("xg.login.googleplay","Google登录"),
    XGLoginFacebook("xg.login.facebook","Facebook登录"),
    XGLoginTwitter("xg.login.twitter","Twitter登录"),
    XGLoginSteam("xg.login.steam","Steam登录"),
    XGLoginGooglePlayFail("xg.login.googleplay.fail","Google登录失败"),
    XGLoginFacebookFail("xg.login.facebook.fail","Facebook登录失败"),
    XGLoginTwitterFail("xg.login.twitter.fail","Twitter登录失败"),
    XGLoginSteamFail("xg.login.steam.fail","Steam登录失败"),
    XGLoginGooglePlayCancel("xg.login.googleplay.cancel","Google登录取消"),
    XGLoginFacebookCancel("xg.login.facebook.cancel","Facebook登录取消"),
    XGLoginTwitterCancel("xg.login.twitter.cancel","Twitter登录取消"),
    XGLoginSteamCancel("xg.login.steam.cancel","Steam登录取消"),
    XGLoginGooglePlaySuccess("xg.login.googleplay.success","Google登录成功"),
    XGLoginFacebookSuccess("xg.login.facebook.success","Facebook登录成功"),
    XGLoginTwitterSuccess("xg.login.twitter.success","Twitter登录成功"),
    XGLoginSteamSuccess("xg.login.steam.success","Steam登录成功");


    /**
     * Passed as the eventId argument of trackWhaleSdkEvent; these strings are what the callback
     * receives, not the constant name.
     */
    public final String eventId;
    public final String eventDesc;

    /**
     * Both fields are final and set only here, so each constant's id and description are fixed for
     * the life of the process.
     */
    TrackEvent(String eventId, String eventDesc) {
        this.eventId = eventId;
        this.eventDesc = eventDesc;
    }
}
