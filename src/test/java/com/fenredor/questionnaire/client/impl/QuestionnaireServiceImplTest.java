/*
 * Drives QuestionnaireServiceImpl against a local StandInServer. setUp points QSFactory at the
 * server's fresh and finished endpoints with a new role id, and installs a handler that queues
 * each result the game would receive. Each test then calls the service and takes results from that
 * queue, with a ten-second limit per result.
 */
package com.fenredor.questionnaire.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.MD5Util;
import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.XGtQuestionnaireHandler;
import com.syverio.standin.StandInServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireServiceImplTest {

    private StandInServer server;
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final QuestionnaireServiceImpl service = (QuestionnaireServiceImpl) QSFactory.instance();

    /** Records what the game would get, as MyQuestionnaireHandler hands it on. */
    static XGtQuestionnaireHandler recorder(final BlockingQueue<String> reports) {
        return new XGtQuestionnaireHandler(QSFactory.instance()) {
            @Override
            protected void doFreshQuestionnaire(String resultString) {
                // The fresh: and finish: prefixes let one queue record both callbacks while
                // keeping them apart.
                reports.add("fresh:" + resultString);
            }

            @Override
            protected void doFinishQuestionnaire(String resultString) {
                reports.add("finish:" + resultString);
            }
        };
    }

    static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(0);
        QSFactory.init("100001", "fenredor", server.url() + "/questionnaire/fresh", server.url() + "/questionnaire/finished");
        QRoleInfo role = QRoleInfo.instance;
        // A role id unique to each run, so nothing the server stored for an earlier role carries
        // over.
        role.setRoleId("role-" + System.nanoTime());
        role.setServerId("s1");
        role.setRoleLevel(12);
        role.setMissionId("m-3");
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The handler is set after init, so this test's queue receives the callbacks.
        service.setHandler(recorder(reports));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String next() throws InterruptedException {
        // Returns null if nothing arrives within ten seconds, and the assertEquals that follows
        // then fails.
        return reports.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void refreshAndFinishCycleAgainstStandInServer() throws Exception {
        service.freshQuestionnaire();
        assertEquals("fresh:New player survey", next());
        assertEquals("qn-1001", service.getQuestionnaireInfo().getId());

        // finishing hands on the gift and tells the server, which then offers the role the next one
        service.doQuestionnaireFinish();
        // The finish result is the gift as JSON. A fresh result for the next questionnaire follows
        // without another refresh call.
        assertEquals("finish:{\"item\":\"gems\",\"count\":50}", next());
        assertEquals("fresh:Event survey", next());
        assertEquals("qn-1002", service.getQuestionnaireInfo().getId());

        service.doQuestionnaireFinish();
        assertEquals("finish:{\"item\":\"stamina\",\"count\":20}", next());
        // After the last questionnaire, the fresh result is empty and the stored questionnaire
        // info becomes null.
        assertEquals("fresh:", next());
        assertNull(service.getQuestionnaireInfo());

        // an unknown game is refused by the server: the refresh fails and clears the questionnaire
        QSFactory.init("999", "fenredor", server.url() + "/questionnaire/fresh", server.url() + "/questionnaire/finished");
        service.freshQuestionnaire();
        assertEquals("fresh:", next());
    }

    @Test
    public void questionnaireUrlCarriesTheEncryptedRole() throws Exception {
        service.freshQuestionnaire();
        next();
        String url = service.buildQuestionnaireUrl();
        // Building the URL twice gives the same text, so the encrypted ext is the same on every
        // call.
        assertEquals(url, service.buildQuestionnaireUrl());
        assertTrue(url, url.startsWith(service.getQuestionnaireInfo().getUrl() + "?ext="));

        // The key is the lowercase MD5 of the game id joined with a fixed string. ext is URL-safe
        // Base64, without line breaks, over the encrypted JSON.
        String key = MD5Util.md5("100001YOUR_QUESTIONNAIRE_KEY").toLowerCase();
        byte[] ext = Base64.decode(Uri.parse(url).getQueryParameter("ext"), Base64.URL_SAFE | Base64.NO_WRAP);
        // The decrypted JSON holds gameId and channel from QSFactory.init, with the role set in
        // startServer under roleInfo.
        JSONObject json = new JSONObject(new String(EncryptUtil.decrypt(ext, key), "UTF-8"));
        assertEquals("100001", json.getString("gameId"));
        assertEquals("fenredor", json.getString("channel"));
        JSONObject role = json.getJSONObject("roleInfo");
        assertEquals(QRoleInfo.instance.getMissionId(), role.getString("missionId"));
        assertEquals(12, role.getInt("roleLevel"));
        assertEquals("s1", role.getString("serverId"));
    }
}
