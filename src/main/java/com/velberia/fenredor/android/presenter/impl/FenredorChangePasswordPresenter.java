/*
 * Submits a password change and, on success, updates both the saved history-user record and the
 * stored login user, then closes all open dialogs. The request runs on the io scheduler and its
 * result is handled on the main thread. A failure shows an error toast with either the server's
 * code or ErrorCode.NETWORK_ERROR. The subscription is tracked in a CompositeDisposable that
 * destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.presenter.FenredorChangePasswordPresenterApi;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.view.ChangePasswordViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FenredorChangePasswordPresenter implements FenredorChangePasswordPresenterApi {

    /**
     * Checked for null before most calls in the callbacks.
     */
    private final ChangePasswordViewApi viewApi;
    private final Activity activity;
    private final CompositeDisposable compositeDisposable;

    public FenredorChangePasswordPresenter(Activity activity, ChangePasswordViewApi viewApi) {
        this.activity = activity;
        this.compositeDisposable = new CompositeDisposable();
        this.viewApi = viewApi;
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        if (viewApi != null) {
            viewApi.showLoading();
        }
        Disposable disposable = RetrofitManager.getInstance()
                .changePassword(oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserResponse response) -> {
                    // Loading is hidden before the outcome is checked, so it goes away on both
                    // success and server rejection.
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        viewApi.showErrorToast(response.code, activity.getString(R.string.fenredor_change_password_success));
                        UserInfo userInfo = response.getData();
                        // 注意：这里手动将密码明文设置到userInfo中以记录
                        //修改密码后的历史账号密码记录
                        userInfo.setPassword(newPassword);
                        // The history record is written first, then the same UserInfo object
                        // becomes the stored login user, so both hold the new password.
                        LoginManager.getInstance().addHistoryUser(userInfo);
                        DataManager.getInstance().setLoginUserInfo(userInfo);
                        // Closing every dialog dismisses the change-password screen along with
                        // anything opened beneath it.
                        DialogUtils.finishAllDialog();
                    } else {
                        if (viewApi != null) {
                            viewApi.showErrorToast(response.code, response.msg);
                        }
                    }

                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorMsg) {
                        e.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            // Network failures use ErrorCode.NETWORK_ERROR with the message
                            // supplied by NetworkExceptionConsumer.
                            viewApi.showErrorToast(ErrorCode.NETWORK_ERROR, errorMsg);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        // Cancels a pending change request, so a response arriving after the screen is gone
        // updates neither the view nor the stored user.
        compositeDisposable.dispose();
    }
}
