/*
 * Sends a long date value to the server and hands the returned age, or the error, to a
 * RecordAgeListener, with a loading indicator shown on RecordAgeView in the meantime. Unlike the
 * other presenters, it null-checks neither the view nor the listener, so both must be non-null for
 * the whole request. The subscription is held in a CompositeDisposable, which destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.content.Context;

import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.listener.RecordAgeListener;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.presenter.FenredorRecordAgePresenterApi;
import com.velberia.fenredor.android.view.RecordAgeView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FenredorRecordAgePresenter implements FenredorRecordAgePresenterApi {

    private final CompositeDisposable compositeDisposable;
    /**
     * Receives every outcome: the age on success, or a code and message on failure.
     */
    private RecordAgeListener recordAgeListener;
    private RecordAgeView recordAgeView;
    private Context context;

    public FenredorRecordAgePresenter(Context context, RecordAgeView recordAgeView, RecordAgeListener recordAgeListener) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
        this.recordAgeListener = recordAgeListener;
        this.recordAgeView = recordAgeView;
    }

    @Override
    public void recordPlayerAge(long date) {
        // Shown before the request; each of the two handlers below hides it again.
        recordAgeView.showLoading();
        Disposable disposable = RetrofitManager.getInstance().recordPlayerAge(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recordBirthResponse -> {
                    recordAgeView.hideLoading();
                    if (recordBirthResponse.isSuccess()) {
                        // The age is read from the response data only on success.
                        recordAgeListener.recordAgeSuccess(recordBirthResponse.data.age);
                    } else {
                        // The server's own code and message are forwarded unchanged.
                        recordAgeListener.recordAgeFail(recordBirthResponse.code, recordBirthResponse.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String message) {
                        recordAgeView.hideLoading();
                        // A network error is reported as OTHER_ERROR, with the message supplied by
                        // NetworkExceptionConsumer.
                        recordAgeListener.recordAgeFail(ErrorCode.OTHER_ERROR, message);
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        // After dispose, a pending reply is dropped, so neither the view nor the listener is
        // called.
        compositeDisposable.dispose();
    }

}
