/*
 * Event that carries a login outcome and the user response that goes with it. loginResult is meant
 * to hold one of the three constants below, but any int is accepted.
 */
package com.velberia.fenredor.android.eventBus;

import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

public class PassportLoginEvent {
    /**
     * Outcome codes for loginResult: 0 success, 1 failure, 2 cancelled.
     */
    public static final int loginSuccess = 0;
    public static final int loginFail = 1;
    public static final int loginCancel = 2;
    private int loginResult;
    private UserResponse userResponse;

    public PassportLoginEvent(int loginResult, UserResponse userResponse) {
        this.loginResult = loginResult;
        this.userResponse = userResponse;
    }

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public UserResponse getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(UserResponse userResponse) {
        this.userResponse = userResponse;
    }
}
