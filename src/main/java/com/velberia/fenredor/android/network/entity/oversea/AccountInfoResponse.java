/*
 * Response body for account info: the fields inherited from BaseResponse plus an AccountInfo
 * payload in data, which stays null until a setter or deserializer fills it.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class AccountInfoResponse extends BaseResponse {

    private AccountInfo data;

    public AccountInfo getData() {
        return data;
    }

    public void setData(AccountInfo data) {
        this.data = data;
    }

    /**
     * Holds a single account-deletion URL string. It is a separate type from the class of the same
     * name nested in GetDeleteAccountUrlResponse.
     */
    public static class DeleteAccountUrlInfo {

        private String deleteAccountUrl;

        public String getDeleteAccountUrl() {
            return deleteAccountUrl;
        }

        public void setDeleteAccountUrl(String deleteAccountUrl) {
            this.deleteAccountUrl = deleteAccountUrl;
        }
    }
}
