package com.velberia.fenredor.android.api.callback;

import org.json.JSONObject;

/**
 * 上报数据的回调函数
 */
public interface TrackEventCallback {
    /**
     * 上报数据Whale标准事件
     *
     */
    void trackWhaleSdkEvent(final String eventId, final String eventDesc, final int eventValue, final JSONObject jsonObject);

    /**
     * 上报数据XGMonitor标准事件
     *
     */
    void trackXGMonitorEvent(final String eventId, final String eventDesc, final String eventValue, final JSONObject jsonObject);
}
