/*
 * Submits a password reset using the emailed code and, on success, logs the user in by opening
 * FenredorLoginSuccessActivity with the new credentials. The request runs on the io scheduler and
 * the result is handled on the main thread, where the optional SetNewPasswordViewApi shows loading
 * and toasts and KSReporter records the outcome. The subscription is held in a CompositeDisposable
 * that destroy() disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorSetNewPasswordPresenterApi;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.view.SetNewPasswordViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FenredorSetNewPasswordPresenter implements FenredorSetNewPasswordPresenterApi {

    private final Activity activity;
    private final CompositeDisposable compositeDisposable;
    /**
     * May be null; every call on it in this class is behind a null check.
     */
    private final SetNewPasswordViewApi viewApi;

    public FenredorSetNewPasswordPresenter(Activity activity, SetNewPasswordViewApi viewApi) {
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();
        this.viewApi = viewApi;
    }

    @Override
    public void forgotPassword(String email, String code, String newPassword) {
        if (viewApi != null) {
            viewApi.showLoading();
        }

        // newPassword is passed to the request as given, and the same value is stored on the
        // response data on success.
        Disposable disposable = RetrofitManager.getInstance().forgotPassword(email, code, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (viewApi != null) {
                                viewApi.hideLoading();
                            }
                            if (response.isSuccess()) {
                                // getData() is dereferenced without a check, so a success response
                                // must carry data.
                                response.getData().setAccount(email);
                                response.getData().setPassword(newPassword);

                                DialogUtils.finishAllDialog();
                                // Uses the overload without the extra flag that registration
                                // passes; the success toast is shown only after the activity has
                                // been started.
                                FenredorLoginSuccessActivity.startActivity(activity, response, FenredorChannelType.EMAIL);
                                if (viewApi != null) {
                                    viewApi.showToast(activity.getString(R.string.hint_reset_success));
                                }

                                // Both success events are reported after the UI work above has
                                // run.
                                KSReporter.getInstance().ksSetNewPwdSuccess();
                                KSReporter.getInstance().ksForgotPwdSuccess();
                            } else {
                                if (viewApi != null) {
                                    viewApi.showToast(response.msg);
                                }

                                KSReporter.getInstance().ksSetNewPwdFail(response.code, response.msg);
                            }
                        },
                        new NetworkExceptionConsumer() {
                            // Server failures report their own code, but transport failures are
                            // reported as ErrorCode.OTHER_ERROR and show the consumer's
                            // errorMessage as-is, with no code in the toast.
                            @Override
                            public void afterAccept(Throwable throwable, String errorMessage) {
                                if (viewApi != null) {
                                    viewApi.hideLoading();
                                    viewApi.showToast(errorMessage);
                                }
                                KSReporter.getInstance().ksSetNewPwdFail(ErrorCode.OTHER_ERROR, errorMessage);
                            }
                        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        compositeDisposable.dispose();
    }
}
