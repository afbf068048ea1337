/*
 * Response for the IP region lookup: the BaseResponse envelope plus a GetIPRegion payload in data.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class GetIPRegionResponse extends BaseResponse {

    private GetIPRegion data;

    public GetIPRegion getData() {
        return data;
    }

    public void setData(GetIPRegion data) {
        this.data = data;
    }

    /**
     * Nested value type with a single URL string field, independent of the data payload above.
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
