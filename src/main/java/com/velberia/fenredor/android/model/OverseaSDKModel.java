/*
 * A thin layer over the network code with no state of its own. Each of its four methods passes its
 * arguments unchanged to the shared RetrofitManager and returns that manager's Observable without
 * subscribing to it.
 */
package com.velberia.fenredor.android.model;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.ConfigResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import io.reactivex.rxjava3.core.Observable;

/**
 * The manager is looked up on every call, so a ServiceApi rebuilt by resetServiceApi is used by
 * all calls made after the rebuild.
 */
public class OverseaSDKModel {


    public Observable<ConfigResponse> getConfigFromServer() {
        return RetrofitManager.getInstance().getConfigFromServer();
    }

    public Observable<UserResponse> verifyAccount(RequestLogin requestLogin) {
        return RetrofitManager.getInstance().verifyAccount(requestLogin);
    }

    public Observable<UserResponse> register(String email, String captcha, String password) {
        return RetrofitManager.getInstance().register(email, captcha, password);
    }

    public Observable<UserResponse> loginByToken(String uid, String token, FenredorChannelType channelType) {
        return RetrofitManager.getInstance().loginByToken(uid, token, channelType);
    }
}
