/*
 * Turns tracking events into calls on the track callback registered with CallbackManager. Helpers
 * pack their values as alternating key/value strings and hand them to one core method. That method
 * builds a JSONObject from the pairs and forwards it with the event id, description and sub id.
 * When no callback is registered, the event is only logged and dropped.
 */
package com.velberia.fenredor.android.report;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.FenredorLog;

import org.json.JSONObject;

public class TrackEventReporter {

    private static final String TAG = "TrackEventReporter";

    private Gson gson = new GsonBuilder().create();

    private static TrackEventReporter mInstance;

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static TrackEventReporter getInstance() {
        // 双重检查锁定
        if (mInstance == null) {
            synchronized (TrackEventReporter.class) {
                if (mInstance == null) {
                    mInstance = new TrackEventReporter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: vals ("way","email","code","") gives {"way":"email"}, because the pair with an
     * empty value is skipped.
     */
    public void trackWhaleSdkEvent(String eventId, String eventDesc, int subEventId, String... vals) {
        try {
            // With no callback registered, nothing is sent and no parameters are built.
            if (CallbackManager.getInstance().getTrackEventCallback() == null) {
                FenredorLog.i(TAG, "trackEventCallback is null");
                return;
            }
            JSONObject eventParams = new JSONObject();
            // With fewer than two values, the callback gets an empty JSONObject. With an odd
            // count, the last key's vals[i + 1] throws, the catch logs it and no event is sent.
            if (vals != null && vals.length >= 2) {
                for (int i = 0; i < vals.length; i += 2) {
                    String key = vals[i];
                    String value = vals[i + 1];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        eventParams.put(key, value);
                    }
                }
            }
            CallbackManager.getInstance().getTrackEventCallback().trackWhaleSdkEvent(eventId, eventDesc, subEventId, eventParams);
        } catch (Throwable e) {
            FenredorLog.w(TAG, "trackEvent error:" + e.getMessage());
        }
    }

    public void trackWhaleSdkEvent(String eventId, String eventDesc, String... vals) {
        // Reports with sub event id 0.
        trackWhaleSdkEvent(eventId, eventDesc, 0, vals);
    }

    public void trackLoginEvent(String eventId, String eventDesc, String way, String email, String code) {
        // The email is masked by DesensitizedUtils before it is sent. If way or code is empty,
        // that pair is left out.
        String desensitizedEmailAddress = DesensitizedUtils.email(email);
        trackWhaleSdkEvent(eventId, eventDesc, 0, "way", way, "emailaddress", desensitizedEmailAddress, "code", code);
    }

    /**
     * The game code is read from DataManager's app id at the moment of the call.
     */
    public void trackSendCaptchaEvent(String requestScene) {
        trackWhaleSdkEvent(TrackEvent.SendCaptcha.eventId,
                TrackEvent.SendCaptcha.eventDesc,
                "requestscene", requestScene,
                "gamecode", DataManager.getInstance().getAppId());
    }

}
