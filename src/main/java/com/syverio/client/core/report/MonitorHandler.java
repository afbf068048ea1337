/*
 * Runs on the monitor looper thread and, on each tick, sends up to ten cached monitor events as
 * one JSON array, passed through AesUtil.encrypt with the monitor key, to the report URL. Events
 * are deleted from the cache only after the server answers with success. On a failed reply or any
 * throwable they stay in the cache and are retried on a later tick.
 */
package com.syverio.client.core.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.XGLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorHandler extends Handler {

    public static final int SEND_CACHED_EVENT = 0x35F;

    /**
     * Delay in milliseconds from the end of one send to the next.
     */
    public static final int INTERVAL_TIME = 2000;

    public MonitorHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SEND_CACHED_EVENT) {
            sendCachedEvents();
            // The next send is scheduled after every run, whether it succeeded or not.
            // sendCachedEvents catches every Throwable, so the loop keeps going once started.
            sendEmptyMessageDelayed(SEND_CACHED_EVENT, INTERVAL_TIME);
        }
    }

    private void sendCachedEvents() {
        try {
            List<JSONObject> eventDetails = MonitorCacheManager.getInstance().getEventsFromCacheDB();
            if (eventDetails == null || eventDetails.size() == 0) {
                return;
            }
            JSONArray array = new JSONArray();
            for (JSONObject json : eventDetails) {
                array.put(json);
            }
            String key = XGMonitor.getInstance().getEncryptKey();
            String str = AesUtil.encrypt(array.toString(), key);
            MonitorResponse response = MonitorSender.doPost(XGMonitor.getInstance().getReportUrl(), str);
            // Only the events in this batch are deleted, one row per msgid, so events cached while
            // the post was running are left for the next tick.
            if (response.isSuccess()) {
                XGLog.i("[XGTrace] Post a batch of events to server successfully");
                for (JSONObject json : eventDetails) {
                    MonitorCacheManager.getInstance().deleteEventFromCacheDB(json);
                }
            } else {
                XGLog.i("[XGTrace] Fail to Post a batch of events to server, error = " + response.message);
            }
        } catch (Throwable throwable) {
            XGLog.i("[XGTrace] Fail to Post a batch of events to server, error = " + throwable.getMessage());
        }
    }
}
