/*
 * Drives the email registration screen: it sends a verification code, runs a resend countdown, and
 * submits the registration, updating the view's loading, toast and countdown state through
 * RegisterViewApi. Each request runs on the io scheduler and its result is handled on the main
 * thread, where the view is updated and events are reported to KSReporter and TrackEventReporter.
 * Every subscription, including the countdown timer, goes into one CompositeDisposable, so
 * destroy() cancels pending requests and the timer together. The expected order is sendCaptcha,
 * whose success starts countDown, and then register with the code the user received.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorRegisterPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.utils.RSAUtils;
import com.velberia.fenredor.android.view.RegisterViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FenredorRegisterPresenter implements FenredorRegisterPresenterApi {

    private final Activity activity;
    /**
     * Collects every subscription made here; once destroy() has disposed it, RxJava disposes
     * anything added later at once, so the presenter cannot start new work after destroy.
     */
    private final CompositeDisposable compositeDisposable;
    /**
     * May be null; every call on it in this class is behind a null check, so requests still finish
     * and report when no view is attached.
     */
    private final RegisterViewApi registerViewApi;
    /**
     * Used only by register(); sendCaptcha goes through RetrofitManager directly.
     */
    private final OverseaSDKModel model = new OverseaSDKModel();

    public FenredorRegisterPresenter(Activity activity, RegisterViewApi registerViewApi) {
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();
        this.registerViewApi = registerViewApi;
    }

    /**
     * Each call starts a new, independent timer and does not cancel one already running, so two
     * calls give two tickers feeding the same view.
     */
    @Override
    public void countDown() {
        // Ticks once per second for 60 seconds and reports the remaining time to the view
        Disposable disposable = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // aLong = 1 gives 59 and aLong = 59 gives 1; the final value 60 gives 0, which
                    // ends the countdown instead of showing zero, so the view sees 59 down to 1.
                    long currentLeftTime = 60 - aLong;
                    if (currentLeftTime <= 0) {
                        if (registerViewApi != null) {
                            registerViewApi.endCountDown();
                        }
                    } else {
                        if (registerViewApi != null) {
                            registerViewApi.updateCountDown(currentLeftTime);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * sendCaptchaType must be non-null, because toString() is called on it while the request is
     * built, after the loading and begin report have already run.
     */
    @Override
    public void sendCaptcha(String email, SendCaptchaType sendCaptchaType, String type) {
        if (registerViewApi != null) {
            registerViewApi.showLoading();
        }
        KSReporter.getInstance().ksSendRegisterEmailBegin();
        Disposable disposable = RetrofitManager.getInstance()
                .sendCaptcha(email, sendCaptchaType.toString(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (registerViewApi != null) {
                        registerViewApi.hideLoading();
                    }
                    // Loading is already hidden at this point; the view switches into countdown
                    // mode and the sent hint with the email is shown through showErrorToast along
                    // with the response code.
                    if (response.isSuccess()) {
                        if (registerViewApi != null) {
                            registerViewApi.beginCountDown();
                            // These two success reports sit inside the view check, so they are
                            // skipped when no view is attached, while the VerifyCodeStart event
                            // below is sent on every success.
                            KSReporter.getInstance().ksSendRegisterEmailSuccess();
                            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSRegisterFenredorSendCaptchaSuccess.eventId, TrackEvent.XGSRegisterFenredorSendCaptchaSuccess.eventDesc);
                            registerViewApi.showErrorToast(response.code, activity.getString(R.string.hint_fill_sent, email));
                        }
                        // Runs outside the view check, so the timer starts on every successful
                        // send even without a view; its ticks are then dropped by the null checks
                        // in countDown.
                        countDown();
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeStart.eventId, TrackEvent.VerifyCodeStart.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (registerViewApi != null) {
                            registerViewApi.showErrorToast(response.code, response.msg);
                        }

                        // The server's code and message are reported unchanged.
                        KSReporter.getInstance().ksSendRegisterEmailFail(response.code, response.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMessage) {
                        throwable.printStackTrace();
                        if (registerViewApi != null) {
                            registerViewApi.hideLoading();
                            registerViewApi.showErrorToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                        KSReporter.getInstance().ksSendRegisterEmailFail(ErrorCode.NETWORK_ERROR, errorMsg);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The encryption call is evaluated as an argument on the calling thread, before subscribeOn
     * moves the request to io; the unencrypted value stays captured in the lambda for the success
     * path.
     */
    @Override
    public void register(String email, String captcha, String password) {
        KSReporter.getInstance().ksRegisterEmailSetPswBegin();
        if (registerViewApi != null) {
            registerViewApi.showLoading();
        }

        // The password is sent RSA-encrypted
        Disposable disposable = model.register(email, captcha, RSAUtils.encryptByPublicKey(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (registerViewApi != null) {
                        registerViewApi.hideLoading();
                    }
                    // The plain password and account are stored on the response data before it is
                    // passed to FenredorLoginSuccessActivity. This assumes getData() is non-null on
                    // success.
                    if (response.isSuccess()) {
                        response.getData().setAccount(email);
                        response.getData().setPassword(password);

                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSRegisterFenredorSuccess.eventId, TrackEvent.XGSRegisterFenredorSuccess.eventDesc);
                        // Open dialogs are closed before the success screen starts, and the
                        // reports below run after startActivity returns.
                        DialogUtils.finishAllDialog();
                        // The trailing true is passed only on this registration path; the
                        // reset-password presenter uses the overload without it.
                        FenredorLoginSuccessActivity.startActivity(activity, response, FenredorChannelType.EMAIL, true);

                        KSReporter.getInstance().ksRegisterEmailSetPswSuccess();
                        KSReporter.getInstance().ksRegisterEmailSuccess();
                        // The email goes through DesensitizedUtils.email before it is attached to
                        // the event; a success sends four TrackEventReporter events in all, one
                        // before the screen starts and three after.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.RegisterAccountSuccess.eventId, TrackEvent.RegisterAccountSuccess.eventDesc, new String[]{"emailaddress", DesensitizedUtils.email(email)});
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.AccountRegister.eventId, TrackEvent.AccountRegister.eventDesc);
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeSuccess.eventId, TrackEvent.VerifyCodeSuccess.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    } else {
                        if (registerViewApi != null) {
                            registerViewApi.showErrorToast(response.code, response.msg);
                        }

                        KSReporter.getInstance().ksRegisterEmailSetPswFail(response.code, response.msg);
                        // The failure event carries the email through DesensitizedUtils.email plus
                        // the server code as a string, followed by a VerifyCodeFail event.
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.RegisterAccountFail.eventId, TrackEvent.RegisterAccountFail.eventDesc, new String[]{"emailaddress", DesensitizedUtils.email(email), "code", String.valueOf(response.code)});
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.VerifyCodeFail.eventId, TrackEvent.VerifyCodeFail.eventDesc, new String[]{"gamecode", DataManager.getInstance().getAppId()});
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMessage) {
                        throwable.printStackTrace();
                        if (registerViewApi != null) {
                            registerViewApi.hideLoading();
                            registerViewApi.showErrorToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }

                        // This path sends RegisterAccountFail with NETWORK_ERROR but no
                        // VerifyCodeFail event, unlike the server-failure branch.
                        KSReporter.getInstance().ksRegisterEmailSetPswFail(ErrorCode.NETWORK_ERROR, errorMsg);
                        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.RegisterAccountFail.eventId, TrackEvent.RegisterAccountFail.eventDesc, new String[]{"emailaddress", DesensitizedUtils.email(email), "code", String.valueOf(ErrorCode.NETWORK_ERROR)});
                    }
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Disposes every subscription made here, cancelling in-flight requests and any countdown, so
     * no view callback arrives after this.
     */
    @Override
    public void destroy() {
        compositeDisposable.dispose();
    }


}
