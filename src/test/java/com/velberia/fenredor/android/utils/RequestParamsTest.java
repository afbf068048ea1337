/*
 * Checks the JSON body that RequestParams builds. Empty and null values are left out, a long is
 * sent as its decimal string, and appId and platform come from DataManager's init. sign is the
 * lowercase hex HMAC-SHA1, keyed by the app key, of every other field written as key=value, sorted
 * by key and joined by "&". The test rebuilds that signature from the parsed body and compares it.
 */
package com.velberia.fenredor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.manager.common.DataManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void bodyHoldsTheNonEmptyParamsAndAnHmacOfTheirSortedPairs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app id and app key given to init are the values the body and the signature must use.
        DataManager.getInstance().init(activity, new InitParam.Builder().setAppId("app-1").setAppKey("key-1").build());

        RequestParams params = new RequestParams();
        params.put("email", "a@example.com");
        params.put("captcha", "");
        params.put("ext", (String) null);
        // Must come back as the string "946684800", not as a JSON number.
        params.put("birthSecond", 946684800L);
        JSONObject body = new JSONObject(params.getRequestBody());

        assertFalse(body.has("captcha"));
        assertFalse(body.has("ext"));
        assertEquals("946684800", body.getString("birthSecond"));
        assertEquals("app-1", body.getString("appId"));
        assertEquals("Android", body.getString("platform"));

        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        // Sorting removes any dependence on JSON key order; for example, appId=app-1 comes before
        // birthSecond=946684800.
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            // No "&" goes before the first pair, and one goes before each later pair.
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(body.getString(key));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key-1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, so the 20-byte HMAC-SHA1 gives 40
            // characters.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), body.getString("sign"));
    }
}
