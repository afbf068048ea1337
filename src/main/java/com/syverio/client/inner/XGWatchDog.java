/*
 * Times named API calls and reports each duration to WhaleSDK. onStart stamps a start time into a
 * JSON object kept per event id. onEnd stamps the end time, sends every entry that holds both
 * stamps, and then removes those entries. Each object carries a session id drawn once when the
 * class loads, and the static block pre-seeds one object for each XGAPI value.
 */
package com.syverio.client.inner;

import android.text.TextUtils;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.utils.XGLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XGWatchDog {

    private static final Map<String, JSONObject> EVENT_MAP = new ConcurrentHashMap<>();
    /**
     * Random per class load, so all events from one process run share it.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    static {
        try {
            for (XGAPI xgapi : XGAPI.values()) {
                JSONObject jsonObject = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(xgapi.eventId, jsonObject);
            }
        } catch (JSONException e) {
            XGLog.e("error in init xg watch dog", e);
        }
    }

    private XGWatchDog() {

    }

    /**
     * Missing or unparsable values become 0; for example "1350" gives 1350 and "abc" gives 0.
     */
    private static long convertTs(String ts) {
        if (TextUtils.isEmpty(ts)) {
            return 0;
        }
        try {
            return Long.parseLong(ts);
        } catch (Exception e) {
            XGLog.e("xg api watch parse ts", e);
            return 0;
        }
    }

    public static void onEnd(XGAPI xgapi) {
        XGLog.i("xg api watch end:" + xgapi.toString());
        onEnd(xgapi.eventId);
    }

    public static void onEnd(String eventId) {
        try {
            JSONObject jsonObject = EVENT_MAP.get(eventId);
            if (jsonObject == null) {
                // An event that ends without an existing entry gets a fresh one, which has no
                // start.
                jsonObject = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, jsonObject);
            }
            jsonObject.put("end", System.currentTimeMillis());
            List<String> removeList = new LinkedList<>();
            // The scan covers every event, not just eventId, so an entry that got an end earlier
            // but no start is sent once a start arrives and any onEnd runs.
            for (Map.Entry<String, JSONObject> entry : EVENT_MAP.entrySet()) {
                try {
                    JSONObject value = entry.getValue();
                    if (value != null) {
                        // getString returns the long timestamp as text, and it throws when the key
                        // is absent, which sends the entry to the catch below.
                        String endTs = value.getString("end");
                        if (endTs != null) {
                            XGLog.i("xg api watch send:" + eventId);
                            // The duration is in ms and cast to int; for example, start 1000 and
                            // end 1350 give 350. The whole object, including sessionId, goes along
                            // as attributes.
                            WhaleSDK.instance().onEvent(entry.getKey(), "time",
                                    (int) (convertTs(endTs) - convertTs(value.getString("start"))), value);
                            removeList.add(entry.getKey());
                        }
                    }
                } catch (Throwable t) {
                    // entries without both start and end are kept for later
                }
            }
            // A removed entry is recreated by the next onStart or onEnd for that id.
            for (String key : removeList) {
                EVENT_MAP.remove(key);
            }
        } catch (Exception e) {
            XGLog.e("error in xg api watch over", e);
        }
        XGLog.i("xg api watch cache map size:" + EVENT_MAP.size());
    }

    public static void onStart(XGAPI xgapi) {
        XGLog.i("xg api watch start:" + xgapi.toString());
        onStart(xgapi.eventId);
    }

    public static void onStart(String eventId) {
        try {
            JSONObject jsonObject = EVENT_MAP.get(eventId);
            if (jsonObject == null) {
                jsonObject = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, jsonObject);
            }
            // A second onStart before onEnd overwrites the earlier start.
            jsonObject.put("start", System.currentTimeMillis());
        } catch (Exception e) {
            XGLog.e("error in xg api watch start", e);
        }
    }

    /**
     * Fixed API stages with their reporting event ids; the static block pre-seeds each of them in
     * EVENT_MAP.
     */
    public enum XGAPI {
        XG_Splash("xg_api/splash"),
        XG_LOAD("xg_api/load"),
        XG_ApplicationAttachBaseContext("xg_api/appattach"),
        XG_ApplicationCreate("xg_api/appcreate"),
        XG_ApplicationTerminate("xg_api/appterminate"),
        XG_OnCreate("xg_api/oncreate"),
        XG_OnStart("xg_api/onstart"),
        XG_OnResume("xg_api/onresume"),
        XG_LOGIN("xg_api/login"),
        XG_PAY("xg_api/pay"),
        ;

        private String eventId;

        XGAPI(String eventId) {
            this.eventId = eventId;
        }
    }


}
