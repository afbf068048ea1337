package com.syverio.client.api.callback;

/**
 * 线控回调
 */
public interface HeadsetCallback {
    /**
     * 线控回调<br>
     * 
     * @param isAvailable true说明该设备可用 false不可用
     */
    void onHeadsetAvailable(boolean isAvailable);
}
