/*
 * Runs XGBindMobile's captcha, bind and bind lookup calls against the StandInServer's activity
 * endpoints, with app id 100001 and its key configured. Each callback puts a "name code" line into
 * a blocking queue, and the test takes them in order. Between the calls the test reads the sent
 * captcha from the server's sms-outbox for the same mobile, so the bind uses the code the server
 * issued.
 */
package com.syverio.client.webapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGBindMobileTest {

    private final StandInServer server;
    /**
     * The queue holds four answers and add throws when it is full; the test produces three and
     * removes each as it goes.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);

    private final ActivityCallBack activityCallBack = new ActivityCallBack() {
        // Each answer is the callback name plus the response code, so "captcha 0" means
        // sendCaptcha finished with code 0.
        @Override public void onSendCaptchaFinish(ResponseInfo info) { answers.add("captcha " + info.getCode()); }
        @Override public void onBindMobileFinish(ResponseInfo info) { answers.add("bind " + info.getCode()); }
        @Override public void onExchangeGiftCodeFinish(ResponseInfo info) { }
    };
    private final QueryMobileInfoCallBack queryCallBack = new QueryMobileInfoCallBack() {
        @Override public void onGetBindInfo(ResponseInfo info) { answers.add("bound " + info.getCode()); }
        @Override public void onGetBindInfoByUid(ResponseInfo info) { answers.add("by uid " + info.getCode()); }
        @Override public void onGetBindInfoByMobile(ResponseInfo info) { answers.add("by mobile " + info.getCode()); }
    };

    public XGBindMobileTest() throws Exception {
        server = new StandInServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void encryptedCaptchaAndBindPassTheServersCheckAndTheBindingIsFound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(context.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write(("XgAezIs=415141\nAeZruBnj=5l1w6e6p4m8p1489h0x0m4k1i2m1v0w2\nXhIahewyqtRwg=" + server.url() + "/activity\n")
                .getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(context);
        XGInfo.setChannelId("fenredor");
        BindMobileInfo info = new BindMobileInfo();
        info.setMobile("13800000000");
        info.setUid("u-1");
        info.setRoleId("r-1");

        XGBindMobile bindMobile = new XGBindMobile();
        bindMobile.sendCaptcha(info, activityCallBack);
        // poll returns null after ten seconds, so a callback that never comes fails the
        // assertEquals instead of hanging the test.
        assertEquals("captcha 0", answers.poll(10, TimeUnit.SECONDS));
        // The outbox answer is trimmed, so a trailing newline does not end up in the captcha sent
        // to bind.
        String captcha = new String(new URL(server.url() + "/activity/sms-outbox?mobile=13800000000").openStream().readAllBytes(),
                StandardCharsets.UTF_8).trim();
        bindMobile.bindMobile(info, captcha, activityCallBack);
        assertEquals("bind 0", answers.poll(10, TimeUnit.SECONDS));

        // The lookup is by app id and a JSON naming role r-1, the role just bound, so code 0 shows
        // the binding is found.
        bindMobile.getBindInfo("100001", "{\"roleId\":\"r-1\"}", queryCallBack);
        assertEquals("bound 0", answers.poll(10, TimeUnit.SECONDS));
    }
}
