/*
 * Wraps a ConfigData payload in the BaseResponse envelope. getData returns null until data has
 * been set.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class ConfigResponse extends BaseResponse {
    private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }
}
