/*
 * Process-wide holder for the current user's info, reached through a single static instance.
 */
package com.velberia.fenredor.android.manager;

import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

public class AccountManager {
    /**
     * Created eagerly when the class loads. userInfo stays null until setCurrentUserInfo is
     * called.
     */
    private static AccountManager instance = new AccountManager();
    UserInfo userInfo;

    public static AccountManager getInstance(){
        return instance;
    }

    public UserInfo getCurrentUserInfo() {
        return userInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
