/*
 * Checks under Robolectric that the fenredor channel's privacy dialog loads the configured policy
 * page with an English language query and labels its buttons Accept and Decline. It also checks
 * that Decline clears the stored agreement time and finishes the activity. Before the dialog is
 * built, the test writes its own config file into the app's private "syverio" directory and
 * reloads XGInfo, so the dialog reads the test's URL.
 */
package com.syverio.client.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.utils.RUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogViewTest {

    @Test
    public void fenredorDialogShowsThePolicyAndDeclineLeavesTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file must be closed before XGInfo.loadFromLocalConfig runs, or the reload could read
        // a partly written file.
        FileOutputStream out = new FileOutputStream(new File(activity.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties"));
        out.write("XgPrivacyUrl=http://127.0.0.1:9/privacy.html\nXgApiVersion=3.2.0\n".getBytes("ISO-8859-1"));
        out.close();
        XGInfo.loadFromLocalConfig(activity);
        XGInfo.setChannelId("fenredor");
        // A non-zero agreement time is stored first, so the 0L read after Decline shows that the
        // click cleared it and that it was not simply never set.
        XGSharePreferenceUtils.getInstance(activity).setLongValue("agreeXgPrivacyTime", 1L);

        PrivacyDialogView dialog = new PrivacyDialogView(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(RUtil.getId(activity, "wv_xg_privacy"));
        assertEquals("http://127.0.0.1:9/privacy.html?lang=en", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Accept", ((Button) dialog.findViewById(RUtil.getId(activity, "bt_agree"))).getText().toString());
        Button decline = dialog.findViewById(RUtil.getId(activity, "bt_disagree"));
        assertEquals("Decline", decline.getText().toString());

        // performClick runs the listener synchronously, so the preference and the finishing state
        // can be checked right after it with no looper idling.
        decline.performClick();
        assertEquals(0L, XGSharePreferenceUtils.getInstance(activity).getLongValue("agreeXgPrivacyTime"));
        assertTrue(activity.isFinishing());
    }
}
