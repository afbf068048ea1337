/*
 * Builds a JSON request for each account endpoint and returns the Observable from the matching
 * ServiceApi call. Every method takes the same path: fill a RequestParams map, serialize it with
 * getRequestBody, wrap it as an application/json RequestBody, and pass it to ServiceApi. Methods
 * that act on the signed-in account read the token and ids from DataManager's login user info, so
 * they need a logged-in user first. A single lazily created instance is shared, and its ServiceApi
 * can be rebuilt against DataManager's current URL.
 */
package com.velberia.fenredor.android.network;

import android.text.TextUtils;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.base.BaseResponse;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.AccountInfoResponse;
import com.velberia.fenredor.android.network.entity.oversea.CheckResponse;
import com.velberia.fenredor.android.network.entity.oversea.ConfigResponse;
import com.velberia.fenredor.android.network.entity.oversea.GetDeleteAccountUrlResponse;
import com.velberia.fenredor.android.network.entity.oversea.GetIPRegionResponse;
import com.velberia.fenredor.android.network.entity.oversea.RecordBirthResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.utils.RequestParams;
import com.velberia.fenredor.android.utils.RetrofitUtils;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitManager {
    /**
     * This field is not final because resetServiceApi replaces it. Observables created before a
     * reset were built by the old instance and keep its base URL.
     */
    private ServiceApi serviceApi;

    /**
     * Uses the holder idiom: the JVM initializes InstanceHolder, and so runs the private
     * constructor, on the first call only, and class initialization guarantees that happens once.
     */
    public static RetrofitManager getInstance() {
        return RetrofitManager.InstanceHolder.instance;
    }

    /**
     * The base URL is read from DataManager only here and in resetServiceApi. If the URL changes
     * later, requests keep going to the old host until resetServiceApi runs.
     */
    private RetrofitManager() {
        serviceApi = new RetrofitUtils()
                .getRetrofit(DataManager.getInstance().getUrl())
                .create(ServiceApi.class);
    }

    /**
     * Repeats the constructor's build, so a changed DataManager URL applies to every request
     * method called after this returns.
     */
    public void resetServiceApi() {
        serviceApi = new RetrofitUtils()
                .getRetrofit(DataManager.getInstance().getUrl())
                .create(ServiceApi.class);
    }

    /**
     * The body carries only what RequestParams produces on its own, with no endpoint fields added.
     */
    public Observable<ConfigResponse> getConfigFromServer() {
        RequestParams requestParams = new RequestParams();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.getConfigFromServer(body);
    }

    /**
     * All six RequestLogin fields are put whatever the login kind. How unset values appear in the
     * JSON is therefore up to RequestParams.
     */
    public Observable<UserResponse> verifyAccount(RequestLogin requestLogin) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("thirdPartyType", requestLogin.getThirdPartyType());
        requestParams.put("accessToken", requestLogin.getAccessToken());
        requestParams.put("thirdPartyUid", requestLogin.getThirdPartyUid());
        requestParams.put("ext", requestLogin.getExt());
        requestParams.put("email", requestLogin.getEmail());
        requestParams.put("password", requestLogin.getPassword());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.verifyAccount(body);
    }

    /**
     * Needs no login state and can run before sign-in. The type and ext values are sent exactly as
     * given.
     */
    public Observable<BaseResponse> sendCaptcha(String email, String type, String ext) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", email);
        requestParams.put("type", type);
        requestParams.put("ext", ext);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.sendCaptcha(body);
    }

    /**
     * Sends the same email and type fields as sendCaptcha, plus the captcha the user entered.
     */
    public Observable<BaseResponse> verifyCaptcha(String email, String type, String captcha) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", email);
        requestParams.put("type", type);
        requestParams.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.verifyCaptcha(body);
    }

    /**
     * Pre-login call that uses only its arguments.
     */
    public Observable<UserResponse> register(String email, String captcha, String password) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", email);
        requestParams.put("captcha", captcha);
        requestParams.put("password", password);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.register(body);
    }

    /**
     * The ext field is added only when channelType is TWITTER, and its value is the secret stored
     * in DataManager. Any other channel, or null, sends just uid and token.
     */
    public Observable<UserResponse> loginByToken(String uid, String token, FenredorChannelType channelType) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        if (channelType == FenredorChannelType.TWITTER) {
            requestParams.put("ext", DataManager.getInstance().getTwitterSecret());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.loginByToken(body);
    }

    /**
     * Works without a login. The captcha stands in for the token that the signed-in methods send.
     */
    public Observable<UserResponse> forgotPassword(String email, String captcha, String newPassword) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", email);
        requestParams.put("captcha", captcha);
        requestParams.put("newPassword", newPassword);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.forgotPassword(body);
    }

    /**
     * Requires a signed-in user, because getLoginUserInfo is dereferenced directly to read the
     * token.
     */
    public Observable<UserResponse> modifyEmail(String email, String newEmail, String captcha) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("email", email);
        requestParams.put("newEmail", newEmail);
        requestParams.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.modifyEmail(body);
    }

    /**
     * The email comes from the stored login info rather than from the caller, so only the current
     * account's password can be changed.
     */
    public Observable<UserResponse> changePassword(String password, String newPassword) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("email", userInfo.getEmail());
        requestParams.put("password", password);
        requestParams.put("newPassword", newPassword);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.changePassword(body);
    }

    /**
     * Uses the stored login token, with the email, password and captcha taken from the caller.
     */
    public Observable<UserResponse> bindEmail(String email, String password, String captcha) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("email", email);
        requestParams.put("password", password);
        requestParams.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.bindEmail(body);
    }

    /**
     * thirdPartyType is the enum's toString value. ext is added only when TextUtils.isEmpty is
     * false, so a null or zero-length ext leaves the key out, whereas verifyAccount always puts
     * it.
     */
    public Observable<UserResponse> bind(FenredorChannelType channelType, String accessToken, String thirdPartyUid, String ext) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("uid", userInfo.getUid());
        requestParams.put("thirdPartyType", channelType.toString());
        requestParams.put("accessToken", accessToken);
        requestParams.put("thirdPartyUid", thirdPartyUid);
        if (!TextUtils.isEmpty(ext)) {
            requestParams.put("ext", ext);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.bind(body);
    }

    /**
     * Sends the stored token and uid, plus the channel named by the enum's toString value.
     */
    public Observable<UserResponse> unbind(FenredorChannelType channelType) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("uid", userInfo.getUid());
        requestParams.put("thirdPartyType", channelType.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.unbind(body);
    }

    /**
     * The only request that sends passportId, which it reads from the stored login info along with
     * the token.
     */
    public Observable<GetDeleteAccountUrlResponse> getDeleteAccountUrl() {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        requestParams.put("passportId", userInfo.getPassportId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.getDeleteAccountUrl(body);
    }

    /**
     * Like getConfigFromServer, this sends only what RequestParams adds by default and needs no
     * login.
     */
    public Observable<GetIPRegionResponse> getIPRegion() {
        RequestParams requestParams = new RequestParams();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.getIPRegion(body);
    }

    /**
     * Sends just the stored token.
     */
    public Observable<AccountInfoResponse> getAccountInfo() {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("token", userInfo.getToken());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.getAccountInfo(body);
    }

    /**
     * Uses the uid and token given by the caller rather than the stored login, so it does not
     * depend on DataManager holding login info.
     */
    public Observable<UserResponse> reactivate(String uid, String token) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.reactivate(body);
    }

    /**
     * birthSecond is sent as a long. getLoginUserInfo is called twice, once for the uid and once
     * for the token, so both calls must find a logged-in user.
     */
    public Observable<RecordBirthResponse> recordPlayerAge(long birthSecond) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("birthSecond", birthSecond);
        requestParams.put("uid", DataManager.getInstance().getLoginUserInfo().getUid());
        requestParams.put("token", DataManager.getInstance().getLoginUserInfo().getToken());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.recordPlayerAge(body);
    }

    /**
     * The only signed-in request that tolerates a missing login. When getLoginUserInfo returns
     * null, uid and token are sent as empty strings instead of throwing.
     */
    public Observable<CheckResponse> check(String type) {
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        requestParams.put("uid", userInfo == null ? "" : userInfo.getUid());
        requestParams.put("token", userInfo == null ? "" : userInfo.getToken());
        requestParams.put("type", type);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return serviceApi.check(body);
    }

    private static final class InstanceHolder {
        static final RetrofitManager instance = new RetrofitManager();
    }

}
