/*
 * Checks how JSONUtil.buildJSONObject turns alternating key/value arguments into one flat JSON
 * message, spreading known entity types into fields.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.PushInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    @Test
    public void entitiesAreFlattenedIntoTheMessage() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setUid("u1");
        role.setRoleId("r1");
        role.setZoneId("z1");
        role.setServerId("s1");
        role.setRoleLevel("12");
        role.setAgeInGame("x");
        role.setExt("{\"guild\":\"g\"}");

        PayInfo pay = new PayInfo();
        pay.setZoneId("z2");
        pay.setRoleLevel("13");
        pay.setPayAmount(600);
        pay.setCurrencyName("CNY");

        PushInfo push = new PushInfo();
        push.setMsgId("m1");
        push.setAliasType("t");

        // A plain value such as msgType stays under its key, RoleInfo is spread into its fields,
        // and the pair whose value is null is left out.
        JSONObject roleJson = JSONUtil.buildJSONObject("msgType", "role.login", "roleInfo", role, "none", null);
        // RoleInfo fields are renamed: uid becomes accountId, zoneId becomes zone and serverId
        // becomes server.
        assertEquals("u1", roleJson.getString("accountId"));
        assertEquals("z1", roleJson.getString("zone"));
        assertEquals("s1", roleJson.getString("server"));
        // The roleLevel "12" becomes the number 12, while ageInGame "x" does not appear at all.
        assertEquals(12, roleJson.get("roleLevel"));
        assertFalse(roleJson.has("ageInGame"));
        // The JSON text in ext is parsed into a nested object.
        assertEquals("g", roleJson.getJSONObject("ext").getString("guild"));
        assertFalse(roleJson.has("roleInfo") || roleJson.has("none"));

        // Several entities can be flattened in one call, and a Map under eventBody stays nested.
        JSONObject payJson = JSONUtil.buildJSONObject("payInfo", pay, "payResult", new PayResult(0, "ok", "g1"),
                "pushInfo", push, "eventBody", Collections.singletonMap("k", "v"));
        // Unlike RoleInfo, PayInfo keeps the key zoneId and leaves roleLevel as a string.
        assertEquals("z2", payJson.getString("zoneId"));
        assertEquals("13", payJson.get("roleLevel"));
        // payAmount becomes money and currencyName becomes currency. PayResult adds code and
        // gameTradeNo, and PushInfo's fields get push_ names.
        assertEquals(600, payJson.getInt("money"));
        assertEquals("CNY", payJson.getString("currency"));
        assertEquals(0, payJson.getInt("code"));
        assertEquals("g1", payJson.getString("gameTradeNo"));
        assertEquals("m1", payJson.getString("push_msg_id"));
        assertEquals("t", payJson.getString("push_alias_type"));
        assertEquals("v", payJson.getJSONObject("eventBody").getString("k"));
    }
}
