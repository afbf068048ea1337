/*
 * Drives an email verification-code screen: sendCaptcha asks the server to mail a code, verify
 * checks the code the user typed, and countDown runs the resend timer. Each request shows loading
 * on the view, runs the network call on the io scheduler and handles the result on the Android
 * main thread. It then reports forgot-password results to KSReporter and verification events to
 * TrackEventReporter. Every subscription goes into one CompositeDisposable, which destroy
 * disposes, so the owning screen should call destroy when it goes away.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorVerificationPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.view.VerificationViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @Description Verification Presenter
 */
public class FenredorVerificationPresenter implements FenredorVerificationPresenterApi {

    /**
     * Used only to resolve the localized "code sent" string; the view reference is null-checked
     * everywhere, so a presenter with a null view still runs requests and reporting.
     */
    private final Activity activity;
    private final OverseaSDKModel model = new OverseaSDKModel();
    private final VerificationViewApi viewApi;
    /**
     * Holds the timer and request subscriptions so destroy can cancel them together; once it is
     * disposed, RxJava disposes anything added later at once, so calls made after destroy are
     * cancelled immediately.
     */
    private final CompositeDisposable compositeDisposable;

    public FenredorVerificationPresenter(Activity activity, VerificationViewApi view) {
        this.activity = activity;
        this.compositeDisposable = new CompositeDisposable();
        this.viewApi = view;
    }

    @Override
    public void countDown() {
        // Emits 1 through 60, the first at once and then one per second, on a background
        // scheduler, with delivery on the main thread.
        Disposable disposable = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // Converts the emitted count to seconds remaining: 1 gives 59 right away,
                        // 59 gives 1 after 58 seconds, and the last value 60 gives 0 after 59
                        // seconds.
                        long l = 60 - aLong;
                        // Only the final emission reaches zero, so the view sees 59 down to 1 and
                        // then a single endCountDown call.
                        if (l <= 0) {
                            if (viewApi != null) {
                                viewApi.endCountDown();
                            }
                        } else {
                            if (viewApi != null) {
                                viewApi.updateCountDown(l);
                            }
                        }
                    }
                });
        // Tracked so that destroy stops the ticks; otherwise the timer would keep calling the view
        // after the screen closes.
        compositeDisposable.add(disposable);
    }

    @Override
    public void sendCaptcha(String email, SendCaptchaType email_type, String verify) {
        if (viewApi != null) {
            viewApi.showLoading();
        }
        // The SendCaptchaType's toString value is sent as the type parameter, together with the
        // email and the verify value.
        Disposable disposable = RetrofitManager.getInstance()
                .sendCaptcha(email, email_type.toString(), verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    // Loading is hidden on every outcome: here for any server reply, and in the
                    // error consumer for network failures.
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (baseResponse.isSuccess()) {
                        if (viewApi != null) {
                            viewApi.beginCountDown();
                            // The confirmation that a code was sent goes through showErrorToast,
                            // with the server's success code and the email inserted into the
                            // string resource.
                            viewApi.showErrorToast(baseResponse.code, activity.getString(R.string.fenredor_toast_captcha_verify_code_sent, email));
                            if (email_type == SendCaptchaType.forgotPassword) {
                                KSReporter.getInstance().ksForgotPwdVerifyEmailSuccess();
                            }
                        }
                        // Runs outside the null check, so the timer starts whenever the server
                        // accepts the send, even without a view; beginCountDown is called first,
                        // and the first tick is delivered later through the main-thread scheduler.
                        countDown();
                        // Records the start of verification, with the app id as the gamecode
                        // parameter, only after a successful send.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeStart.eventId, TrackEvent.VerifyCodeStart.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (viewApi != null) {
                            viewApi.showErrorToast(baseResponse.code, baseResponse.msg);
                        }
                        // Forgot-password metrics are reported only for that SendCaptchaType;
                        // other types skip KSReporter but still show the toast.
                        if (email_type == SendCaptchaType.forgotPassword) {
                            KSReporter.getInstance().ksForgotPwdVerifyEmailFail(baseResponse.code, baseResponse.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        // Network failures are reported with ErrorCode.NETWORK_ERROR instead of a
                        // server code, both to the view and to the forgot-password failure metric.
                        throwable.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showErrorToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        if (email_type == SendCaptchaType.forgotPassword) {
                            KSReporter.getInstance().ksForgotPwdVerifyEmailFail(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void verify(String email, SendCaptchaType email_type, String captcha) {
        if (viewApi != null) {
            viewApi.showLoading();
        }
        // Uses the same threading and loading pattern as sendCaptcha, but it checks the typed
        // captcha instead of asking for one to be mailed.
        Disposable disposable = RetrofitManager.getInstance()
                .verifyCaptcha(email, email_type.toString(), captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }

                    if (baseResponse.isSuccess()) {
                        if (viewApi != null) {
                            // On success, passes the email and the accepted captcha to the view's
                            // nextStep.
                            viewApi.nextStep(email, captcha);
                        }
                        if (email_type == SendCaptchaType.forgotPassword) {
                            KSReporter.getInstance().ksForgotPwdVerifyCaptchaSuccess();
                        }
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeSuccess.eventId, TrackEvent.VerifyCodeSuccess.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (viewApi != null) {
                            viewApi.showErrorToast(baseResponse.code, baseResponse.msg);
                        }
                        if (email_type == SendCaptchaType.forgotPassword) {
                            KSReporter.getInstance().ksForgotPwdVerifyCaptchaFail(baseResponse.code, baseResponse.msg);
                        }
                        // Server rejections here and network errors below both count as
                        // VerifyCodeFail, so the fail event covers every unsuccessful check.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        throwable.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showErrorToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        if (email_type == SendCaptchaType.forgotPassword) {
                            KSReporter.getInstance().ksForgotPwdVerifyCaptchaFail(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        // Cancels the timer and any in-flight request; the set cannot be reused afterwards, so a
        // new presenter is needed after this call.
        compositeDisposable.dispose();
    }
}
