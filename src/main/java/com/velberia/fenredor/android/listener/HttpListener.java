/*
 * Groups the callbacks for the network layer under one type, one nested interface per flow: login,
 * account binding and account restore.
 */
package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.entity.oversea.BindResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

public interface HttpListener {

    /**
     * Splits verify and auto-login results. Both failure methods also pass a UserResponse along
     * with the code and message.
     */
    interface Login {

        void onVerifySuccess(UserResponse userResponse, FenredorChannelType fenredorChannelType);

        void onVerifyFailure(int code, String errMsg, UserResponse userResponse);

        void onAutoLoginSuccess(UserResponse userResponse, FenredorChannelType fenredorChannelType);

        void onAutoLoginFailed(int code, String errMsg, UserResponse userResponse);

    }

    /**
     * Bind results carry a BindResponse. The auto-login methods here take no channel type, unlike
     * those in Login.
     */
    interface BindAccount {
        void onBindSuccess(BindResponse bindResponse);
        void onBindFailed(int code, String errMsg, BindResponse bindResponse);
        void onAutoLoginSuccess(UserResponse userResponse);
        void onAutoLoginFailed(int code, String errMsg, UserResponse userResponse);
    }

    /**
     * Restore succeeds with a UserResponse or fails with only a code and message.
     */
    interface RestoreAccount {
        void onRestoreAccountSuccess(UserResponse userResponse);
        void onRestoreAccountFailed(int code, String errMsg);
    }
}
