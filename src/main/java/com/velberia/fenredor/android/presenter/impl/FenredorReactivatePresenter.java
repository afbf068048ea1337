/*
 * Sends an account and a code to reactivate an account that is being cancelled. On success, it
 * closes every SDK dialog and opens the success activity as an EMAIL login; on failure, it shows
 * the server message or a network-error toast. The single request is held in a
 * CompositeDisposable, which destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorReactivatePresenterApi;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.view.ReactivateViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FenredorReactivatePresenter implements FenredorReactivatePresenterApi {

    private final CompositeDisposable compositeDisposable;
    private final Activity activity;
    /**
     * May be null; every use is checked, so the request still completes without a view.
     */
    private final ReactivateViewApi registerViewApi;

    public FenredorReactivatePresenter(Activity context, ReactivateViewApi registerViewApi) {
        this.activity = context;
        this.compositeDisposable = new CompositeDisposable();
        this.registerViewApi = registerViewApi;
    }

    /**
     * The method name is capitalized to match the interface method it implements.
     */
    @Override
    public void Reactivate(String account, String code) {
        if (registerViewApi != null) {
            this.registerViewApi.showLoading();
        }
        // The request runs on the io scheduler, and the reply is handled on the main thread, where
        // dialogs and activities are touched.
        Disposable subscribe = RetrofitManager.getInstance().reactivate(account, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    if (registerViewApi != null) {
                        registerViewApi.hideLoading();
                    }
                    if (loginResponse.isSuccess()) {
                        //重新激活成功，关闭所有弹窗
                        DialogUtils.finishAllDialog();
                        // The channel passed is always EMAIL, whatever channel the account first
                        // logged in with.
                        FenredorLoginSuccessActivity.startActivity(activity, loginResponse, FenredorChannelType.EMAIL);
                    } else {
                        if (registerViewApi != null) {
                            registerViewApi.showToast(loginResponse.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        // A network error shows the fixed network-error string instead of the
                        // consumer's message.
                        if (registerViewApi != null) {
                            registerViewApi.hideLoading();
                            registerViewApi.showToast(activity.getString(R.string.fenredor_request_network_error));
                        }
                        throwable.printStackTrace();
                    }
                });
        compositeDisposable.add(subscribe);
    }

    @Override
    public void destroy() {
        // Cancels the request if it is still pending.
        compositeDisposable.dispose();
    }

}
