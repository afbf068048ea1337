/*
 * Presenter contract for the login screen. It covers account verification; login by email and
 * code, by third-party channel name, or by the token of a saved FenredorHistoryUser; and queries
 * that build LoginType lists for the UI. It also exposes the third-party-priority flag and destroy
 * for teardown.
 */
package com.velberia.fenredor.android.presenter;

import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.network.entity.RequestLogin;

import java.util.List;

public interface FenredorLoginPresenterApi {
    void verifyAccount(RequestLogin requestLogin);

    void loginByEmail(String account, String password, String code);

    void loginByThirdChannel(String channelType);

    void loginByToken(FenredorHistoryUser user, FenredorChannelType type);

    List<LoginType> getLoginType(boolean historyLoginType);

    boolean isThirdPartyPriority();

    List<LoginType> getPriorityThirdLoginType();

    List<LoginType> getThirdPartyModeThirdLoginType();

    List<LoginType> getThirdLoginType(boolean isNormalLogin);

    void destroy();
}
