/*
 * Login result callback that tags both success and failure with the channel type used.
 */
package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.bean.FenredorChannelType;

public interface OverseaCallback {

    public interface Login {

        /**
         * isRestore flags whether the login came from restoring an account.
         */
        public void onLoginSuccess(FenredorChannelType fenredorChannelType, String userId, String token, String nickName, boolean isRestore);

        public void onLoginFailed(FenredorChannelType fenredorChannelType, int code, String message);

    }

}
