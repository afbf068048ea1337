/*
 * Sends a captcha to an email address, runs the 60-second resend countdown and submits the email
 * change. A successful sendCaptcha starts countDown. A successful modifyEmail updates the current
 * user held by LoginManager and closes all SDK dialogs. Both requests and the timer are added to
 * one CompositeDisposable, which destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorModifyEmailPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.view.ModifyEmailViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FenredorModifyEmailPresenter implements FenredorModifyEmailPresenterApi {

    /**
     * Holds the captcha request, the email-change request and each countdown timer.
     */
    private final CompositeDisposable compositeDisposable;
    private final Activity activity;
    /**
     * May be null: every use checks it first, so the requests and tracking still run without a
     * view.
     */
    private final ModifyEmailViewApi viewApi;

    public FenredorModifyEmailPresenter(Activity context, ModifyEmailViewApi viewApi) {
        this.compositeDisposable = new CompositeDisposable();
        this.activity = context;
        this.viewApi = viewApi;
    }

    @Override
    public void countDown() {
        // Emits 1 through 60, the first value at once and then one per second. Each call to
        // countDown starts a new, separate timer.
        Disposable disposable = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // Turns the emitted count into the seconds left: 1 gives 59 and 59 gives
                        // 1, so the view first sees 59.
                        long time = 60 - aLong;

                        // Reached only by the last emission, 60, which gives 0, about 59 seconds
                        // after the first update.
                        if (time <= 0) {
                            if (viewApi != null) {
                                viewApi.endCountDown();
                            }
                        } else {
                            if (viewApi != null) {
                                viewApi.updateCountDown(time);
                            }
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void sendCaptcha(String email, SendCaptchaType type, String area) {
        if (viewApi != null) {
            viewApi.showLoading();
        }
        // The enum's string form is sent as the captcha type, and area is passed through
        // unchanged.
        Disposable disposable = RetrofitManager.getInstance().sendCaptcha(email, type.toString(), area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendCaptchaResponse -> {
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (sendCaptchaResponse.isSuccess()) {
                        if (viewApi != null) {
                            // The view is told the countdown has begun before the timer's first
                            // update, 59, arrives.
                            viewApi.beginCountDown();
                            viewApi.showToast(sendCaptchaResponse.code, activity.getString(R.string.fenredor_toast_captcha_verify_code_sent, email));
                        }
                        // The timer starts only after a successful send, so a failed send starts
                        // no countdown.
                        countDown();
                        // The app id is attached under the gamecode key, as in the other
                        // verify-code events in this class.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeStart.eventId, TrackEvent.VerifyCodeStart.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (viewApi != null) {
                            // The server code is passed along with the message, so the view
                            // receives both.
                            viewApi.showToast(sendCaptchaResponse.code, sendCaptchaResponse.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        // A network failure hides the loading indicator and shows a toast with
                        // NETWORK_ERROR as the code.
                        throwable.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                    }
                });
        compositeDisposable.add(disposable);

    }

    @Override
    public void modifyEmail(String captcha, String email, String captchaToken) {
        if (viewApi != null) {
            viewApi.showLoading();
        }
        // The captcha and its token are sent with the new email, so a captcha from sendCaptcha is
        // required first.
        Disposable disposable = RetrofitManager.getInstance().modifyEmail(captcha, email, captchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modifyEmailResponse -> {
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (modifyEmailResponse.isSuccess()) {
                        if (viewApi != null) {
                            // The success toast uses code 0 and includes the new email.
                            viewApi.showToast(0, activity.getString(R.string.fenredor_toast_modify_email_success, email));
                        }
                        //更新loginManager中Current user的邮箱
                        LoginManager.getInstance().modifyEmail(modifyEmailResponse.getData());
                        // All SDK dialogs are closed after the stored user has been updated with
                        // the returned data.
                        DialogUtils.finishAllDialog();
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeSuccess.eventId, TrackEvent.VerifyCodeSuccess.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (viewApi != null) {
                            viewApi.showToast(modifyEmailResponse.code, modifyEmailResponse.msg);
                        }
                        // Both a failed reply and a network error track VerifyCodeFail with the
                        // same gamecode key.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        throwable.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        // Cancels pending requests and any running countdown, so no callback updates the view
        // after it is gone.
        compositeDisposable.dispose();
    }
}
