/*
 * Sends an event through SYVERIO's onEventSync, looked up by reflection and cached as a Method
 * after the first lookup. If the lookup or the call throws, a static flag sends every later call
 * straight to onEvent, and the current event also goes through onEvent.
 */
package com.syverio.client.core.report;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGLog;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 调用西瓜SDK的 onEventSync 方法事件上报
 * 没有 onEventSync 方法时回退到 onEvent
 */
public final class WhaleSdkUtils {

    private static boolean isExistOnEventSyncMethod = true;

    private static Method onEventSyncMethod;

    public static void onEventSync(String eventId, String eventLabel, JSONObject extras) {
        SYVERIO instance = SYVERIO.getInstance();
        if (!isExistOnEventSyncMethod) {
            instance.onEvent(null, eventId, eventLabel, 0, extras);
            return;
        }
        try {
            if (null == onEventSyncMethod) {
                Class<?> cls = instance.getClass();
                onEventSyncMethod = cls.getMethod("onEventSync",
                        String.class, String.class, JSONObject.class);
            }
            onEventSyncMethod.invoke(instance, eventId, eventLabel, extras);
            XGLog.i("Call WhaleSdkUtils.onEventSync successfully");
        } catch (Throwable throwable) {
            // The flag is never reset, so one exception from the invoke itself also turns off the
            // sync path for the rest of the process.
            isExistOnEventSyncMethod = false;
            instance.onEvent(null, eventId, eventLabel, 0, extras);
        }
    }

}
