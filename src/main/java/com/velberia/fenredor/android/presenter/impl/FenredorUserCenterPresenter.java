/*
 * Builds the user-center menu from the logged-in user's info and fetches the URL used to delete
 * the account. getUserCenterFunction reads LoginManager's current UserInfo synchronously and
 * returns a fresh list whose entries depend on whether an email is bound, while getIconRes picks
 * the icon for the first entry from the same UserInfo. getDeleteAccountUrl runs its request on the
 * io scheduler, handles the reply on the main thread and hands a successful URL to the view; its
 * subscription is kept in a CompositeDisposable.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorFunction;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.presenter.FenredorUserCenterPresenterApi;
import com.velberia.fenredor.android.view.UserCenterViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FenredorUserCenterPresenter implements FenredorUserCenterPresenterApi {

    private final Activity activity;
    private final CompositeDisposable compositeDisposable;
    private final UserCenterViewApi viewApi;

    public FenredorUserCenterPresenter(Activity activity, UserCenterViewApi viewApi) {
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();
        this.viewApi = viewApi;
    }

    @Override
    public List<FenredorFunction> getUserCenterFunction() {
        List<FenredorFunction> fenredorFunctions = new ArrayList<>();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String accountName;
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            accountName = userInfo.getNickname();
        } else {
            accountName = userInfo.getEmail();
        }
        // The first entry is always switch-account, and it carries the passport id text as an
        // extra value.
        fenredorFunctions.add(new FenredorFunction(getIconRes(userInfo.getType()), accountName, FenredorFunction.FunctionType.SWITCH_ACCOUNT, activity.getString(R.string.hint_switch_account_desc), activity.getString(R.string.hint_passport_id_value, userInfo.getPassportId())));
        // Accounts without an email can only bind one; the others can manage email, password and linked accounts
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            fenredorFunctions.add(new FenredorFunction(R.drawable.vector_email, activity.getString(R.string.hint_bind_email), FenredorFunction.FunctionType.BIND_EMAIL, activity.getString(R.string.hint_bind_email_desc)));
        } else {
            fenredorFunctions.add(new FenredorFunction(R.drawable.vector_email, activity.getString(R.string.hint_switch_email), FenredorFunction.FunctionType.SWITCH_EMAIL, activity.getString(R.string.hint_switch_email_desc)));
            fenredorFunctions.add(new FenredorFunction(R.drawable.vector_lock, activity.getString(R.string.hint_change_password), FenredorFunction.FunctionType.CHANGE_PASSWORD, activity.getString(R.string.hint_switch_email_desc)));
            // Only this entry carries the associated accounts list, and its description is empty.
            fenredorFunctions.add(new FenredorFunction(R.drawable.vector_bind, activity.getString(R.string.hint_account_list), FenredorFunction.FunctionType.ASSOCIATED_ACCOUNT, "", userInfo.getAssociatedAccounts()));
        }
        // Delete account is always the last entry, which gives three entries without an email and
        // five with one.
        fenredorFunctions.add(new FenredorFunction(R.drawable.vector_sign_out, activity.getString(R.string.hint_delete_account), FenredorFunction.FunctionType.DELETE_ACCOUNT, activity.getString(R.string.hint_delete_account_desc)));
        return fenredorFunctions;
    }

    @Override
    public void getDeleteAccountUrl() {
        if (viewApi != null) {
            viewApi.showLoading();
        }

        Disposable disposable = RetrofitManager.getInstance().getDeleteAccountUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        // navigateBrowser has no null check, so a successful reply needs a
                        // non-null view and non-null response data.
                        viewApi.navigateBrowser(response.getData().getDeleteAccountUrl());
                    } else {
                        if (viewApi != null) {
                            viewApi.showToast(response.code, response.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMessage) {
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showToast(ErrorCode.NETWORK_ERROR, errorMessage);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Returns the mailbox icon whenever an email is bound, whatever the channel; otherwise it
     * compares channelType with the toString() of each listed channel. A null or unknown
     * channelType matches none, because equals with null is false, and falls back to the mailbox
     * icon; for example, no email and the STEAM string give vector_steam.
     */
    private int getIconRes(String channelType) {
        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getEmail())) {
            return R.drawable.vector_mailbox;
        }

        if (FenredorChannelType.GOOGLE.toString().equals(channelType)) {
            return R.drawable.vector_google;
        }
        if (FenredorChannelType.FACEBOOK.toString().equals(channelType)) {
            return R.drawable.vector_facebook;
        }
        if (FenredorChannelType.TWITTER.toString().equals(channelType)) {
            return R.drawable.vector_twitter;
        }
        if (FenredorChannelType.STEAM.toString().equals(channelType)) {
            return R.drawable.vector_steam;
        }
        return R.drawable.vector_mailbox;
    }
}
