/*
 * Callback for an IP region lookup, giving a region string or an error code and message.
 */
package com.velberia.fenredor.android.listener;

public interface GetIPRegionListener {
    void onGetIPRegionSuccess(String region);

    void onGetIPRegionFail(int code, String errMsg);
}
