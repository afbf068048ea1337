/*
 * Callback for an account info lookup, giving an AccountInfo on success or an error code and
 * message.
 */
package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.network.entity.oversea.AccountInfo;

public interface GetAccountInfoListener {
    void onGetAccountInfoSuccess(AccountInfo accountInfo);

    void onGetAccountInfoFail(int code, String errMsg);
}
