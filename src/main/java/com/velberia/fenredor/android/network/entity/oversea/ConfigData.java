/*
 * Server-side login configuration: allowed login and pay types, agreement and privacy links, the
 * account public key, and switches for the permission prompt, the Geetest captcha and
 * third-party-first login. Each field left unset keeps its initializer, so an empty reply yields
 * two default login types, false flags, a time of 0 and null strings. enableAccountLogin is the
 * only derived value.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.bean.FenredorChannelType;

import java.util.Arrays;

public class ConfigData {

    /**
     * This one static array is shared by every instance that never calls setLoginType, so writing
     * into the array that getLoginType returns changes the default for all of them.
     */
    private static final String[] defaultLoginType = {
            "googleplay",
            "facebook"
    };

    private boolean disableApplyPermissions = false;

    /**
     * Starts as the shared default list. Neither the getter nor the setter copies the array.
     */
    private String[] loginType = defaultLoginType;

    private String userAgreement;

    private String privacyAgreement;

    private String accountPublicKey;

    private String platformUserAgreement;

    private String platformPrivacyAgreement;

    private String[] payType;

    // 后台返回的隐私弹框的时间戳
    private long initPrivacyUpdateTime = 0L;

    // 接口返回的需要强制弹到隐私政策弹框的政策
    private String initPrivacyUrl;

    /**
     * 是否关闭极验发送验证码功能
     * * true：关闭极验
     */
    private boolean closeGeetest = false;

    /**
     * 对接第三方且有第三方入口的账号系统，是否优先选择第三方登录
     * * true：第三方作为主入口
     */
    private boolean thirdPartyPriority = false;

    public boolean isDisableApplyPermissions() {
        return disableApplyPermissions;
    }

    public void setDisableApplyPermissions(boolean disableApplyPermissions) {
        this.disableApplyPermissions = disableApplyPermissions;
    }

    public String[] getLoginType() {
        return loginType;
    }

    /**
     * Passing null here makes enableAccountLogin throw a NullPointerException, because
     * Arrays.asList is given a null array.
     */
    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getAccountPublicKey() {
        return this.accountPublicKey;
    }

    public void setAccountPublicKey(String accountPublicKey) {
        this.accountPublicKey = accountPublicKey;
    }

    /**
     * Wraps loginType in a fixed-size list view and looks for the exact, case-sensitive string
     * form of FenredorChannelType.EMAIL using equals. With the default list, the result is true
     * only if that string is "googleplay" or "facebook".
     */
    public boolean enableAccountLogin() {
        return Arrays.asList(loginType).contains(FenredorChannelType.EMAIL.toString());
    }

    public String getPlatformUserAgreement() {
        return platformUserAgreement;
    }

    public void setPlatformUserAgreement(String platformUserAgreement) {
        this.platformUserAgreement = platformUserAgreement;
    }

    public String getPlatformPrivacyAgreement() {
        return platformPrivacyAgreement;
    }

    public void setPlatformPrivacyAgreement(String platformPrivacyAgreement) {
        this.platformPrivacyAgreement = platformPrivacyAgreement;
    }

    public String[] getPayType() {
        return payType;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public long getInitPrivacyUpdateTime() {
        return initPrivacyUpdateTime;
    }

    public void setInitPrivacyUpdateTime(long initPrivacyUpdateTime) {
        this.initPrivacyUpdateTime = initPrivacyUpdateTime;
    }

    public String getInitPrivacyUrl() {
        return initPrivacyUrl;
    }

    public void setInitPrivacyUrl(String initPrivacyUrl) {
        this.initPrivacyUrl = initPrivacyUrl;
    }

    public boolean isCloseGeetest() {
        return closeGeetest;
    }

    public void setCloseGeetest(boolean closeGeetest) {
        this.closeGeetest = closeGeetest;
    }

    public boolean isThirdPartyPriority() {
        return thirdPartyPriority;
    }

    public void setThirdPartyPriority(boolean thirdPartyPriority) {
        this.thirdPartyPriority = thirdPartyPriority;
    }
}
