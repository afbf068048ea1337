package com.velberia.fenredor.android.report;

/**
 * @Description 登录流程埋点事件
 */
interface KSMonitor {

    /**
     * 打开登录页
     */
    void ksOpenLoginPage();

    /**
     * 点击登录
     */
    void ksLoginBegin();

    /**
     * 登录成功
     */
    void ksLoginSuccess();

    /**
     * 登录失败
     */
    void ksLoginFail(int code, String error);

    /**
     * 登录取消
     */
    void ksLoginCancel();

    /**
     * 进入填年龄页面
     */
    void ksOpenFillAgePage();

    /**
     * 开始填年龄
     */
    void ksFillAgeBegin();

    /**
     * 填年龄成功
     */
    void ksFillAgeSuccess();

    /**
     * 填年龄失败
     */
    void ksFillAgeFail(int code, String error);

    /**
     * 填年龄返回
     */
    void ksFillAgeCancel();

    /**
     * 请求GetConfig接口开始
     */
    void ksGetConfigBegin();

    /**
     * 请求GetConfig接口失败
     */
    void ksGetConfigFail(int code, String error);

    /**
     * 请求GetConfig接口成功
     */
    void ksGetConfigSuccess();

    /**
     * 初始化开始
     */
    void ksInitBegin();

    /**
     * 初始化成功
     */
    void ksInitSuccess();

    /**
     * 初始化失败
     */
    void ksInitFail(int code, String error);

    /**
     * 用户启动
     */
    void ksLaunch();

    /**
     * 第三方登录开始
     */
    void ksThirdPartyLoginBegin();

    /**
     * 第三方登录失败
     */
    void ksThirdPartyLoginFail(int code, String loginType, String error);

    /**
     * 第三方登录成功
     */
    void ksThirdPartyLoginSuccess(String loginType);

    /**
     * 发送注册邮件开始
     */
    void ksSendRegisterEmailBegin();

    /**
     * 发送注册邮件失败
     */
    void ksSendRegisterEmailFail(int code, String error);

    /**
     * 发送注册邮件成功
     */
    void ksSendRegisterEmailSuccess();

    /**
     * 注册验证邮件开始
     */
    void ksRegisterVerifyEmailBegin();

    /**
     * 注册验证邮件失败
     */
    void ksRegisterVerifyEmailFail(int code, String error);

    /**
     * 注册验证邮件成功
     */
    void ksRegisterVerifyEmailSuccess();

    /**
     * Register: captcha check begins
     */
    void ksRegisterEmailGeetestBegin();

    /**
     * Register: captcha check failed
     */
    void ksRegisterEmailGeetestFail(int code, String error);

    /**
     * Register: captcha check passed
     */
    void ksRegisterEmailGeetestSuccess();

    /**
     * 注册邮箱开始
     */
    void ksRegisterEmailBegin();

    /**
     * 注册邮箱失败
     */
    void ksRegisterEmailFail(int code, String error);

    /**
     * 注册邮箱成功
     */
    void ksRegisterEmailSuccess();

    /**
     * 注册邮箱返回
     */
    void ksRegisterEmailCancel();

    /**
     * 注册邮箱设置密码开始
     */
    void ksRegisterEmailSetPswBegin();

    /**
     * 设置密码失败
     */
    void ksRegisterEmailSetPswFail(int code, String error);

    /**
     * 设置密码成功
     */
    void ksRegisterEmailSetPswSuccess();

    /**
     * 邮箱登录开始
     */
    void ksEmailLoginBegin();

    /**
     * 邮箱登录失败
     */
    void ksEmailLoginFail(int code, String error);

    /**
     * 邮箱登录成功
     */
    void ksEmailLoginSuccess();

    /**
     * 邮箱登录取消（点击返回）
     */
    void ksEmailLoginCancel();

    /**
     * 忘记密码-提交邮箱开始
     */
    void ksForgotPwdVerifyEmailBegin();

    /**
     * 忘记密码-提交邮箱失败
     */
    void ksForgotPwdVerifyEmailFail(int code, String error);

    /**
     * 忘记密码-提交邮箱成功
     */
    void ksForgotPwdVerifyEmailSuccess();

    /**
     * Forgot password: captcha check begins
     */
    void ksForgotPwdGeetestBegin();

    /**
     * Forgot password: captcha check failed
     */
    void ksForgotPwdGeetestFail(int code, String error);

    /**
     * Forgot password: captcha check passed
     */
    void ksForgotPwdGeetestSuccess();

    /**
     * 忘记密码-提交验证码开始
     */
    void ksForgotPwdVerifyCaptchaBegin();

    /**
     * 忘记密码-提交验证码失败
     */
    void ksForgotPwdVerifyCaptchaFail(int code, String error);

    /**
     * 忘记密码-提交验证码成功
     */
    void ksForgotPwdVerifyCaptchaSuccess();

    /**
     * 忘记密码-提交密码开始
     */
    void ksForgotPwdBegin();

    /**
     * 忘记密码-提交密码失败
     */
    void ksForgotPwdFail(int code, String error);

    /**
     * 忘记密码-提交密码成功
     */
    void ksForgotPwdSuccess();

    /**
     * 取消忘记密码
     */
    void ksForgotPwdCancel();

    /**
     * Set new password begins
     */
    void ksSetNewPwdBegin();

    /**
     * Set new password failed
     */
    void ksSetNewPwdFail(int code, String error);

    /**
     * Set new password succeeded
     */
    void ksSetNewPwdSuccess();

    /**
     * Token登录开始
     */
    void ksLoginByTokenBegin();

    /**
     * Token登录失败
     */
    void ksLoginByTokenFail(int code, String error);

    /**
     * Token登录成功
     */
    void ksLoginByTokenSuccess();

}
