/*
 * Response holding the account-deletion URL. BaseResponse supplies the envelope, and data carries
 * the nested info object with the URL string.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class GetDeleteAccountUrlResponse extends BaseResponse {

    private DeleteAccountUrlInfo data;

    public DeleteAccountUrlInfo getData() {
        return data;
    }

    public void setData(DeleteAccountUrlInfo data) {
        this.data = data;
    }

    /**
     * A single-string payload. getDeleteAccountUrl returns null while no URL has been set.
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
