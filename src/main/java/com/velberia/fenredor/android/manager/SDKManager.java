/*
 * Provides the SDK's single entry point: it loads remote configuration, then initializes channel
 * and login handling, and serves login, account binding and unbinding, region checks, age checks
 * and account deletion. init must come first, because only a successful config fetch sets the
 * hasBeenInit flag and creates the managers that login, logout, openUserCenter and share rely on.
 * Each network call runs on an RxJava IO thread, delivers its result on the main thread, and is
 * added to compositeDisposable so that destroy() can cancel it. Methods that show a progress
 * dialog first post their work to mHandler, so the dialog is built on the main thread whichever
 * thread the game calls from.
 */
package com.velberia.fenredor.android.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.dialog.CommonProgressDialog;
import com.velberia.fenredor.android.dialog.PrivacyDialog;
import com.velberia.fenredor.android.dialog.FenredorBindEmailDialog;
import com.velberia.fenredor.android.dialog.FenredorFillAgeDialog;
import com.velberia.fenredor.android.dialog.FenredorUserCenterDialog;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.Base64;
import com.velberia.fenredor.android.utils.NavigationUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SDKManager {

    private final String TAG = "SDKManager";
    /**
     * Set to true only at the end of notifyInitSuccess, after both managers have initialized
     * without throwing. A failed config fetch or a failed manager init leaves it false, so the
     * guarded entry points keep refusing.
     */
    private boolean hasBeenInit = false;

    private LoginManager loginManager;
    private ChannelManager channelManager;
    /**
     * Weak, so this process-wide singleton does not keep the game's activity alive. Every later
     * get() here uses whichever activity init last stored.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Every request subscription is collected here so destroy() can cancel them together. The
     * singleton outlives the game's activity, so the container is cleared, not disposed: requests
     * started when the activity is created again still run.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Bound to the main looper. Runnables posted here run on the UI thread, where the dialogs and
     * toasts below are created.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SDKManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization runs only once, so every caller shares that one object.
     */
    private static final class InstanceHolder {
        static final SDKManager instance = new SDKManager();
    }

    public static SDKManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Kept so code elsewhere can reach the game's bind listener through getBindAccountListener,
     * for example on the email path, where bindAccount does not pass the listener on.
     */
    private BindAccountListener bindAccountListener;

    /**
     * Starts initialization. The result reaches the game only through CallbackManager's
     * onInitSuccess or onInitFailed, once the config request completes.
     */
    public void init(Activity activity) {
        FenredorLog.i(TAG, "Fenredor Version:1.1.7");
        activityRef = new WeakReference<>(activity);
        getConfigFromServer();
    }

    public void getConfigFromServer() {
        // Both reporters log the start of the fetch. On the init path the outcome is reported
        // again as success or fail in the subscriber below.
        KSReporter.getInstance().ksGetConfigBegin();
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GetConfigBegin.eventId,
                TrackEvent.GetConfigBegin.eventDesc);
        // A server response with a failure code and a transport error take the same route into
        // handleGetConfigFailed. Transport errors are tagged ErrorCode.NETWORK_ERROR, and server
        // failures keep the server's own code and message.
        Disposable disposable = new OverseaSDKModel()
                .getConfigFromServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        KSReporter.getInstance().ksGetConfigSuccess();
                        handleGetConfigSuccess(response.getData());
                    } else {
                        KSReporter.getInstance().ksGetConfigFail(response.code, response.msg);
                        handleGetConfigFailed(response.code, response.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorInfo) {
                        KSReporter.getInstance().ksGetConfigFail(ErrorCode.NETWORK_ERROR, errorInfo);
                        handleGetConfigFailed(ErrorCode.NETWORK_ERROR, errorInfo);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The config is stored before the managers initialize, so their init calls can already read it
     * from DataManager.
     */
    private void handleGetConfigSuccess(ConfigData configData) {
        DataManager.getInstance().setConfigData(configData);
        notifyInitSuccess();
    }

    /**
     * Any Throwable from the manager init calls is caught and turned into onInitFailed with
     * ErrorCode.OTHER_ERROR. In that case hasBeenInit stays false, though channelManager may
     * already be set if the failure came later in the block.
     */
    private void notifyInitSuccess() {
        try {
            channelManager = ChannelManager.getInstance();
            channelManager.init(activityRef.get());

            loginManager = LoginManager.getInstance();
            loginManager.init(activityRef.get());
            // Set only after both manager init calls have returned, and before the game is told,
            // so that the game can call login from inside onInitSuccess.
            hasBeenInit = true;
            CallbackManager.getInstance().onInitSuccess();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FenredorLog.e(TAG, "init failed at onGetConfigDataSuccess method, msg = " + throwable.getMessage());
            CallbackManager.getInstance().onInitFailed(ErrorCode.OTHER_ERROR, throwable.getMessage());
        }
    }

    /**
     * Refreshes the stored config without touching init state or callbacks. A failed refresh is
     * only logged, and the previously stored ConfigData stays in place.
     */
    public void updateConfigData() {
        Disposable disposable = RetrofitManager.getInstance()
                .getConfigFromServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        DataManager.getInstance().setConfigData(response.getData());
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorInfo) {
                        FenredorLog.e("", "updateConfigData failed. error info: " + errorInfo);
                    }
                });
        compositeDisposable.add(disposable);
    }


    /**
     * The server's or network layer's message goes both to the game callback and to a toast on the
     * stored activity.
     */
    private void handleGetConfigFailed(int code, String msg) {
        FenredorLog.w(TAG, "Init failure. code:" + code + " message:" + msg);
        CallbackManager.getInstance().onInitFailed(code, msg);
        ToastUtils.show(activityRef.get(), msg);
    }

    /**
     * Before init succeeds, the game gets an onLoginFailed callback with
     * ErrorCode.LOGIN_FAILED_UNINIT. When DataManager says the privacy notice is still needed, the
     * notice is shown and this call ends without starting a login. The game has to call login
     * again afterwards.
     */
    public void login() {
        if (!hasBeenInit) {
            loginFailByNotInit();
            return;
        }
        if (DataManager.getInstance().needShowPrivacy()) {
            PrivacyDialog.showDialog(activityRef.get());
            FenredorLog.i(TAG, "ShowPrivacyDialog");
            return;
        }
        loginManager.login();
    }

    private void loginFailByNotInit() {
        CallbackManager.getInstance().onLoginFailed(ErrorCode.LOGIN_FAILED_UNINIT, "Login failed, SDK has not been initialized");
    }

    /**
     * Unlike login, this returns silently when init has not succeeded, so no callback fires.
     */
    public void logout() {
        if (!hasBeenInit) {
            return;
        }
        LoginManager.getInstance().logout();
    }

    /**
     * Silently does nothing before init. Otherwise the user center dialog opens on the activity
     * stored by init, not on a caller-supplied one.
     */
    public void openUserCenter() {
        if (!hasBeenInit) {
            return;
        }
        FenredorLog.i(TAG, "Start to open user center.");
        FenredorUserCenterDialog.startDialog(activityRef.get());
    }


    /**
     * Silently does nothing before init, and ShareCallback is never called in that case. Unlike
     * openUserCenter, this uses the activity passed in.
     */
    public void share(Activity activity, FenredorChannelType channel, ShareData shareData, ShareCallback shareCallback) {
        if (!hasBeenInit) {
            return;
        }
        channelManager.share(activity, channel, shareData, shareCallback);
    }

    /**
     * This checks channelManager, not hasBeenInit. Results are still forwarded when
     * notifyInitSuccess set the channel manager but failed at a later step.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channelManager == null) {
            return;
        }
        channelManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only LoginManager is torn down here. The channel manager and the hasBeenInit flag keep their
     * state, so the SDK does not need init again after the activity is recreated.
     */
    public void destroy() {
        LoginManager.getInstance().destroy();
        compositeDisposable.clear();
    }

    /**
     * 绑定账号
     *
     * @param bindType
     *            绑定的渠道类型参照{@link FenredorChannelType}
     */
    public void bindAccount(String bindType, BindAccountListener listener) {
        FenredorLog.i(TAG, "bindAccount bindType = " + bindType);
        // Stored before the post, so getBindAccountListener returns it as soon as this method
        // returns, even before the posted work runs.
        bindAccountListener = listener;
        mHandler.post(() -> {
            // The type string is parsed inside the posted runnable. EMAIL opens the bind-email
            // dialog tagged "start_from_game". Every other type runs a third-party login through
            // ChannelManager with the final argument true.
            FenredorChannelType channelType = FenredorChannelType.valueOfString(bindType);
            if (FenredorChannelType.EMAIL.equals(channelType)) {
                FenredorBindEmailDialog.startDialog(activityRef.get(), "start_from_game");
            } else {
                ChannelManager.getInstance().login(activityRef.get(), channelType, new OverseaCallback.Login() {

                    @Override
                    public void onLoginSuccess(FenredorChannelType channelType, String accessToken,
                                               String thirdUID, String accountInfo, boolean isBind) {
                        FenredorLog.i("", "bindAccount successfully, loginType：" + channelType);
                        // When the login result says the account is already bound, accountInfo is
                        // read as Base64-encoded JSON for a UserInfo, decoded and stored as the
                        // logged-in user without another server call. Otherwise the third-party
                        // credentials go to the server through _bind.
                        if (isBind) {
                            String userInfoString = new String(Base64.decode(accountInfo));
                            DataManager.getInstance().setLoginUserInfo(new Gson().fromJson(userInfoString, UserInfo.class));
                            ToastUtils.show(activityRef.get(), activityRef.get().getString(R.string.fenredor_bind_toast));
                            if (listener != null) {
                                listener.onBindSuccess();
                            }
                        } else {
                            _bind(channelType, accessToken, thirdUID, accountInfo, listener);
                        }
                    }

                    @Override
                    public void onLoginFailed(FenredorChannelType channelType, int code, String message) {
                        FenredorLog.w("", "bindAccount failed, channelType:" + channelType + " code:" + code + " msg:" + message);
                        if (listener != null) {
                            listener.onBindFailed(ErrorCode.BIND_ACCOUNT_FAILED, message);
                        }
                    }
                }, true);
            }
        });

    }

    /**
     * 解绑账号
     *
     * @param bindType
     *            解绑的渠道类型参照{@link FenredorChannelType}
     */
    public void unbindAccount(String bindType, UnbindAccountListener listener) {
        FenredorLog.i(TAG, "unbindAccount bindType = " + bindType);
        // Unlike bindAccount, the type string is parsed on the caller's thread before the post.
        FenredorChannelType channelType = FenredorChannelType.valueOfString(bindType);
        mHandler.post(() -> {
            // The progress dialog is dismissed first in both the response branch and the error
            // branch, so it never stays up after the request finishes.
            CommonProgressDialog commonProgressDialog = new CommonProgressDialog(activityRef.get());
            commonProgressDialog.show();
            Disposable disposable = RetrofitManager.getInstance()
                    .unbind(channelType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        commonProgressDialog.dismiss();
                        if (response.isSuccess()) {
                            // On success the server's response data replaces the stored login
                            // user, so the unbound channel disappears from what DataManager holds.
                            DataManager.getInstance().setLoginUserInfo(response.getData());
                            ToastUtils.show(activityRef.get(), activityRef.get().getString(R.string.fenredor_unbind_toast));
                            if (listener != null) {
                                listener.onUnbindSuccess();
                            }
                        } else {
                            // A server-side failure is shown as a toast and passed to the listener
                            // with ErrorCode.UNBIND_ACCOUNT_FAILED and the server's message.
                            ToastUtils.show(activityRef.get(), response.msg);
                            FenredorLog.i(TAG, String.format(Locale.getDefault(), "unbindAccount failed, code = %d msg = %s",
                                    response.code, response.msg));
                            if (listener != null) {
                                listener.onUnbindFailed(ErrorCode.UNBIND_ACCOUNT_FAILED, response.msg);
                            }
                        }
                    }, new NetworkExceptionConsumer() {
                        @Override
                        public void afterAccept(Throwable e, String errorInfo) {
                            e.printStackTrace();
                            commonProgressDialog.dismiss();
                            ToastUtils.show(activityRef.get(), errorInfo);
                            if (listener != null) {
                                listener.onUnbindFailed(ErrorCode.UNBIND_ACCOUNT_FAILED, errorInfo);
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        });
    }

    /**
     * Server half of the bind flow, called from bindAccount's login callback with the channel's
     * token, third-party UID and account info. It posts to the main thread again so the progress
     * dialog is created there.
     */
    private void _bind(FenredorChannelType channelType, String accessToken, String thirdUID, String accountInfo, BindAccountListener listener) {
        mHandler.post(() -> {
            CommonProgressDialog commonProgressDialog = new CommonProgressDialog(activityRef.get());
            commonProgressDialog.show();
            Disposable disposable = RetrofitManager.getInstance().bind(channelType, accessToken, thirdUID, accountInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        commonProgressDialog.dismiss();
                        if (response.isSuccess()) {
                            // The updated user record from the bind response becomes the logged-in
                            // user, just as on the already-bound path in bindAccount.
                            DataManager.getInstance().setLoginUserInfo(response.getData());
                            ToastUtils.show(activityRef.get(), activityRef.get().getString(R.string.fenredor_bind_toast));
                            if (listener != null) {
                                listener.onBindSuccess();
                            }
                        } else {
                            // A server-side failure here is only logged and passed to the listener
                            // with no toast, while a network error below is also shown as a toast.
                            FenredorLog.i(TAG, String.format(Locale.getDefault(), "_bind failed, code = %d msg = %s",
                                    response.code, response.msg));
                            if (listener != null) {
                                listener.onBindFailed(ErrorCode.BIND_ACCOUNT_FAILED, response.msg);
                            }
                        }
                    }, new NetworkExceptionConsumer() {
                        @Override
                        public void afterAccept(Throwable e, String errorInfo) {
                            e.printStackTrace();
                            commonProgressDialog.dismiss();
                            ToastUtils.show(activityRef.get(), errorInfo);
                            if (listener != null) {
                                listener.onBindFailed(ErrorCode.BIND_ACCOUNT_FAILED, errorInfo);
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        });
    }

    /**
     * IP 区域检测
     */
    public void getIPRegion(Activity activity, GetIPRegionListener listener) {
        // Uses the activity passed in rather than the one stored by init, for both the dialog and
        // the toast.
        mHandler.post(() -> {
            // With a null activity nothing is requested and the listener is never called. The only
            // trace is a warning in the log.
            if (activity == null) {
                FenredorLog.w("", "getIPRegion failed due to activity is empty!");
                return;
            }
            CommonProgressDialog commonProgressDialog = new CommonProgressDialog(activity);
            commonProgressDialog.show();
            Disposable disposable = RetrofitManager.getInstance().getIPRegion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        commonProgressDialog.dismiss();
                        if (response.isSuccess()) {
                            if (listener != null) {
                                // The region data reaches the listener as a JSON string made by
                                // the response object's own toJson, not as a typed object.
                                listener.onGetIPRegionSuccess(response.getData().toJson());
                            }
                        } else {
                            FenredorLog.i(TAG, String.format(Locale.getDefault(), "getIPRegion failed, code = %d msg = %s",
                                    response.code, response.msg));
                            if (listener != null) {
                                listener.onGetIPRegionFail(ErrorCode.GET_IP_REGION_FAILED, response.msg);
                            }
                        }
                    }, new NetworkExceptionConsumer() {
                        @Override
                        public void afterAccept(Throwable e, String errorInfo) {
                            e.printStackTrace();
                            FenredorLog.w(TAG, String.format(Locale.getDefault(), "getIPRegion failed, msg = %s", errorInfo));
                            commonProgressDialog.dismiss();
                            ToastUtils.show(activity, errorInfo);
                            if (listener != null) {
                                listener.onGetIPRegionFail(ErrorCode.GET_IP_REGION_FAILED, errorInfo);
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        });
    }

    /**
     * 获取账号绑定的信息
     */
    public void getAccountInfo(GetAccountInfoListener listener) {
        // Both failure paths pass the same numeric code 8002 to the listener. A server failure is
        // only logged, while a network error is also shown as a toast.
        mHandler.post(() -> {
            CommonProgressDialog commonProgressDialog = new CommonProgressDialog(activityRef.get());
            commonProgressDialog.show();
            Disposable disposable = RetrofitManager.getInstance()
                    .getAccountInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        commonProgressDialog.dismiss();
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.onGetAccountInfoSuccess(response.getData());
                            }
                        } else {
                            FenredorLog.i(TAG, String.format(Locale.getDefault(), "getAccountInfo failed, code = %d msg = %s",
                                    response.code, response.msg));
                            if (listener != null) {
                                listener.onGetAccountInfoFail(8002, response.msg);
                            }
                        }
                    }, new NetworkExceptionConsumer() {
                        @Override
                        public void afterAccept(Throwable e, String errorInfo) {
                            e.printStackTrace();
                            commonProgressDialog.dismiss();
                            ToastUtils.show(activityRef.get(), errorInfo);
                            if (listener != null) {
                                listener.onGetAccountInfoFail(8002, errorInfo);
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        });
    }

    /**
     * 游戏内实名认证
     */
    public void playerFillAge(FillAgeListener fillAgeListener) {
        // The start is reported at once on the caller's thread. The matching success or fail
        // report comes later from the response handlers.
        KSReporter.getInstance().ksFillAgeBegin();
        mHandler.post(() -> {
            CommonProgressDialog commonProgressDialog = new CommonProgressDialog(activityRef.get());
            commonProgressDialog.show();
            // Runs the server check for the fixed scene "enterStore". Its response decides whether
            // the user can go on right away or has to enter an age first.
            Disposable disposable = RetrofitManager.getInstance()
                    .check("enterStore")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        commonProgressDialog.dismiss();
                        // A successful response with null data is treated as a failure and goes to
                        // the else branch.
                        if (response.isSuccess() && response.data != null) {
                            // The user goes on without the dialog when authentication is not
                            // needed, or when the reported country is anything other than JP,
                            // compared without case. For example, needAuthentication true with
                            // country "US" finishes at once with the server's age as a string,
                            // while true with "jp" opens the dialog.
                            if (!response.data.isNeedAuthentication() || !"JP".equalsIgnoreCase(response.data.getCountry())) {
                                // 如果不需要实名认证的话
                                KSReporter.getInstance().ksFillAgeSuccess();
                                if (fillAgeListener != null) {
                                    fillAgeListener.OnFillAgeFinish(String.valueOf(response.data.getAge()));
                                }
                                return;
                            }

                            // From here the fill-age dialog owns the listener and reports the
                            // finish or failure itself. This method reports nothing more to
                            // KSReporter.
                            FenredorFillAgeDialog fenredorFillAgeDialog = new FenredorFillAgeDialog(activityRef.get());
                            fenredorFillAgeDialog.show(fillAgeListener);
                        } else {
                            // Failure callbacks carry no code or message. The server's code and
                            // message go only to the log and KSReporter.
                            FenredorLog.i(TAG, String.format(Locale.getDefault(), "check failed, code = %d msg = %s",
                                    response.code, response.msg));
                            KSReporter.getInstance().ksFillAgeFail(response.code, response.msg);
                            if (fillAgeListener != null) {
                                fillAgeListener.OnFillAgeFail();
                            }
                        }
                    }, new NetworkExceptionConsumer() {
                        @Override
                        public void afterAccept(Throwable e, String errorInfo) {
                            e.printStackTrace();
                            commonProgressDialog.dismiss();
                            ToastUtils.show(activityRef.get(), errorInfo);
                            KSReporter.getInstance().ksFillAgeFail(ErrorCode.OTHER_ERROR, errorInfo);
                            if (fillAgeListener != null) {
                                fillAgeListener.OnFillAgeFail();
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        });
    }

    /**
     * 上报用户的真实位置
     */
    public void reportUserRegion(String scene) {

        // Sends the check request for the caller's scene only for its side effect on the server.
        // The result and any error are just logged, with no callback, toast or dialog.
        FenredorLog.i(TAG, "call reportUserRegion method");
        Disposable disposable = RetrofitManager.getInstance()
                .check(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    FenredorLog.i(TAG, String.format(Locale.getDefault(), "reportUserRegion result, code = %d msg = %s",
                            response.code, response.msg));
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorInfo) {
                        e.printStackTrace();
                        FenredorLog.i(TAG, String.format(Locale.getDefault(), "reportUserRegion failed, msg = %s", errorInfo));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 游戏内删除账号
     */
    public void deleteAccount() {
        FenredorLog.i(TAG, "call deleteAccount method");
        // Fetches a URL from the server and opens it in a browser on the stored activity. A
        // server-side failure becomes a toast, while a network error is only logged.
        Disposable disposable = RetrofitManager.getInstance()
                .getDeleteAccountUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    FenredorLog.i(TAG, String.format(Locale.getDefault(), "getDeleteAccountUrl result, code = %d msg = %s",
                            response.code, response.msg));
                    if (response.isSuccess()) {
                        NavigationUtils.openBrowser(activityRef.get(), response.getData().getDeleteAccountUrl());
                    } else {
                        ToastUtils.show(activityRef.get(), response.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorInfo) {
                        e.printStackTrace();
                        FenredorLog.i(TAG, String.format(Locale.getDefault(), "getDeleteAccountUrl failed, msg = %s", errorInfo));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Returns the listener from the latest bindAccount call, or null if bindAccount was never
     * called. Each call replaces the stored listener.
     */
    public BindAccountListener getBindAccountListener() {
        return bindAccountListener;
    }
}
