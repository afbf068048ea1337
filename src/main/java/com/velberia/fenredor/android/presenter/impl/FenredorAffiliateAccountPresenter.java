/*
 * Backs the linked-accounts screen: it turns the logged-in user's associated accounts into display
 * rows and drives binding and unbinding of third-party login channels. Binding first runs the
 * channel's own login through ChannelManager. If that login reports encrypted user info, the
 * Base64 payload is stored directly; otherwise the token is sent to the server through _bind. Bind
 * and unbind requests run on the io scheduler and deliver results on the main thread, where the
 * returned user info goes into DataManager and the view is asked to refresh. Every subscription is
 * collected in one CompositeDisposable that destroy disposes.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.google.gson.Gson;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.AssociatedAccount;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.presenter.FenredorAffiliateAccountPresenterApi;
import com.velberia.fenredor.android.utils.Base64;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.view.AffiliateAccountViewApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FenredorAffiliateAccountPresenter implements FenredorAffiliateAccountPresenterApi {

    /**
     * May be null; every call on the view is guarded by a null check.
     */
    private final AffiliateAccountViewApi viewApi;
    private final Activity activity;
    /**
     * Holds every request subscription made by bind and unbind so that destroy can cancel them
     * together.
     */
    private final CompositeDisposable compositeDisposable;

    public FenredorAffiliateAccountPresenter(Activity activity, AffiliateAccountViewApi viewApi) {
        this.activity = activity;
        this.viewApi = viewApi;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public List<FenredorBindInfo> getBindInfoList() {
        // Rows keep the order of the associated-accounts list, but email entries are dropped, so
        // the result can be shorter than that list.
        final List<FenredorBindInfo> channels = new ArrayList<>();
        // A null user info or a null associated-accounts list would throw a NullPointerException
        // here.
        List<AssociatedAccount> associatedAccounts = LoginManager.getInstance().
                    getUserInfo().getAssociatedAccounts();
        for (AssociatedAccount item : associatedAccounts) {
            // Email-type accounts are skipped, so the list only holds third-party channels.
            if (FenredorChannelType.EMAIL.toString().equals(item.getThirdPartyType())) {
                continue;
            }

            String bindExtra = "";
            // Bound rows use the account nickname as their description; unbound rows use the
            // localized "not bound" string.
            if(item.isBindStatus()) {
                bindExtra = item.getNickname();
            } else {
                bindExtra = activity.getString(R.string.fenredor_not_bind);
            }
            FenredorBindInfo channel = new FenredorBindInfo();
            // For a type outside the four recognized channels, the name falls back to an empty
            // string and the icon to the placeholder.
            channel.setName(getAssociatedName(item.getThirdPartyType()));
            channel.setIconRes(getIconRes(item.getThirdPartyType()));
            channel.setChannelType(FenredorChannelType.valueOfString(item.getThirdPartyType()));
            channel.setDescription(bindExtra);
            channel.setBind(item.isBindStatus());
            channels.add(channel);
        }
        return channels;
    }

    @Override
    public void bind(final FenredorChannelType bindType) {
        // The login result arrives later through the callback, not on return, so nothing after
        // this call can rely on the bind having finished.
        ChannelManager.getInstance().login(activity, bindType, new OverseaCallback.Login() {
            @Override
            public void onLoginSuccess(FenredorChannelType loginType, String token,
                    String extra, String info, boolean isUserInfoEncrypt) {
                FenredorLog.i("", "bind successfully, loginType：" + loginType);

                // setNewLocal runs first on both the success and the failure path.
                DataManager.getInstance().setNewLocal();

                // With encrypted info, info is Base64-decoded into JSON and parsed straight into
                // UserInfo, and no server bind request is made.
                if (isUserInfoEncrypt) {
                    // new String(byte[]) decodes with the platform default charset.
                    String userInfoJson = new String(Base64.decode(info));
                    UserInfo userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
                    DataManager.getInstance().setLoginUserInfo(userInfo);
                    if (viewApi != null) {
                        viewApi.showToast(activity.getString(R.string.fenredor_bind_toast));
                        viewApi.updateListView();
                    }
                } else {
                    // Otherwise the channel's token, extra and info are forwarded to the server to
                    // complete the bind.
                    _bind(loginType, token, extra, info);
                }
            }

            @Override
            public void onLoginFailed(FenredorChannelType loginType, int code, String msg) {
                // A failed login is only logged: the view gets no toast, and since loading was
                // never shown there is nothing to hide.
                DataManager.getInstance().setNewLocal();

                FenredorLog.w("", "bind failed, channelType:" + loginType
                        + " code:" + code + " msg:" + msg);
            }
        }, true);
    }

    private void _bind(FenredorChannelType loginType, String token, String extra, String info) {
        if(viewApi != null) {
            // Loading is shown before subscribing and hidden in both the success consumer and the
            // error consumer.
            viewApi.showLoading();
        }
        Disposable disposable = RetrofitManager.getInstance()
                .bind(loginType, token, extra, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserResponse response) -> {
                    // Loading is hidden first, whether or not the server reports success.
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        // The server's user info replaces the stored login user before the
                        // refresh, so getBindInfoList then reads the new bind state.
                        DataManager.getInstance().setLoginUserInfo(response.getData());
                        if (viewApi != null) {
                            viewApi.showToast(activity.getString(R.string.fenredor_bind_toast));
                            viewApi.updateListView();
                        }
                    } else {
                        if (viewApi != null) {
                            // The server's message is shown as is.
                            viewApi.showToast(response.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorMsg) {
                        // errorMsg comes from NetworkExceptionConsumer and is shown to the user in
                        // place of a server message.
                        e.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showToast(errorMsg);
                        }
                    }
                });
        // If destroy has already run, the disposed composite disposes this subscription
        // immediately, so the result is dropped.
        compositeDisposable.add(disposable);
    }

    @Override
    public void unbind(final FenredorChannelType unBindType) {
        if(viewApi != null) {
            viewApi.showLoading();
        }
        Disposable disposable = RetrofitManager.getInstance()
                .unbind(unBindType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserResponse response) -> {
                    // Unlike _bind, setNewLocal runs on every server response here, whether or not
                    // it succeeds, but it does not run on a network error.
                    DataManager.getInstance().setNewLocal();
                    if (viewApi != null) {
                        viewApi.hideLoading();
                    }
                    if (response.isSuccess()) {
                        // On success the returned user info replaces the stored one, so the
                        // refreshed list shows the channel as unbound.
                        DataManager.getInstance().setLoginUserInfo(response.getData());
                        if (viewApi != null) {
                            viewApi.showToast(activity.getString(R.string.fenredor_unbind_toast));
                            viewApi.updateListView();
                        }
                    } else {
                        if (viewApi != null) {
                            viewApi.showToast(response.msg);
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable e, String errorMsg) {
                        e.printStackTrace();
                        if (viewApi != null) {
                            viewApi.hideLoading();
                            viewApi.showToast(errorMsg);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void destroy() {
        // A disposed CompositeDisposable stays disposed, so any bind or unbind started after this
        // is cancelled as soon as it is added.
        compositeDisposable.dispose();
    }

    /**
     * Compares the type string against each channel type's toString; a null or unknown type
     * matches nothing and gets the placeholder icon.
     */
    private int getIconRes(String type){
        if (FenredorChannelType.GOOGLE.toString().equals(type)) {
            return R.drawable.fenredor_common_bind_icon_google;
        } else if (FenredorChannelType.FACEBOOK.toString().equals(type)) {
            return R.drawable.fenredor_common_bind_icon_facebook;
        } else if (FenredorChannelType.TWITTER.toString().equals(type)) {
            return R.drawable.fenredor_common_bind_icon_twitter;
        } else if (FenredorChannelType.STEAM.toString().equals(type)) {
            return R.drawable.fenredor_common_bind_icon_steam;
        }
        return R.drawable.fenredor_common_bind_icon_placeholder;
    }

    /**
     * Returns the display label for the four recognized channels; a null or unknown type yields an
     * empty name.
     */
    private String getAssociatedName(String type){
        if (FenredorChannelType.TWITTER.toString().equals(type)) {
            return "Twitter";
        } else if (FenredorChannelType.FACEBOOK.toString().equals(type)) {
            return "FaceBook";
        } else if (FenredorChannelType.GOOGLE.toString().equals(type)) {
            return "Google Play";
        } else if (FenredorChannelType.STEAM.toString().equals(type)) {
            return "Steam";
        }
        return "";
    }
}
