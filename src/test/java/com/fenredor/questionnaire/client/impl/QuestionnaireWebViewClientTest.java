/*
 * Tests, under Robolectric, when QuestionnaireWebViewClient treats a page as the questionnaire's
 * finish page and what it does then. Before each test a server is started through
 * QuestionnaireServiceImplTest, the service's reports are routed into the reports queue, and the
 * first fresh questionnaire is awaited. Only then is a client made, so the queue holds just the
 * reports the test itself causes. Reports read as kind:payload. A poll that returns null after a
 * short wait is how a test shows that nothing was reported.
 */
package com.fenredor.questionnaire.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QSFactory;
import com.syverio.standin.StandInServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireWebViewClientTest {

    private StandInServer server;
    /**
     * The service's handler pushes each report here, possibly from another thread, so the tests
     * poll with a timeout instead of reading at once.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    /**
     * The cast needs QSFactory.instance() to return a QuestionnaireServiceImpl, which the tests
     * need for setHandler, freshQuestionnaire and buildQuestionnaireUrl; any other type fails with
     * ClassCastException when the test object is built.
     */
    private final QuestionnaireServiceImpl service = (QuestionnaireServiceImpl) QSFactory.instance();
    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Started first, so the questionnaire fetch below has a server to answer it.
        server = QuestionnaireServiceImplTest.startServer();
        service.setHandler(QuestionnaireServiceImplTest.recorder(reports));
        service.freshQuestionnaire();
        // Blocks until the first questionnaire arrives. Without this wait, the callback URL read
        // by the tests could still be unset, and this report would mix into the tests' own polls.
        assertEquals("fresh:New player survey", reports.poll(10, TimeUnit.SECONDS));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Handed to the client callbacks, which the tests call directly instead of loading a real
        // page.
        webView = new WebView(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void finishPageMatchesCallbackUrlWithoutSchemeWwwOrQuery() throws Exception {
        // The callback URL is the finish page the client must recognise; the steps below feed it
        // near-misses and variants.
        String callback = service.getQuestionnaireInfo().getCallbackUrl();
        QuestionnaireWebViewClient client = new QuestionnaireWebViewClient(activity, callback, service, null);

        // Starting on the questionnaire page itself must not count as finishing.
        client.onPageStarted(webView, service.buildQuestionnaireUrl(), null);
        // A resource whose path only extends the callback path, as in /finished/more, must not
        // match either.
        client.onLoadResource(webView, callback.replace("/finished", "/finished/more"));
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(service.getQuestionnaireInfo().isQuestionnaireFinished());

        String reached = "https://www." + callback.substring("http://".length()).replace("qnId=", "a0=fine&qnId=");
        // Both the start and the finish of the same page reach the client, yet only one finish
        // report may follow.
        client.onPageStarted(webView, reached, null);
        client.onPageFinished(webView, reached);
        // Finishing reports the reward; the service then fetches the next questionnaire, which
        // arrives as a second report.
        assertEquals("finish:{\"item\":\"gems\",\"count\":50}", reports.poll(10, TimeUnit.SECONDS));
        assertEquals("fresh:Event survey", reports.poll(10, TimeUnit.SECONDS));
        // the finish runs once, however many callbacks see the page
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void finishPageClosesTheDialogOrActivityOnlyWhenItIsTheAutoClosePage() throws Exception {
        String callback = service.getQuestionnaireInfo().getCallbackUrl();
        QuestionnaireDialog dialog = new QuestionnaireDialog(activity);
        dialog.show();
        // With the closed page as the last init argument, the callback is not the auto-close page:
        // the finish is reported but the dialog stays shown.
        QSFactory.init("100001", "fenredor", server.url() + "/questionnaire/fresh", server.url() + "/questionnaire/closed");
        new QuestionnaireWebViewClient(activity, callback, service, dialog).onPageStarted(webView, callback, null);
        assertEquals("finish:{\"item\":\"gems\",\"count\":50}", reports.poll(10, TimeUnit.SECONDS));
        assertEquals("fresh:Event survey", reports.poll(10, TimeUnit.SECONDS));
        assertTrue(dialog.isShowing());

        // Now the last argument is the finished page, which matches the callback, so the client
        // dismisses the dialog it was given.
        QSFactory.init("100001", "fenredor", server.url() + "/questionnaire/fresh", server.url() + "/questionnaire/finished");
        new QuestionnaireWebViewClient(activity, callback, service, dialog).onPageStarted(webView, callback, null);
        assertFalse(dialog.isShowing());
        assertEquals("finish:{\"item\":\"stamina\",\"count\":20}", reports.poll(10, TimeUnit.SECONDS));
        // Drains the next fresh report so it does not leak into the full-screen check.
        reports.poll(10, TimeUnit.SECONDS);

        // full screen (another role, offered the first questionnaire): the activity's page client finishes it
        QRoleInfo.instance.setRoleId("other-" + System.nanoTime());
        service.freshQuestionnaire();
        // Drains the fresh report for the new role.
        reports.poll(10, TimeUnit.SECONDS);
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        WebView pageView = page.findViewById(RUtil.getId(page, "questionnaire_webview"));
        // The activity loads the built questionnaire URL into its own WebView and installs its own
        // client, which is taken from the shadow rather than made here.
        assertEquals(service.buildQuestionnaireUrl(), shadowOf(pageView).getLastLoadedUrl());
        shadowOf(pageView).getWebViewClient().onPageStarted(pageView, service.getQuestionnaireInfo().getCallbackUrl(), null);
        // Here the callback page finishes the activity instead of a dialog.
        assertTrue(page.isFinishing());
        // These two polls wait for the finish report and the next fresh report, so the background
        // work ends before tearDown stops the server.
        reports.poll(10, TimeUnit.SECONDS);
        reports.poll(10, TimeUnit.SECONDS);
    }
}
