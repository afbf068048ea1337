/*
 * Runs the three login paths of the SDK login screens: third-party channel login through
 * ChannelManager, email and password login, and token login for a remembered user. Each path ends
 * in FenredorLoginSuccessActivity on success, or in toasts, dialogs and tracking events on
 * failure. A channel result flagged as verified skips the server and is turned into a success
 * response built from the JSON in ext. Unverified channel results and email logins both go through
 * verifyAccount, which calls OverseaSDKModel on the io scheduler and handles the reply on the main
 * thread. The verifyAccount and loginByToken subscriptions share one CompositeDisposable, so
 * destroy must be called when the owning screen goes away.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.google.gson.Gson;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.presenter.FenredorLoginPresenterApi;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.Base64;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.view.LoginViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供登陆相关的API
 */
public class FenredorLoginPresenter implements FenredorLoginPresenterApi {
    /**
     * Only verifyAccount uses this model; loginByToken calls RetrofitManager directly instead.
     */
    private final OverseaSDKModel model = new OverseaSDKModel();
    /**
     * Holds the verifyAccount and loginByToken subscriptions so that destroy can cancel every
     * pending request with one call.
     */
    private final CompositeDisposable compositeDisposable;

    /**
     * Passed to the success activity and the reactivate dialog and used for string lookups; unlike
     * loginViewApi, it is never null-checked.
     */
    private Activity activity;
    /**
     * May be null: every use in this class checks it first, so the requests still run and are
     * still tracked without a view.
     */
    private LoginViewApi loginViewApi;

    public FenredorLoginPresenter(Activity activity, LoginViewApi loginViewApi) {
        this.activity = activity;
        this.loginViewApi = loginViewApi;
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void loginByThirdChannel(String channelType) {
        // The begin event is reported before the channel login starts, so each later success or
        // failure event pairs with it.
        KSReporter.getInstance().ksThirdPartyLoginBegin();
        // The channel string is converted to the enum once here; the callbacks receive the enum
        // back as loginType.
        ChannelManager.getInstance().login(activity, FenredorChannelType.valueOfString(channelType), new OverseaCallback.Login() {
            // Verified and unverified channel results take different paths: a verified result
            // becomes a success response locally with no server call, and any other result is sent
            // to the server through verifyAccount.
            @Override
            public void onLoginSuccess(FenredorChannelType loginType, String token,String account, String ext, boolean verified) {
                FenredorLog.i("", "onLoginSuccess, loginType：" + loginType);
                KSReporter.getInstance().ksThirdPartyLoginSuccess(channelType);

                //已校验的登录结果：ext中为Base64编码的用户信息
                if (verified) {
                    // On this path, ext is expected to hold Base64-encoded JSON of a UserInfo,
                    // which Gson maps into the response data.
                    String jsonValue = new String(Base64.decode(ext));
                    UserResponse loginResponse = new UserResponse();
                    // No server reply exists on this path, so code and msg are filled in here
                    // before the response is handed to the success activity.
                    loginResponse.code = 0;
                    loginResponse.msg = "LOGIN SUCCESS";
                    loginResponse.setData(new Gson().fromJson(jsonValue, UserInfo.class));
                    // The login type is stored in the enum's string form, the same form
                    // verifyAccount stores from the request.
                    loginResponse.getData().setLoginType(loginType.toString());
                    FenredorLoginSuccessActivity.startActivity(activity, loginResponse, loginType);
                } else { //普通的三方登录流程
                    // The channel's account, token and ext are sent together so that the server
                    // can check the channel login.
                    RequestLogin requestLogin = new RequestLogin(loginType.toString(), account,token,ext);
                    verifyAccount(requestLogin);
                }
            }

            // Channel failures are only logged and reported. No loading indicator was shown on
            // this path, so there is nothing for the view to hide.
            @Override
            public void onLoginFailed(FenredorChannelType loginType, int code, String msg) {
                FenredorLog.i("", "onLoginFailed, channelType:" + loginType + " code:" + code + " msg:" + msg);
                KSReporter.getInstance().ksThirdPartyLoginFail(code, msg, loginType.toString());
                //第三方登陆失败回调
                TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountFail.eventId, TrackEvent.LoginAccountFail.eventDesc, channelType, null, String.valueOf(ErrorCode.NETWORK_ERROR));
            }
        });
    }

    @Override
    public void loginByEmail(String email, String password, String lang) {
        // Any Throwable raised while building the request or starting verifyAccount is printed and
        // swallowed, so the caller receives no error signal.
        try {
            RequestLogin requestLogin = new RequestLogin(FenredorChannelType.EMAIL.toString(), email, password);
            // For email logins, the ext field carries the language; channel logins use the same
            // field for channel data.
            requestLogin.setExt(lang);
            verifyAccount(requestLogin);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<LoginType> getLoginType(boolean isSelect) {
        // Passes isSelect through unchanged; the other type helpers all start from this list.
        return LoginManager.getInstance().getLoginTypes(isSelect);
    }

    @Override
    public List<LoginType> getThirdLoginType(boolean isSelect) {
        List<LoginType> loginTypes = getLoginType(isSelect);
        // Removes the entry that equals a new LoginType built from the EMAIL name, so the match
        // depends on LoginType.equals. The list LoginManager returned is changed and returned as
        // is.
        loginTypes.remove(new LoginType(FenredorChannelType.EMAIL.toString()));
        return loginTypes;
    }

    @Override
    public List<LoginType> getPriorityThirdLoginType() {
        // Starts from the list with isSelect false and drops Facebook and Twitter; for example,
        // [EMAIL, FACEBOOK, TWITTER] becomes [EMAIL].
        List<LoginType> thirdLoginType = getLoginType(false);
        thirdLoginType.remove(new LoginType(FenredorChannelType.FACEBOOK.toString()));
        thirdLoginType.remove(new LoginType(FenredorChannelType.TWITTER.toString()));
        return thirdLoginType;
    }

    /**
     * 只保留Facebook和Twitter的三方登录Type
     */
    @Override
    public List<LoginType> getThirdPartyModeThirdLoginType() {
        // Builds a new list from the isSelect true list and keeps only the Facebook and Twitter
        // entries, in their source order; the source list is left unchanged.
        List<LoginType> loginTypes = getLoginType(true);
        List<LoginType> thirdLoginTypes = new ArrayList<>();
        for (LoginType loginType : loginTypes) {
            if (FenredorChannelType.FACEBOOK.toString().equals(loginType.getName())) {
                thirdLoginTypes.add(loginType);
            }
            if (FenredorChannelType.TWITTER.toString().equals(loginType.getName())) {
                thirdLoginTypes.add(loginType);
            }
        }
        return thirdLoginTypes;
    }

    /**
     * 验证用户账号基本逻辑
     * 校验是否去激活
     */
    @Override
    public void verifyAccount(RequestLogin requestLogin) {
        // The loading indicator shown here is hidden on the success path, the failure path and the
        // network-error path alike.
        if (loginViewApi != null)
            loginViewApi.showLoading();
        // The request runs on the io scheduler, and the handlers run on the main thread because
        // they touch views and start activities.
        Disposable disposable = model.verifyAccount(requestLogin).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    if (loginViewApi != null) {
                        loginViewApi.hideLoading();
                    }
                    if (loginResponse.isSuccess()) {
                        // The email-specific success reports fire only when the request type is
                        // EMAIL; channel logins skip them.
                        if (FenredorChannelType.EMAIL.toString().equals(requestLogin.getThirdPartyType())) {
                            //邮箱登录成功回调SDK
                            KSReporter.getInstance().ksEmailLoginSuccess();
                            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorSuccess.eventId, TrackEvent.XGSLoginFenredorSuccess.eventDesc);
                        }
                        // The response data is stamped with the request's account and login type
                        // before the success activity receives it.
                        loginResponse.getData().setAccount(requestLogin.getEmail());
                        loginResponse.getData().setLoginType(requestLogin.getThirdPartyType());
                        // The channel type is rebuilt from the request's type string, so the
                        // success activity gets the same channel that was requested.
                        FenredorLoginSuccessActivity.startActivity(activity, loginResponse, FenredorChannelType.valueOfString(requestLogin.getThirdPartyType()));
                        if (loginViewApi != null) {
                            // On success, second verification is switched off and the view is
                            // closed after the success activity has been started.
                            loginViewApi.enableSecondVerify(false);
                        }
                        if (loginViewApi != null) {
                            loginViewApi.closeView();
                        }
                    } else {
                        // The checks below are independent ifs, so a single failed response can
                        // show a toast, enable second verification and open the reactivate dialog
                        // together.
                        if (loginViewApi != null) {
                            loginViewApi.showToast(loginResponse.msg);
                        }
                        if (3011 == loginResponse.code) {
                            if (loginViewApi != null) {
                                loginViewApi.enableSecondVerify(true);
                            }
                        }
                        // An ACCOUNT_CANCELLING response opens the reactivate dialog with the
                        // response data, which leads into FenredorReactivatePresenter.
                        if (ErrorCode.ACCOUNT_CANCELLING == loginResponse.code) {
                            FenredorReactivateDialog.startDialog(activity, loginResponse.getData());
                        }
                        if (FenredorChannelType.EMAIL.toString().equals(requestLogin.getThirdPartyType())) {
                            //邮箱登录失败回调SDK
                            KSReporter.getInstance().ksEmailLoginFail(loginResponse.code, loginResponse.msg);
                        }
                        // The generic failure event is tracked for every request type, with the
                        // request's email slot and the server code.
                        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountFail.eventId, TrackEvent.LoginAccountFail.eventDesc,
                                requestLogin.getThirdPartyType(), requestLogin.getEmail(), String.valueOf(loginResponse.code));
                        if (loginResponse.code == 3011 || loginResponse.code == 3005) {
                            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorFailAccpwdError.eventId, TrackEvent.XGSLoginFenredorFailAccpwdError.eventDesc);
                        } else {
                            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorFail.eventId, TrackEvent.XGSLoginFenredorFail.eventDesc);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        // A network failure always shows the fixed network-error string, whatever
                        // message the consumer received.
                        if (loginViewApi != null) {
                            loginViewApi.hideLoading();
                            loginViewApi.showToast(activity.getString(R.string.fenredor_request_network_error));
                        }
                        throwable.printStackTrace();
                        // Email logins also report the network failure to the SDK, using
                        // NETWORK_ERROR as the code.
                        if (FenredorChannelType.EMAIL.toString().equals(requestLogin.getThirdPartyType())) {
                            KSReporter.getInstance().ksEmailLoginFail(ErrorCode.NETWORK_ERROR, activity.getString(R.string.fenredor_request_network_error));
                            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorFail.eventId, TrackEvent.XGSLoginFenredorFail.eventDesc);
                        }
                        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountFail.eventId, TrackEvent.LoginAccountFail.eventDesc,
                                requestLogin.getThirdPartyType(), requestLogin.getEmail(), String.valueOf(ErrorCode.NETWORK_ERROR));
                    }
                });
        // Adding the subscription ties it to this presenter's lifetime; destroy cancels it.
        compositeDisposable.add(disposable);
    }

    @Override
    public void loginByToken(FenredorHistoryUser historyUser, FenredorChannelType loginType) {
        if (loginViewApi != null)
            loginViewApi.showLoading();
        // Uses the uid and token saved with the history user instead of a password.
        Disposable disposable = RetrofitManager.getInstance().loginByToken(historyUser.getUid(), historyUser.getToken(), loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    if (loginViewApi != null) {
                        loginViewApi.hideLoading();
                    }
                    if (loginResponse.isSuccess()) {
                        // The success activity always receives the EMAIL channel here; the
                        // loginType parameter is used only in tracking events.
                        FenredorLoginSuccessActivity.startActivity(activity, loginResponse, FenredorChannelType.EMAIL);
                        if (loginViewApi != null) {
                            loginViewApi.closeView();
                        }
                    } else {
                        if (loginViewApi != null) {
                            loginViewApi.showToast(loginResponse.msg);
                        }
                        // On TOKEN_INVALID, the saved history entry is deleted and the view
                        // switches to input login, pre-filled with that account.
                        if (loginResponse.code == ErrorCode.TOKEN_INVALID) {
                            LoginManager.getInstance().deleteHistoryUser(historyUser);
                            if (loginViewApi != null) {
                                loginViewApi.switchLoginMode(FenredorAccountLoginDialog.LoginMode.INPUT_LOGIN, historyUser.getAccount());
                            }
                        }

                        // Handled the same way as in verifyAccount: a cancelling account opens the
                        // reactivate dialog.
                        if (ErrorCode.ACCOUNT_CANCELLING == loginResponse.code) {
                            FenredorReactivateDialog.startDialog(activity, loginResponse.getData());
                        }

                        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountFail.eventId, TrackEvent.LoginAccountFail.eventDesc,
                                loginType.toString(), historyUser.getAccount(), String.valueOf(loginResponse.code));
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        if (loginViewApi != null) {
                            loginViewApi.hideLoading();
                            loginViewApi.showToast(activity.getString(R.string.fenredor_request_network_error));
                        }
                        throwable.printStackTrace();
                        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountFail.eventId, TrackEvent.LoginAccountFail.eventDesc,
                                loginType.toString(), historyUser.getAccount(), String.valueOf(ErrorCode.NETWORK_ERROR));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Once disposed, the composite cancels any subscription added later at once, so this presenter
     * cannot run requests after destroy.
     */
    @Override
    public void destroy() {
        //切断RX订阅，防止内存泄漏
        compositeDisposable.dispose();
    }

    /**
     * Always returns true; no state affects the result.
     */
    @Override
    public boolean isThirdPartyPriority() {
        return true;
    }

}
