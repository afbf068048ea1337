/*
 * Retrofit interface for the account server: each method sends a POST to its path and returns an
 * RxJava Observable of the parsed response type. Every method takes the whole request as a
 * prebuilt okhttp RequestBody, so encoding and signing happen before the call and Retrofit
 * converts only the response. The request runs when the Observable is subscribed, not when the
 * method is called.
 */
package com.velberia.fenredor.android.network;

import com.velberia.fenredor.android.network.base.BaseResponse;
import com.velberia.fenredor.android.network.entity.oversea.AccountInfoResponse;
import com.velberia.fenredor.android.network.entity.oversea.CheckResponse;
import com.velberia.fenredor.android.network.entity.oversea.ConfigResponse;
import com.velberia.fenredor.android.network.entity.oversea.GetDeleteAccountUrlResponse;
import com.velberia.fenredor.android.network.entity.oversea.GetIPRegionResponse;
import com.velberia.fenredor.android.network.entity.oversea.RecordBirthResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account server calls: each one POSTs the signed JSON body built by RequestParams to
 * seasun/sdk/{method name}, relative to the base URL from the manifest meta-data.
 */
public interface ServiceApi {

    @POST("seasun/sdk/getConfigFromServer")
    Observable<ConfigResponse> getConfigFromServer(@Body RequestBody body);

    /**
     * verifyAccount, register, loginByToken, reactivate and the account-edit calls all return
     * UserResponse, the same type FenredorLoginSuccessActivity reads the user from.
     */
    @POST("seasun/sdk/verifyAccount")
    Observable<UserResponse> verifyAccount(@Body RequestBody body);

    /**
     * sendCaptcha and verifyCaptcha return only the base response fields, with no typed data.
     */
    @POST("seasun/sdk/sendCaptcha")
    Observable<BaseResponse> sendCaptcha(@Body RequestBody body);

    @POST("seasun/sdk/verifyCaptcha")
    Observable<BaseResponse> verifyCaptcha(@Body RequestBody body);

    @POST("seasun/sdk/register")
    Observable<UserResponse> register(@Body RequestBody body);

    @POST("seasun/sdk/loginByToken")
    Observable<UserResponse> loginByToken(@Body RequestBody body);

    @POST("seasun/sdk/forgotPassword")
    Observable<UserResponse> forgotPassword(@Body RequestBody body);

    @POST("seasun/sdk/modifyEmail")
    Observable<UserResponse> modifyEmail(@Body RequestBody body);

    @POST("seasun/sdk/changePassword")
    Observable<UserResponse> changePassword(@Body RequestBody body);

    @POST("seasun/sdk/bindEmail")
    Observable<UserResponse> bindEmail(@Body RequestBody body);

    /**
     * bind and unbind also answer with UserResponse, like the login calls.
     */
    @POST("seasun/sdk/bind")
    Observable<UserResponse> bind(@Body RequestBody body);

    @POST("seasun/sdk/unbind")
    Observable<UserResponse> unbind(@Body RequestBody body);

    /**
     * These calls each return their own response type instead of UserResponse.
     */
    @POST("seasun/sdk/getDeleteAccountUrl")
    Observable<GetDeleteAccountUrlResponse> getDeleteAccountUrl(@Body RequestBody body);

    @POST("seasun/sdk/getIPRegion")
    Observable<GetIPRegionResponse> getIPRegion(@Body RequestBody body);

    @POST("seasun/sdk/getAccountInfo")
    Observable<AccountInfoResponse> getAccountInfo(@Body RequestBody body);

    @POST("seasun/sdk/reactivate")
    Observable<UserResponse> reactivate(@Body RequestBody body);

    @POST("seasun/sdk/recordPlayerAge")
    Observable<RecordBirthResponse> recordPlayerAge(@Body RequestBody body);

    @POST("seasun/sdk/check")
    Observable<CheckResponse> check(@Body RequestBody body);
}
