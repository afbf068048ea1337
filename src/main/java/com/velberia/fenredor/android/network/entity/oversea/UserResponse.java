package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

/**
 * Envelope whose data field holds the logged-in account.
 */
public class UserResponse extends BaseResponse {

    /**
     * Named data to match the envelope's data key when the response is parsed.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
