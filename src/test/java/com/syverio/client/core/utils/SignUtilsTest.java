/*
 * Checks SignUtils.generateSignRequestContent with app key "game-secret" loaded from a written
 * config. The expected sign is the lowercase hex HMAC-SHA1 of the name=value pairs, sorted by
 * name, joined with "&" and left unencoded. The returned query keeps the caller's order,
 * URL-encodes values and puts sign last. The empty zoneId appears in neither.
 */
package com.syverio.client.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syverio.client.api.utils.XGInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        // Only the app key is configured, since it is the HMAC key the expected sign is built
        // with.
        out.write("XgAppKey=game-secret\n".getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(context);
    }

    private static String hmacSha1Hex(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            // The %02x format treats a negative byte as unsigned, so -1 prints as "ff"; each of
            // the 20 digest bytes gives two characters, 40 in all.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void signsSortedRawParamsWithTheAppKeyAndLeavesTheQueryInCallerOrder() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        SignUtils.addParam(params, "ts", "20260101120000");
        SignUtils.addParam(params, "roleName", "Ann & Bo");
        SignUtils.addParam(params, "zoneId", "");
        SignUtils.addParam(params, "amount", "600");

        // Sorted by name, "amount" < "roleName" < "ts", and values stay raw here, with spaces and
        // "&" as given.
        String sign = hmacSha1Hex("amount=600&roleName=Ann & Bo&ts=20260101120000", "game-secret");
        // In the query the same value is form-encoded: a space becomes "+" and "&" becomes "%26",
        // giving "Ann+%26+Bo".
        assertEquals("ts=20260101120000&roleName=Ann+%26+Bo&amount=600&sign=" + sign,
                SignUtils.generateSignRequestContent(params));
    }
}
