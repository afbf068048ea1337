/*
 * An end-to-end Robolectric test of WhaleSDK against a local StandInServer. It builds a game
 * context whose assets hold an sdk_config.properties that points the SDK's URLs at the server. It
 * then initialises the SDK, drives a role login, a payment and a mission, and reads back what
 * DataServer received. awaitMessage polls because reports arrive after the calls return. The
 * finally block destroys the SDK and stops the server even when an assertion fails.
 */
package com.fenredor.data.client.whalesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.google.gson.JsonObject;
import com.syverio.standin.DataServer;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhaleSDKTest {
    /**
     * The same id and key are registered with DataServer and written into the config, so
     * DataServer can match the SDK's reports to this app.
     */
    private static final String APP_ID = "1024";
    private static final String APP_KEY = "whale-app-key-0123456789";

    @Test
    public void initReportsInstallConnectAndHeartbeatThenRoleLoginPayAndMission() throws Exception {
        StandInServer server = new StandInServer(0);
        try {
            DataServer.addApp(APP_ID, APP_KEY);
            // Sets remote config with enable_bt = 1 for bt-1024, the BtAppId given in the config
            // below.
            DataServer.setRemoteConfig("bt-1024", Collections.singletonMap("enable_bt", "1"));
            // Each property sits on its own line. The data, strategy and config URLs all point at
            // the server started above.
            Context game = gameWithConfig("XgAppId=" + APP_ID + "\nXgAppKey=" + APP_KEY + "\nXgChannelId=fenredor\n"
                    + "XgDataUrl=" + server.url() + "/data/report\n"
                    + "DataReportStrategyServerUrl=" + server.url() + "/strategy/service/config.do\n"
                    + "BtAppId=bt-1024\nBtConfigUrl=" + server.url() + "/api/conf/\n");

            WhaleSDK.instance().init(game);
            // The install event bteventfirst and device.connect are both expected after init
            // alone, before any role is known.
            JsonObject install = awaitMessage("bteventfirst");
            awaitMessage("device.connect");
            // The btAppId in the head shows the report was tagged with XgAppId from the config.
            assertEquals(APP_ID, install.getAsJsonObject("head").get("btAppId").getAsString());

            RoleInfo role = new RoleInfo();
            role.setUid("u-1");
            role.setRoleId("r-1");
            role.setRoleLevel("7");
            // All four events are fired before any is awaited. awaitMessage searches everything
            // received, so the checks below don't depend on arrival order.
            WhaleSDK.instance().onRoleLogin(role);
            PayInfo pay = new PayInfo();
            pay.setGameTradeNo("g-1");
            pay.setPayAmount(600);
            WhaleSDK.instance().onPayFinish(pay);
            // As SYVERIO.onMissionBegin/onMissionSuccess hand them on
            WhaleSDK.instance().onMissionBegin(new MissionInfo("m-ember-3", "main", 0, 0));
            WhaleSDK.instance().onMissionSuccess(new MissionInfo("m-ember-3", "main", 0, 0));

            // The first heartbeat received must already carry the role id r-1.
            assertEquals("r-1", awaitMessage("device.heartbeat").get("roleId").getAsString());
            JsonObject login = awaitMessage("role.login");
            // roleLevel was set as the string "7" and arrives as a number.
            assertEquals(7, login.get("roleLevel").getAsInt());
            // The login report and the heartbeat share one btSessionId.
            assertEquals(login.get("btSessionId"), awaitMessage("device.heartbeat").get("btSessionId"));
            JsonObject recharge = awaitMessage("role.recharge");
            // money is the payAmount of 600, accountId is the role's uid, and rechargeChannel is
            // XgChannelId from the config.
            assertEquals(600, recharge.get("money").getAsInt());
            assertEquals("u-1", recharge.get("accountId").getAsString());
            assertEquals("fenredor", recharge.get("rechargeChannel").getAsString());
            // Mission begin and mission success both arrive as role.mission, told apart by
            // missionFlag values of enter and success.
            for (String flag : new String[] {"enter", "success"}) {
                JsonObject mission = awaitMessage("role.mission", flag);
                assertEquals("m-ember-3", mission.get("missionId").getAsString());
                assertEquals("main", mission.get("missionName").getAsString());
            }
        } finally {
            WhaleSDK.instance().destroy();
            server.stop();
        }
    }

    private static JsonObject awaitMessage(String msgType) throws InterruptedException {
        return awaitMessage(msgType, null);
    }

    /** The first message of msgType, with that missionFlag unless it is null. */
    private static JsonObject awaitMessage(String msgType, String missionFlag) throws InterruptedException {
        // Rescans every 200 ms for up to 30 seconds. The error lists everything received, to show
        // what came instead.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (JsonObject message : DataServer.received()) {
                // missionFlag is read only when a flag is asked for, so the one-argument overload
                // also matches messages that have no missionFlag.
                if (msgType.equals(message.get("msgType").getAsString())
                        && (missionFlag == null || missionFlag.equals(message.get("missionFlag").getAsString()))) {
                    return message;
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError(msgType + " not received; got " + DataServer.received());
    }

    /** The game's context, whose assets hold sdk_config.properties (pointing at the stand-in server). */
    private static Context gameWithConfig(String properties) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the properties into a zip under assets/. The zip is then loaded through
        // AssetManager's non-public constructor and addAssetPath, called by reflection.
        File apk = new File(app.getCacheDir(), "game-assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sdk_config.properties"));
            zip.write(properties.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still sees these assets.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }
}
