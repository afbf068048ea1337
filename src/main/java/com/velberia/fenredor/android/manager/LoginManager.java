/*
 * Runs the SDK login flow and keeps a short list of recently used accounts. login() chooses silent
 * Google sign-in, token login or a login dialog, and the server calls run through RxJava with a
 * progress dialog while they are pending. Their results go to the success activity, the reactivate
 * dialog or back to a login dialog. Outcomes are stored in DataManager and reported through
 * CallbackManager. The history holds at most five accounts, newest first, saved as JSON in
 * SharedPreferences. init() must run first, because nearly every method goes through the activity
 * reference and the ChannelManager it sets.
 */
package com.velberia.fenredor.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.dialog.CommonProgressDialog;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.dialog.FenredorThirdLoginDialog;
import com.velberia.fenredor.android.listener.HttpListener;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.utils.GooglePlayServicesUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoginManager implements HttpListener.Login, HttpListener.RestoreAccount {
    private final String TAG = "LoginManager";
    /**
     * Name of the SharedPreferences file and the key under which the whole history list is saved
     * as one JSON array.
     */
    private static final String SP_HISTORY_USER_NAME = "fenredor_history_user_info";
    private static final String SP_HISTORY_USER_KEY = "sp_fenredor_history_user_key";

    /**
     * Holds the subscriptions from verifyAccount and loginByToken, so that destroy() can cancel
     * requests still in flight.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Each use calls get() with no null check, so a live activity must have been given to init()
     * before any dialog, toast or preference call.
     */
    private WeakReference<Activity> activityRef;
    /**
     * In-memory copy of the saved history. The synchronized methods keep it sorted by last login
     * time, newest first, and trimmed to five entries.
     */
    private List<FenredorHistoryUser> historyUsers = new ArrayList<>();
    private final Gson gson = new Gson();
    private ChannelManager channelManager;

    /**
     * Set only in onVerifySuccess and cleared only by logout().
     */
    private boolean isLogin = false;

    private LoginManager() {
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, which gives one lazily
     * created instance without explicit locking.
     */
    public static LoginManager getInstance() {
        return LoginManager.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final LoginManager instance = new LoginManager();
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        channelManager = ChannelManager.getInstance();
        initHistoryUsers();
    }


    /**
     * Gson returns null for the empty default string, so a first run falls back to an empty list.
     * Malformed JSON throws before the assignment, so the catch leaves the previous list in place.
     */
    private synchronized void initHistoryUsers() {
        try {
            SharedPreferences sharedPreferences = activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE);
            String strHistoryList = sharedPreferences.getString(SP_HISTORY_USER_KEY, "");
            historyUsers = gson.fromJson(strHistoryList, new TypeToken<List<FenredorHistoryUser>>() {
            }.getType());
            if (historyUsers == null) {
                historyUsers = new ArrayList<>();
            }
            // Sorts and trims the loaded list, so the newest-first, max-five order holds even for
            // data saved before a trim.
            syncHistoryUser();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A read-only view backed by the live list rather than a copy, so later additions and
     * deletions show through it.
     */
    public synchronized List<FenredorHistoryUser> getHistoryUsers() {
        return Collections.unmodifiableList(historyUsers);
    }

    /**
     * A user with no email or no token is ignored. The entry gets the current time, so sorting
     * places it first.
     */
    public synchronized void addHistoryUser(UserInfo userInfo) {
        try {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail()) || TextUtils.isEmpty(userInfo.getToken())) {
                return;
            }
            FenredorHistoryUser historyUser = new FenredorHistoryUser();
            historyUser.setToken(userInfo.getToken());
            historyUser.setLastLoginTime(System.currentTimeMillis());
            historyUser.setAccount(userInfo.getEmail());
            historyUser.setUid(userInfo.getUid());
            // Removing before adding keeps one entry per user, which holds only if
            // FenredorHistoryUser's equals() matches on identity fields and not on the fresh login
            // time set above; otherwise repeat logins pile up duplicates until the cap trims them.
            historyUsers.remove(historyUser);
            // Appended at the end; the sort in syncHistoryUser then moves it to the front and
            // drops the oldest entries beyond five.
            historyUsers.add(historyUser);
            syncHistoryUser();
            // apply() writes the whole list asynchronously. Any failure is only printed, and the
            // in-memory list stays changed.
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE).edit().putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers)).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private synchronized void syncHistoryUser() {
        // Compares b against a to sort descending by time. With seven entries, the two oldest end
        // up last and are removed by the loop below.
        Collections.sort(historyUsers, (o1, o2) -> Long.compare(o2.getLastLoginTime(), o1.getLastLoginTime()));
        while (historyUsers.size() > 5) {
            historyUsers.remove(historyUsers.size() - 1);
        }
    }

    public synchronized void deleteHistoryUser(FenredorHistoryUser user) {
        try {
            // Removal uses FenredorHistoryUser's equals(), so the argument must match a stored
            // entry under that definition. The list is saved whether or not anything was removed.
            historyUsers.remove(user);
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE).edit().putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers)).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteHistoryUserByAccount(String account) {
        try {
            // Iterator.remove allows deleting while traversing. A null or empty account matches
            // nothing, but the list is still rewritten to preferences.
            Iterator<FenredorHistoryUser> it = historyUsers.iterator();
            while (it.hasNext()) {
                FenredorHistoryUser historyUser = it.next();
                if (!TextUtils.isEmpty(account) && account.equals(historyUser.getAccount())) {
                    it.remove();
                }
            }
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE).edit().putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers)).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void navigateLoginActivity(boolean isSwitch, FenredorAccountLoginDialog.LoginMode mode, String email) {
        // The config's account-login switch decides between the account dialog (with mode and
        // prefilled email) and the dialog offering only third-party channels.
        if (DataManager.getInstance().getConfigData().enableAccountLogin()) {
            FenredorAccountLoginDialog.startDialog(activityRef.get(), isSwitch, mode, email);
        } else {
            FenredorThirdLoginDialog.startDialog(activityRef.get());
        }
    }

    /**
     * Silent Google sign-in is tried first only when config prefers third-party login, Play
     * Services are present, no token is stored and isLoginBefore is false. After logout() sets
     * that flag, this branch is skipped. Otherwise a stored token decides: a Google session
     * repeats silent sign-in, any other channel does token login.
     */
    public void login() {
        KSReporter.getInstance().ksLoginBegin();
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        boolean thirdPartyPriority = isThirdPartyPriority();
        if (thirdPartyPriority && GooglePlayServicesUtils.isSupportGooglePlayServices(activityRef.get()) && !DataManager.getInstance().haveToken() && !DataManager.getInstance().isLoginBefore()) {
            loginByGoogleSilent();
        } else {
            if (!DataManager.getInstance().haveToken()) {// 无token 需要去登录页判断是否进行邮箱的自动登录
                navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
            } else {
                // Google sessions are refreshed through the channel's silent sign-in instead of
                // loginByToken.
                if (FenredorChannelType.valueOfString(userInfo.getLoginType()) == FenredorChannelType.GOOGLE) {
                    loginByGoogleSilent();
                } else {
                    loginByToken(userInfo, FenredorChannelType.valueOfString(userInfo.getLoginType()));
                }
            }
        }
    }

    public void loginByGoogleSilent() {
        // On channel success, the channel's userId, token and nickname are wrapped into a
        // RequestLogin and checked with the server. On failure, the stored user is cleared, the
        // channel is logged out and the failure is reported before the login dialog is shown.
        channelManager.login(activityRef.get(), FenredorChannelType.GOOGLE, new OverseaCallback.Login() {
            @Override
            public void onLoginSuccess(FenredorChannelType type, String userId, String token, String nickName, boolean isReg) {
                RequestLogin requestLogin = new RequestLogin(type.toString(), token, userId, nickName);
                verifyAccount(requestLogin);
            }

            @Override
            public void onLoginFailed(FenredorChannelType type, int code, String message) {
                callLoginFailed(code, message);
                FenredorLog.i(TAG, String.format("loginByGoogle failed, code = %s , message = %s", code, message));
                navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
            }
        });
    }

    /**
     * Any saved history gives AUTO_LOGIN, even when third-party priority is configured. Otherwise
     * the config flag decides between THIRD_PARTY_PRIORITY and INPUT_LOGIN.
     */
    private FenredorAccountLoginDialog.LoginMode getLoginMode() {
        if (getHistoryUsers() != null && getHistoryUsers().size() > 0) {
            return FenredorAccountLoginDialog.LoginMode.AUTO_LOGIN;
        }
        if (isThirdPartyPriority()) {
            return FenredorAccountLoginDialog.LoginMode.THIRD_PARTY_PRIORITY;
        }

        return FenredorAccountLoginDialog.LoginMode.INPUT_LOGIN;
    }

    /**
     * Returns false while no config is loaded.
     */
    public boolean isThirdPartyPriority() {
        boolean thirdPartyPriority = false;
        ConfigData configData = DataManager.getInstance().getConfigData();
        if (configData != null) {
            thirdPartyPriority = configData.isThirdPartyPriority();
        }
        return thirdPartyPriority;
    }

    /**
     * Passes isSwitch true and an empty email, so no account is prefilled.
     */
    public void switchAccount() {
        navigateLoginActivity(true, getLoginMode(), "");
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. The
     * progress dialog is dismissed first on both the success and error paths.
     */
    private void verifyAccount(RequestLogin requestLogin) {
        OverseaSDKModel model = new OverseaSDKModel();

        CommonProgressDialog progressDialog = new CommonProgressDialog(activityRef.get());
        progressDialog.show();

        Disposable disposable = model.verifyAccount(requestLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userResponse -> {
                    progressDialog.dismiss();
                    if (userResponse.isSuccess()) {
                        // Stamps the returned user with the channel type that was sent, so the
                        // data passed on records which channel signed in.
                        userResponse.getData().setLoginType(requestLogin.getThirdPartyType());
                        FenredorLoginSuccessActivity.startActivity(activityRef.get(), userResponse, FenredorChannelType.valueOfString(requestLogin.getThirdPartyType()));
                    } else {
                        // An account being cancelled opens the reactivate dialog and returns
                        // early, with no failure callback and no login dialog.
                        if (ErrorCode.ACCOUNT_CANCELLING == userResponse.code) {
                            FenredorReactivateDialog.startDialog(activityRef.get(), userResponse.getData());
                            return;
                        }
                        onVerifyFailure(userResponse.code, userResponse.msg, userResponse);
                        ToastUtils.show(activityRef.get(), userResponse.msg);
                        navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        // A server ErrorResponse keeps its own code; any other throwable is
                        // reported as NETWORK_ERROR.
                        if (throwable instanceof ErrorResponse) {
                            ErrorResponse errorResponse = (ErrorResponse) throwable;
                            onVerifyFailure(errorResponse.code, errorMsg, null);
                        } else {
                            onVerifyFailure(ErrorCode.NETWORK_ERROR, errorMsg, null);
                        }
                        ToastUtils.show(activityRef.get(), errorMsg);
                        navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
                    }
                });
        // Registered so that destroy() can cancel it.
        compositeDisposable.add(disposable);
    }

    /**
     * Same threading and progress-dialog handling as verifyAccount, but it sends the stored uid
     * and token for the given channel instead of fresh channel credentials.
     */
    private void loginByToken(UserInfo userInfo, FenredorChannelType loginType) {
        KSReporter.getInstance().ksLoginByTokenBegin();
        OverseaSDKModel model = new OverseaSDKModel();

        CommonProgressDialog progressDialog = new CommonProgressDialog(activityRef.get());
        progressDialog.show();

        Disposable disposable = model.loginByToken(userInfo.getUid(), userInfo.getToken(), loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userResponse -> {
                    progressDialog.dismiss();
                    if (userResponse.isSuccess()) {
                        onAutoLoginSuccess(userResponse, loginType);
                    } else {
                        if (ErrorCode.ACCOUNT_CANCELLING == userResponse.code) {
                            FenredorReactivateDialog.startDialog(activityRef.get(), userResponse.getData());
                            return;
                        }
                        // Only TOKEN_INVALID clears the stored user. For other server errors the
                        // stored user is kept, and the login dialog is prefilled with its email.
                        if (userResponse.code == ErrorCode.TOKEN_INVALID) {// token过期或无效则重置用户信息
                            KSReporter.getInstance().trackXGMonitorEvent("ksInvalidToken");
                            DataManager.getInstance().setLoginUserInfo(new UserInfo());
                        }
                        navigateLoginActivity(false, getLoginMode(), userInfo.getEmail());
                        ToastUtils.show(activityRef.get(), userResponse.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        throwable.printStackTrace();
                        // On network errors, unlike server errors, no failure callback is made and
                        // the stored user is kept.
                        navigateLoginActivity(false, getLoginMode(), userInfo.getEmail());
                        ToastUtils.show(activityRef.get(), message);
                        progressDialog.dismiss();
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onAutoLoginSuccess(UserResponse userResponse, FenredorChannelType type) {
        FenredorLog.d(TAG, "Auto login success.");
        FenredorLoginSuccessActivity.startActivity(activityRef.get(), userResponse, type);
        KSReporter.getInstance().ksLoginByTokenSuccess();
    }

    @Override
    public void onAutoLoginFailed(int code, String msg, UserResponse userResponse) {
        FenredorLog.w(TAG, "Auto login failed.code:" + code + " message:" + msg);
        KSReporter.getInstance().ksLoginByTokenFail(code, msg);
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        CallbackManager.getInstance().onLoginFailed(code, msg);
    }

    @Override
    public void onVerifySuccess(UserResponse userResponse, FenredorChannelType loginType) {
        FenredorLog.d(TAG, "Account verify success");
        isLogin = true;
        callLoginSuccess(userResponse);
    }

    @Override
    public void onVerifyFailure(int code, String msg, UserResponse userResponse) {
        FenredorLog.w(TAG, "Account verify failed.code:" + code + " message:" + msg);
        // Code 201 clears the stored user, logs out the channel and reopens the account dialog. It
        // does not report a failure to the callback. Every other code goes through
        // callLoginFailed.
        if (code == 201) {
            DataManager.getInstance().setLoginUserInfo(new UserInfo());
            channelManager.logout(activityRef.get());
            FenredorAccountLoginDialog.startDialog(activityRef.get());
        } else {
            callLoginFailed(code, msg);
        }
    }

    private void callLoginSuccess(UserResponse userResponse) {
        // The last login account is updated only when the response carries a non-empty email. The
        // user data is then set in AccountManager and DataManager before the success callback
        // fires.
        if (userResponse != null && userResponse.getData() != null && !TextUtils.isEmpty(userResponse.getData().getEmail())) {
            DataManager.getInstance().setLastLoginAccount(userResponse.getData().getEmail());
        }
        AccountManager.getInstance().setCurrentUserInfo(userResponse.getData());
        DataManager.getInstance().setLoginUserInfo(userResponse.getData());
        CallbackManager.getInstance().onLoginSuccess(userResponse.getData());
    }

    /**
     * Public so that channel failures elsewhere can report through it. It clears the stored user
     * and the channel session before notifying.
     */
    public void callLoginFailed(int code, String message) {
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        channelManager.logout(activityRef.get());
        CallbackManager.getInstance().onLoginFailed(code, message);
    }

    @Override
    public void onRestoreAccountSuccess(UserResponse userResponse) {
        FenredorLog.d(TAG, "Restore account success.");
        callLoginSuccess(userResponse);
    }

    @Override
    public void onRestoreAccountFailed(int code, String message) {
        FenredorLog.w(TAG, "Restore account failed.code:" + code + " message:" + message);
    }

    /**
     * Builds one entry per login-type name from the config, in config order, each with its icon
     * chosen for the selected or normal state.
     */
    public List<LoginType> getLoginTypes(boolean isSelected) {
        List<LoginType> loginTypes = new ArrayList<>();
        for (String type : DataManager.getInstance().getConfigData().getLoginType()) {
            LoginType loginType = new LoginType();
            loginType.setName(type);
            loginType.setResId(getResIdByLoginType(type, isSelected));
            loginTypes.add(loginType);
        }
        return loginTypes;
    }

    private int getResIdByLoginType(String type, boolean isSelected) {
        // Only Google, Facebook and Twitter have a selected variant. Steam, email, guest and Apple
        // use one icon for both states, and unknown names get 0.
        if (FenredorChannelType.GOOGLE.toString().equals(type)) {
            return isSelected ? R.drawable.fenredor_login_google_selected : R.drawable.fenredor_login_google;
        }
        if (FenredorChannelType.FACEBOOK.toString().equals(type)) {
            return isSelected ? R.drawable.fenredor_login_facebook_selected : R.drawable.fenredor_login_facebook;
        }
        if (FenredorChannelType.TWITTER.toString().equals(type)) {
            return isSelected ? R.drawable.fenredor_login_twitter_selected : R.drawable.fenredor_login_twitter;
        }
        if (FenredorChannelType.STEAM.toString().equals(type)) {
            return R.drawable.fenredor_login_steam;
        }

        if (FenredorChannelType.EMAIL.toString().equals(type)) {
            return R.drawable.fenredor_login_email;
        }

        if (FenredorChannelType.GUEST.toString().equals(type)) {
            return R.drawable.fenredor_login_guest;
        }

        if (FenredorChannelType.APPLE.toString().equals(type)) {
            return R.drawable.fenredor_login_apple;
        }

        return 0;
    }

    public UserInfo getUserInfo() {
        return DataManager.getInstance().getLoginUserInfo();
    }

    /**
     * Returns an empty string when no user is stored.
     */
    public String getUid() {
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        if (userInfo != null) {
            return userInfo.getUid();
        }
        return "";
    }

    /**
     * The history entry for this email is removed and then added again, so it comes back first
     * with the new token and current time.
     */
    public void modifyEmail(UserInfo userInfo) {
        // 删除已绑定邮箱对应的账号历史
        deleteHistoryUserByAccount(userInfo.getEmail());
        DataManager.getInstance().setLoginUserInfo(userInfo);
        addHistoryUser(userInfo);
    }

    /**
     * Order matters: the current email is read and its history removed before the stored user is
     * cleared. Setting isLoginBefore true then keeps the next login() from trying silent Google
     * sign-in. The game is notified before all dialogs are closed.
     */
    public void logout() {
        isLogin = false;
        // 删除用户历史纪录
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            LoginManager.getInstance().deleteHistoryUserByAccount(userInfo.getEmail());
        }
        // 清除账号信息
        channelManager.logout(activityRef.get());
        AccountManager.getInstance().setCurrentUserInfo(null);
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        DataManager.getInstance().setLoginBefore(true);
        CallbackManager.getInstance().onLogoutFinish();
        DialogUtils.finishAllDialog();
    }

    public void destroy() {
        // Cleared, not disposed: the singleton outlives the game's activity, and requests started
        // when it is created again must still run.
        compositeDisposable.clear();
    }

}
