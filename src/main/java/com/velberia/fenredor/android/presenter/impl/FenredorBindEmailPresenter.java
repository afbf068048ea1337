/*
 * Drives the email-binding screen: it sends a verification code, runs the resend countdown, and
 * submits the email, code and password to bind the account. A successful sendCaptcha starts the
 * countdown itself. bindEmail stores the returned user info, closes open dialogs, and reports the
 * outcome to event tracking and, when the flow was started from the game, to the SDK's bind
 * listener. All network calls run on the io scheduler and report on the main thread. Every
 * subscription goes into one CompositeDisposable that destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.manager.SDKManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.base.BaseResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.presenter.FenredorBindEmailPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.view.BindEmailViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FenredorBindEmailPresenter implements FenredorBindEmailPresenterApi {

    private final OverseaSDKModel model = new OverseaSDKModel();
    private final Activity activity;
    private final CompositeDisposable compositeDisposable;
    /**
     * May be null; every view call is guarded, so the requests still run and are still tracked
     * without a view.
     */
    private final BindEmailViewApi mViewApi;

    public FenredorBindEmailPresenter(Activity activity, BindEmailViewApi mViewApi) {
        this.activity = activity;
        this.compositeDisposable = new CompositeDisposable();
        this.mViewApi = mViewApi;
    }

    @Override
    public void countDown() {
        // ticks once per second for 60 seconds before a new captcha can be requested
        Disposable disposable = Observable.intervalRange(1L, 60L,
                0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long count) -> {
                    // intervalRange emits 1 through 60, with the first value at once because the
                    // initial delay is 0. time therefore runs 59, 58 … 1 on the view, and reaches
                    // 0 on the sixtieth tick, about 59 seconds in, which ends the countdown.
                    long time = 60L - count;
                    if (time <= 0) {
                        if (mViewApi != null) {
                            mViewApi.endCountDown();
                        }
                    } else {
                        if (mViewApi != null) {
                            mViewApi.updateCountDown(time);
                        }
                    }
                });
        // Each call adds its own timer, so a second call while one is running leaves both updating
        // the view.
        compositeDisposable.add(disposable);
    }

    @Override
    public void sendCaptcha(String email, SendCaptchaType sendCaptchaType, String password) {
        if (mViewApi != null) {
            mViewApi.showLoading();
        }
        Disposable disposable = RetrofitManager.getInstance()
                .sendCaptcha(email, sendCaptchaType.toString(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse response) -> {
                    if (mViewApi != null) {
                        mViewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        if (mViewApi != null) {
                            // The view enters countdown mode before countDown starts the timer
                            // that feeds it.
                            mViewApi.beginCountDown();
                            mViewApi.showToast(response.code, activity.getString(R.string.fenredor_email_send, email));
                        }
                        countDown();
                        // The verify-code-start event is tracked only after a successful send,
                        // tagged with the app id under "gamecode".
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeStart.eventId, TrackEvent.VerifyCodeStart.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (mViewApi != null) {
                            mViewApi.showToast(response.code, response.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorMsg) {
                        e.printStackTrace();
                        if (mViewApi != null) {
                            mViewApi.hideLoading();
                            // Transport failures carry ErrorCode.NETWORK_ERROR instead of a server
                            // response code.
                            mViewApi.showToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void bindEmail(String email, String captcha, String password, String startFrom) {
        if (mViewApi != null) {
            mViewApi.showLoading();
        }
        // The listener is read once, before the request starts, so the callbacks use whichever
        // listener was registered at submit time, even if it is later replaced.
        BindAccountListener bindAccountListener = SDKManager.getInstance().getBindAccountListener();
        Disposable disposable = RetrofitManager.getInstance()
                .bindEmail(email,password,captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserResponse response) -> {
                    if (mViewApi != null) {
                        mViewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        if (mViewApi != null) {
                            mViewApi.showToast(response.code, activity.getString(R.string.fenredor_bind_toast));
                            // Storing the user info and closing all dialogs happen only when a
                            // view is attached, because they sit inside the null check.
                            DataManager.getInstance().setLoginUserInfo(response.getData());
                            DialogUtils.finishAllDialog();
                        }
                        // The game's listener is told only when startFrom equals "start_from_game"
                        // exactly; other sources get the toast alone.
                        if ("start_from_game".equals(startFrom) && bindAccountListener != null) {
                            bindAccountListener.onBindSuccess();
                        }
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeSuccess.eventId, TrackEvent.VerifyCodeSuccess.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (mViewApi != null) {
                            mViewApi.showToast(response.code, response.msg);
                        }
                        if ("start_from_game".equals(startFrom) && bindAccountListener != null) {
                            bindAccountListener.onBindFailed(response.code, response.msg);
                        }
                        // Both a server rejection and a network error record the verify-code-fail
                        // event; only success records verify-code-success.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorMsg) {
                        e.printStackTrace();
                        if (mViewApi != null) {
                            mViewApi.hideLoading();
                            mViewApi.showToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        if ("start_from_game".equals(startFrom) && bindAccountListener != null) {
                            // The game is told of a network failure with ErrorCode.NETWORK_ERROR
                            // and the consumer's message.
                            bindAccountListener.onBindFailed(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        compositeDisposable.dispose();
    }
}
