/*
 * Turns init, config, login, registration, password-reset and age-entry lifecycle calls into
 * monitoring events. Each event is an action name, a result code, an optional message and a JSON
 * object of extra fields. Every public hook funnels into the private four-argument
 * trackXGMonitorEvent. That method builds the JSON from key/value pairs, adds the passport id and
 * app id when available, and hands everything to the track-event callback from CallbackManager.
 * The only shared state is the login type: hooks on each login path overwrite it, and the final
 * login success, failure and cancel events read it, so those path hooks must run before the final
 * result for it to carry the right type.
 */
package com.velberia.fenredor.android.report;

import android.text.TextUtils;

import com.velberia.fenredor.android.manager.AccountManager;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.FenredorLog;

import org.json.JSONObject;

/**
 * 数据中心上报类，实现 KSMonitor 接口。
 */

public class KSReporter implements KSMonitor {

    /**
     * Log tag, used only when sending an event throws.
     */
    private static final String TAG = "FenredorMonitorReporter";

    /**
     * JSON key for the application id copied from DataManager; it is skipped when that id is
     * empty.
     */
    private static final String KSAPPID = "ksappid";
    /**
     * JSON key for the numeric error code, which every failure hook sends as its decimal string.
     */
    private static final String CODE = "code";

    /**
     * JSON key for the signed-in user's passport id, added only when a current user exists.
     */
    private static final String PASSPORT_ID = "passportid";
    /**
     * JSON key carrying the login type; both the overall login result events and the third-party
     * result events send it.
     */
    private static final String LOGIN_TYPE = "logintype";
    /**
     * JSON key for the third-party channel; it is dropped from the JSON when the channel passed in
     * is null or empty.
     */
    private static final String THIRD_PART_LOGIN_CHANNEL = "tp3chan";

    //上报事件名
    private static final String ACTION_KS_LAUNCH = "ksLaunch";
    /**
     * Most actions come in pairs: the begin action is sent with a null result, and the matching
     * result action carries one of the result codes below.
     */
    private static final String ACTION_KS_INIT_BEGIN = "ksInitBegin";
    private static final String ACTION_KS_INIT_RESULT = "ksInitResult";
    private static final String KS_GET_CONFIG_BEGIN = "ksGetConfigBegin";
    private static final String KS_GET_CONFIG_RESULT = "ksGetConfigResult";
    private static final String ACTION_KS_LOGIN_BY_TOKEN_BEGIN = "ksLoginByTokenBegin";
    private static final String ACTION_KS_LOGIN_BY_TOKEN_RESULT = "ksLoginByTokenResult";
    private static final String ACTION_KS_THIRD_PARTY_LOGIN_BEGIN = "ksThirdPartyLoginBegin";
    private static final String ACTION_KS_THIRD_PARTY_LOGIN_RESULT = "ksThirdPartyLoginResult";
    private static final String ACTION_KS_EMAIL_LOGIN_BEGIN = "ksEmailLoginBegin";
    private static final String ACTION_KS_EMAIL_LOGIN_RESULT = "ksEmailLoginResult";
    private static final String ACTION_KS_REGISTER_EMAIL_BEGIN = "ksRegisterEmailBegin";
    private static final String ACTION_KS_REGISTER_EMAIL_RESULT = "ksRegisterEmailResult";
    private static final String ACTION_KS_REGISTER_EMAIL_GEETEST_BEGIN = "ksRegisterEmailGeetestBegin";
    private static final String ACTION_KS_REGISTER_EMAIL_GEETEST_RESULT = "ksRegisterEmailGeetestResult";
    private static final String ACTION_KS_REGISTER_EMAIL_CAPTCHA_BEGIN = "ksRegisterEmailCaptchaBegin";
    private static final String ACTION_KS_REGISTER_EMAIL_CAPTCHA_RESULT = "ksRegisterEmailCaptchaResult";
    private static final String ACTION_KS_REGISTER_EMAIL_SET_PSW_BEGIN = "ksRegisterEmailSetPwdBegin";
    private static final String ACTION_KS_REGISTER_EMAIL_SET_PSW_RESULT = "ksRegisterEmailSetPwdResult";
    private static final String ACTION_KS_REGISTER_VERIFY_EMAIL_BEGIN = "ksRegisterVerifyEmailBegin";
    private static final String ACTION_KS_REGISTER_VERIFY_EMAIL_RESULT = "ksRegisterVerifyEmailResult";
    private static final String ACTION_KS_SEND_REGISTER_EMAIL_BEGIN = "ksSendRegisterEmailBegin";
    private static final String ACTION_KS_SEND_REGISTER_EMAIL_RESULT = "ksSendRegisterEmailResult";
    private static final String ACTION_KS_FORGOT_BEGIN = "ksForgotPwdBegin";
    private static final String ACTION_KS_FORGOT_RESULT = "ksForgotPwdResult";
    private static final String ACTION_KS_FORGOT_VERIFY_EMAIL_BEGIN = "ksForgotPwdVerifyEmailBegin";
    private static final String ACTION_KS_FORGOT_VERIFY_EMAIL_RESULT = "ksForgotPwdVerifyEmailResult";
    private static final String ACTION_KS_FORGOT_GEETEST_BEGIN = "ksForgotPwdGeetestBegin";
    private static final String ACTION_KS_FORGOT_GEETEST_RESULT = "ksForgotPwdGeetestResult";
    private static final String ACTION_KS_FORGOT_VERIFY_CAPTCHA_BEGIN = "ksForgotPwdVerifyCaptchaBegin";
    private static final String ACTION_KS_FORGOT_VERIFY_CAPTCHA_RESULT = "ksForgotPwdVerifyCaptchaResult";
    private static final String ACTION_KS_SET_NEW_PWD_BEGIN = "ksSetNewPwdBegin";
    private static final String ACTION_KS_SET_NEW_PWD_RESULT = "ksSetNewPwdResult";
    private static final String ACTION_KS_LOGIN_BEGIN = "ksLoginBegin";
    private static final String ACTION_KS_OPEN_LOGIN_PAGE = "ksOpenLoginPage";
    private static final String ACTION_KS_LOGIN_RESULT = "ksLoginResult";
    private static final String ACTION_KS_FILL_AGE_BEGIN = "ksFillAgeBegin";
    private static final String ACTION_KS_OPEN_FILL_AGE_PAGE = "ksOpenFillAgePage";
    private static final String ACTION_KS_FILL_AGE_RESULT = "ksFillAgeResult";

    /**
     * Result codes go as the callback's second argument: "0" for success, "1" for failure, "2" for
     * a user cancel.
     */
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILURE = "1";
    public static final String RESULT_CANCELLED = "2";

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static KSReporter instance;

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the
     * class lock stops two threads that both saw null from each building an instance.
     */
    public static KSReporter getInstance() {
        if (instance == null) {
            synchronized (KSReporter.class) {
                if (instance == null) {
                    instance = new KSReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Starts as CONFIG and is overwritten by ksLoginBegin, token login success, third-party
     * success, email login success, email registration success and forgot-password success.
     * Nothing here resets it, so it keeps the last path's value across later logins until another
     * of those hooks runs.
     */
    private KSReportLoginType currentLoginType = KSReportLoginType.CONFIG;

    /**
     * Sends an event with no result, message or extra fields; begin and page-open hooks use this
     * form.
     */
    public void trackXGMonitorEvent(String action) {
        trackXGMonitorEvent(action, null);
    }

    /**
     * The three-argument call reaches the varargs method with an empty params array, not null, so
     * the pair loop is simply skipped.
     */
    public void trackXGMonitorEvent(String action, String result) {
        trackXGMonitorEvent(action, result, null);
    }

    /**
     * params is a flat list of pairs: each even index is a key and the next index is its value.
     * For example, ksInitFail(500, "timeout") passes ("code", "500"), which gives {"code":"500"}
     * plus any passport and app ids.
     */
    private void trackXGMonitorEvent(String action, String result, String msg, String... params) {
        try {
            JSONObject json = new JSONObject();
            // params 为键值对依次排列
            if (params != null && params.length >= 2) {
                // The loop reads params[i + 1] for each key, so callers must pass an even count.
                // An odd count throws on the last key, the outer catch logs it, and no event is
                // sent.
                for (int i = 0; i < params.length; i = i + 2) {
                    String key = params[i];
                    String value = params[i + 1];
                    // A pair whose key or value is null or empty is skipped rather than stored, so
                    // a null third-party channel leaves tp3chan out of the JSON.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        json.put(key, value);
                    }
                }
            }
            // The account and app-id lookups have their own try, so an exception there only drops
            // those two fields and the event is still sent.
            try {
                // Events sent before any user is present carry no passportid.
                if (AccountManager.getInstance().getCurrentUserInfo() != null) {
                    json.put(PASSPORT_ID, LoginManager.getInstance().getUserInfo().getPassportId());
                }
                // The app id is read twice, once for the emptiness test and once for the stored
                // value.
                if (!TextUtils.isEmpty(DataManager.getInstance().getAppId())) {
                    json.put(KSAPPID, DataManager.getInstance().getAppId());
                }
            } catch (Exception e) {
            }
            // The callback receives the result and message exactly as given, and either can be
            // null. If no callback is returned, the call throws, the catch below handles it, and
            // the event is dropped.
            CallbackManager.getInstance().getTrackEventCallback().trackXGMonitorEvent(action, result, msg, json);
        } catch (Throwable throwable) {
            // Any throwable from building or sending the event ends here, so it is not passed back
            // to the hook that called it.
            throwable.printStackTrace();
            FenredorLog.i(TAG, "trackXGMonitorEvent error:" + throwable.getMessage());
        }
    }

    @Override
    public void ksLaunch() {
        trackXGMonitorEvent(ACTION_KS_LAUNCH);
    }

    @Override
    public void ksInitBegin() {
        trackXGMonitorEvent(ACTION_KS_INIT_BEGIN);
    }

    @Override
    public void ksInitSuccess() {
        // Success results send no message and no fields beyond the user and app ids.
        trackXGMonitorEvent(ACTION_KS_INIT_RESULT, RESULT_SUCCESS);
    }

    @Override
    public void ksInitFail(int code, String msg) {
        // Failure hooks send the message as the callback's message argument and the code inside
        // the JSON under "code".
        trackXGMonitorEvent(ACTION_KS_INIT_RESULT, RESULT_FAILURE, msg, CODE, String.valueOf(code));
    }

    @Override
    public void ksGetConfigBegin() {
        // Config events follow the same begin/result pattern as init, with the code in the JSON on
        // failure.
        trackXGMonitorEvent(KS_GET_CONFIG_BEGIN);
    }

    @Override
    public void ksGetConfigSuccess() {
        trackXGMonitorEvent(KS_GET_CONFIG_RESULT, RESULT_SUCCESS);
    }

    @Override
    public void ksGetConfigFail(int code, String msg) {
        trackXGMonitorEvent(KS_GET_CONFIG_RESULT, RESULT_FAILURE, msg, CODE, String.valueOf(code));
    }


    @Override
    public void ksLoginBegin() {
        trackXGMonitorEvent(ACTION_KS_LOGIN_BEGIN);
        // ACCOUNT is set after the begin event is sent, so a flow reports ACCOUNT until a more
        // specific success hook replaces it.
        currentLoginType = KSReportLoginType.ACCOUNT;
    }

    @Override
    public void ksOpenLoginPage() {
        trackXGMonitorEvent(ACTION_KS_OPEN_LOGIN_PAGE);
    }

    @Override
    public void ksLoginByTokenBegin() {
        trackXGMonitorEvent(ACTION_KS_LOGIN_BY_TOKEN_BEGIN);
    }

    @Override
    public void ksLoginByTokenSuccess() {
        trackXGMonitorEvent(ACTION_KS_LOGIN_BY_TOKEN_RESULT, RESULT_SUCCESS);
        // Only a successful token login switches the type to AUTO; a failed one leaves the
        // previous value in place.
        currentLoginType = KSReportLoginType.AUTO;
    }

    @Override
    public void ksLoginByTokenFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_LOGIN_BY_TOKEN_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksThirdPartyLoginBegin() {
        trackXGMonitorEvent(ACTION_KS_THIRD_PARTY_LOGIN_BEGIN);
    }

    @Override
    public void ksThirdPartyLoginSuccess(String channel) {
        //第三方登录登录成功
        trackXGMonitorEvent(ACTION_KS_THIRD_PARTY_LOGIN_RESULT, RESULT_SUCCESS, "用户第三平台登录成功", LOGIN_TYPE, KSReportLoginType.THIRD_PART.toString(), THIRD_PART_LOGIN_CHANNEL, channel);
        // The third-party result already carries logintype itself; storing THIRD_PART here makes
        // the later overall login result report it too.
        currentLoginType = KSReportLoginType.THIRD_PART;
    }

    /**
     * Code, login type and channel all go into the JSON; a null channel drops only tp3chan and
     * keeps the other two.
     */
    @Override
    public void ksThirdPartyLoginFail(int code, String message, String channel) {
        //第三方登录登录失败
        trackXGMonitorEvent(ACTION_KS_THIRD_PARTY_LOGIN_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code), LOGIN_TYPE, KSReportLoginType.THIRD_PART.toString(), THIRD_PART_LOGIN_CHANNEL, channel);
    }

    @Override
    public void ksEmailLoginBegin() {
        trackXGMonitorEvent(ACTION_KS_EMAIL_LOGIN_BEGIN);
    }

    @Override
    public void ksEmailLoginSuccess() {
        //邮箱登录成功
        trackXGMonitorEvent(ACTION_KS_EMAIL_LOGIN_RESULT, RESULT_SUCCESS, "用户邮箱登录成功");
        // Email login success reports ACCOUNT, the same value ksLoginBegin sets.
        currentLoginType = KSReportLoginType.ACCOUNT;
    }

    @Override
    public void ksEmailLoginFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_EMAIL_LOGIN_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksEmailLoginCancel() {
        // This cancel uses RESULT_CANCELLED with a fixed message and no code.
        trackXGMonitorEvent(ACTION_KS_EMAIL_LOGIN_RESULT, RESULT_CANCELLED, "用户取消邮箱登录");
    }

    @Override
    public void ksRegisterEmailBegin() {
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_BEGIN);
    }

    @Override
    public void ksRegisterEmailSuccess() {
        //用户邮箱注册成功
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_RESULT, RESULT_SUCCESS, "用户邮箱注册成功");
        // After a successful registration, the next overall login result is tagged REGISTER.
        currentLoginType = KSReportLoginType.REGISTER;
    }

    @Override
    public void ksRegisterEmailFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksRegisterEmailCancel() {
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_RESULT, RESULT_CANCELLED, "用户取消邮箱注册");
    }

    /**
     * The verification, Geetest, send-code and set-password steps below only report; none of them
     * changes the login type.
     */
    @Override
    public void ksRegisterVerifyEmailBegin() {
        trackXGMonitorEvent(ACTION_KS_REGISTER_VERIFY_EMAIL_BEGIN);
    }

    @Override
    public void ksRegisterVerifyEmailSuccess() {
        //用户验证邮箱账号成功
        trackXGMonitorEvent(ACTION_KS_REGISTER_VERIFY_EMAIL_RESULT, RESULT_SUCCESS, "用户验证邮箱账号成功");
    }

    @Override
    public void ksRegisterVerifyEmailFail(int code, String message) {
        //用户验证邮箱账号失败
        trackXGMonitorEvent(ACTION_KS_REGISTER_VERIFY_EMAIL_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksRegisterEmailGeetestBegin() {
        //开始邮箱注册极验验证
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_GEETEST_BEGIN);
    }

    @Override
    public void ksRegisterEmailGeetestSuccess() {
        //用户邮箱极验验证成功
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_GEETEST_RESULT, RESULT_SUCCESS, "用户邮箱极验验证成功");
    }

    @Override
    public void ksRegisterEmailGeetestFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_GEETEST_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksSendRegisterEmailBegin() {
        //开始发送验证码接口调用
        trackXGMonitorEvent(ACTION_KS_SEND_REGISTER_EMAIL_BEGIN);
    }

    @Override
    public void ksSendRegisterEmailSuccess() {
        //发送验证码接口成功
        trackXGMonitorEvent(ACTION_KS_SEND_REGISTER_EMAIL_RESULT, RESULT_SUCCESS, "用户邮箱注册发送成功");
    }

    @Override
    public void ksSendRegisterEmailFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_SEND_REGISTER_EMAIL_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksRegisterEmailSetPswBegin() {
        //开始设置密码接口调用
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_SET_PSW_BEGIN);
    }

    @Override
    public void ksRegisterEmailSetPswSuccess() {
        //用户邮箱注册设置密码成功
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_SET_PSW_RESULT, RESULT_SUCCESS, "用户邮箱注册设置密码成功");
    }

    @Override
    public void ksRegisterEmailSetPswFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_REGISTER_EMAIL_SET_PSW_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksForgotPwdBegin() {
        //KS：开始调用忘记密码页面
        trackXGMonitorEvent(ACTION_KS_FORGOT_BEGIN);
    }

    @Override
    public void ksForgotPwdSuccess() {
        // The type switches to FORGOT_PWD only on success; failure and cancel leave it unchanged.
        trackXGMonitorEvent(ACTION_KS_FORGOT_RESULT, RESULT_SUCCESS);
        //修改密码登录成功
        currentLoginType = KSReportLoginType.FORGOT_PWD;
    }

    @Override
    public void ksForgotPwdFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_FORGOT_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksForgotPwdCancel() {
        // Unlike the email cancels, this cancel sends no message.
        trackXGMonitorEvent(ACTION_KS_FORGOT_RESULT, RESULT_CANCELLED);
    }

    @Override
    public void ksForgotPwdVerifyEmailBegin() {
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_EMAIL_BEGIN);
    }

    @Override
    public void ksForgotPwdVerifyEmailSuccess() {
        //用户邮箱验证成功
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_EMAIL_RESULT, RESULT_SUCCESS, "用户邮箱验证成功");
    }

    @Override
    public void ksForgotPwdVerifyEmailFail(int code, String message) {
        //用户邮箱验证失败
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_EMAIL_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksForgotPwdGeetestBegin() {
        //开始极验验证接口访问
        trackXGMonitorEvent(ACTION_KS_FORGOT_GEETEST_BEGIN);
    }

    @Override
    public void ksForgotPwdGeetestSuccess() {
        //用户邮箱极验验证成功
        trackXGMonitorEvent(ACTION_KS_FORGOT_GEETEST_RESULT, RESULT_SUCCESS, "用户邮箱极验验证成功");
    }

    @Override
    public void ksForgotPwdGeetestFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_FORGOT_GEETEST_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    //验证码
    public void ksForgotPwdVerifyCaptchaBegin() {
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_CAPTCHA_BEGIN);
    }

    @Override
    public void ksForgotPwdVerifyCaptchaSuccess() {
        //用户邮箱验证码验证成功
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_CAPTCHA_RESULT, RESULT_SUCCESS, "用户邮箱验证码验证成功");
    }

    @Override
    public void ksForgotPwdVerifyCaptchaFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_FORGOT_VERIFY_CAPTCHA_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    //设置新密码
    public void ksSetNewPwdBegin() {
        trackXGMonitorEvent(ACTION_KS_SET_NEW_PWD_BEGIN);
    }

    @Override
    public void ksSetNewPwdSuccess() {
        //设置新密码成功
        trackXGMonitorEvent(ACTION_KS_SET_NEW_PWD_RESULT, RESULT_SUCCESS, "用户设置新密码成功");
    }

    @Override
    public void ksSetNewPwdFail(int code, String message) {
        trackXGMonitorEvent(ACTION_KS_SET_NEW_PWD_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    /**
     * Reads the shared login type when it sends, so the value depends on which path hook ran last.
     * For example, ksLoginBegin followed by ksThirdPartyLoginSuccess("x") reports THIRD_PART here.
     */
    @Override
    public void ksLoginSuccess() {
        //用户登录成功
        trackXGMonitorEvent(ACTION_KS_LOGIN_RESULT, RESULT_SUCCESS, "用户登录成功", LOGIN_TYPE, currentLoginType.toString());
    }

    @Override
    public void ksLoginFail(int code, String message) {
        // A failure carries both the error code and the current login type in the JSON.
        trackXGMonitorEvent(ACTION_KS_LOGIN_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code), LOGIN_TYPE, currentLoginType.toString());
    }

    @Override
    public void ksLoginCancel() {
        // A cancel also reports the current login type, so an aborted flow still shows which path
        // it was on.
        trackXGMonitorEvent(ACTION_KS_LOGIN_RESULT, RESULT_CANCELLED, "用户取消登录", LOGIN_TYPE, currentLoginType.toString());
    }

    @Override
    public void ksFillAgeBegin() {
        // The age-entry events never read or change the login type.
        trackXGMonitorEvent(ACTION_KS_FILL_AGE_BEGIN);
    }

    @Override
    public void ksOpenFillAgePage() {
        trackXGMonitorEvent(ACTION_KS_OPEN_FILL_AGE_PAGE);
    }

    @Override
    public void ksFillAgeSuccess() {
        trackXGMonitorEvent(ACTION_KS_FILL_AGE_RESULT, RESULT_SUCCESS);
    }

    @Override
    public void ksFillAgeFail(int code, String message) {
        // The age failure sends its message and code the same way as the other failure hooks.
        trackXGMonitorEvent(ACTION_KS_FILL_AGE_RESULT, RESULT_FAILURE, message, CODE, String.valueOf(code));
    }

    @Override
    public void ksFillAgeCancel() {
        // This cancel sends RESULT_CANCELLED with no message, like ksForgotPwdCancel.
        trackXGMonitorEvent(ACTION_KS_FILL_AGE_RESULT, RESULT_CANCELLED);
    }
}
