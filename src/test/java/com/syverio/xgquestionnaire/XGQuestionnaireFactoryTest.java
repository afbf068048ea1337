/*
 * Loads the questionnaire plugin by class name through SDKFactory and drives it against a
 * StandInServer. A config file pointing both questionnaire URLs at the server is written and
 * loaded into XGInfo. Then init, initQuestionnaire, refreshQuestionnaire, openXgQuestionnaire and
 * a simulated visit to the callback page run in that order. Each game callback is pushed into a
 * blocking queue, and each assertion waits up to 10 s for the next entry. The expected survey
 * titles and gift come from the server's canned answers.
 */
package com.syverio.xgquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.impl.QuestionnaireDialog;
import com.fenredor.questionnaire.client.impl.QuestionnaireServiceImpl;
import com.fenredor.questionnaire.client.impl.RUtil;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XGQuestionnaireFactoryTest {

    /**
     * Kept in a field so tearDown can stop the server after the test.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshOpenAndFinishThroughTheFactoryAgainstStandInServer() throws Exception {
        // Port 0 lets the system choose a free port, so the config is written only after url()
        // knows the real one.
        server = new StandInServer(0);
        Context context = RuntimeEnvironment.getApplication();
        // This is the file XGInfo.loadFromLocalConfig reads below; it lives in the app's private
        // "syverio" directory.
        File config = new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties");
        try (FileOutputStream out = new FileOutputStream(config)) {
            // ISO-8859-1 is the byte encoding java.util.Properties reads, and these keys and URLs
            // are plain ASCII.
            out.write(("XgAppId=100001\nXgChannelId=fenredor\nXGQuestionnaireServerUrl=" + server.url()
                    + "/questionnaire/fresh\nXGQuestionnaireAutoCloseUrl=" + server.url() + "/questionnaire/finished\n").getBytes("ISO-8859-1"));
        }
        XGInfo.loadFromLocalConfig(context);
        // A blocking queue lets callbacks from other threads reach the test. poll returns null on
        // timeout, so a missing callback fails the assertEquals instead of hanging.
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Created through SDKFactory's class loading, as the SDK itself does, rather than with
        // new, so the reflective path is covered.
        XGQuestionnaire questionnaire = SDKFactory.loadClass(SDKFactory.class.getClassLoader(),
                "com.syverio.xgquestionnaire.XGQuestionnaireFactory", XGQuestionnaire.class);
        questionnaire.init();
        questionnaire.initQuestionnaire(activity, new QuestionnaireCallBack() {
            @Override
            public void doFreshQuestionnaire(String result) {
                calls.add("fresh:" + result);
            }

            @Override
            public void doFinishQuestionnaire(String result) {
                calls.add("finish:" + result);
            }
        });
        RoleInfo role = RoleInfo.parseJson(new JSONObject("{\"uid\":\"u1\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"7\"}"));
        questionnaire.refreshQuestionnaire(role, "m-1", "First mission", "{\"from\":\"test\"}");
        // The "fresh:" prefix shows that doFreshQuestionnaire fired, and the title is the first
        // survey the server returns.
        assertEquals("fresh:New player survey", calls.poll(10, TimeUnit.SECONDS));

        questionnaire.openXgQuestionnaire(activity, 80, 60, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuestionnaireDialog);
        WebView page = dialog.findViewById(RUtil.getId(activity, "questionnaire_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        // Comparing with the service's own buildQuestionnaireUrl avoids spelling out the ext
        // query. The next assertion still pins the server, path, app id 100001 and questionnaire
        // qn-1001.
        assertEquals(((QuestionnaireServiceImpl) QSFactory.instance()).buildQuestionnaireUrl(), url);
        assertTrue(url, url.startsWith(server.url() + "/questionnaire/page/100001/qn-1001?ext="));

        // the page's form leads to the callback page: the game gets the gift and the dialog closes
        shadowOf(page).getWebViewClient().onPageStarted(page, QSFactory.instance().getQuestionnaireInfo().getCallbackUrl() + "&a0=ok", null);
        assertEquals("finish:{\"item\":\"gems\",\"count\":50}", calls.poll(10, TimeUnit.SECONDS));
        assertFalse(dialog.isShowing());
        // After finishing, a second fresh callback brings the next survey, so finishing leads to
        // another refresh.
        assertEquals("fresh:Event survey", calls.poll(10, TimeUnit.SECONDS));
    }
}
