/*
 * Drives SYVERIO.xgShareViaChannel against the GameRig game activity and inspects what it starts.
 * Each share builds a ShareInfo from JSON, drains the main looper, and takes the next started
 * activity, unwrapping a chooser to reach the send intent. App channels are made available by
 * registering their package with the shadow package manager. The Facebook channel answers through
 * ShareDialog rather than an intent. The callback appends each outcome to a list that the tests
 * compare in full, so extra or missing reports fail them.
 */
package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.share.widget.ShareDialog;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing from the game (SYVERIO.xgShareViaChannel): the system share sheet, and each channel's
 * share intent or the Facebook share dialog with the game's ShareCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private GameRig rig;
    /**
     * Filled in callback order, so assertions check both the count and the order of outcomes.
     */
    private final List<String> results = new ArrayList<>();

    private final ShareCallBack callback = new ShareCallBack() {
        @Override
        public void onShareSuccess(Object result) {
            results.add("shared");
        }

        @Override
        public void onShareFail(Object result) {
            results.add("failed:" + result);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The false argument is the same flag ThirdPartyLoginTest passes as webFacebook.
        rig = new GameRig(false);
    }

    @After
    public void tearDown() throws Exception {
        rig.finish();
    }

    /**
     * Both package name fields are set so the installed package is found whichever one is looked
     * up.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(rig.game.getPackageManager()).installPackage(info);
    }

    private Intent share(String channel) throws JSONException {
        JSONObject info = new JSONObject().put("shareChannel", channel).put("shareTitle", "#standin")
                .put("shareContent", "Come and play").put("shareLinkUrl", "http://127.0.0.1/game");
        SYVERIO.getInstance().xgShareViaChannel(rig.game, ShareInfo.parseJson(info), callback);
        // Idling runs any work posted to the main looper before the started activity is read.
        // getNextStartedActivity consumes it and gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(rig.game).getNextStartedActivity();
    }

    /** The share intent itself, out of the chooser that wraps it. */
    private static Intent sent(Intent started) {
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void systemShareAndAppChannels() throws Exception {
        Intent system = sent(share("system"));
        assertEquals(Intent.ACTION_SEND, system.getAction());
        assertNull(system.getPackage());
        // The text is the share content and the link joined by one space. The title is not part of
        // it.
        assertEquals("Come and play http://127.0.0.1/game", system.getStringExtra(Intent.EXTRA_TEXT));

        Map<String, String> apps = new LinkedHashMap<>();
        apps.put("WhatsApp", "com.whatsapp");
        apps.put("Discord", "com.discord");
        apps.put("Reddit", "com.reddit.frontpage");
        apps.put("Telegram", "org.telegram.messenger");
        apps.put("Instagram", "com.instagram.android");
        apps.put("Line", "jp.naver.line.android");
        apps.put("Twitter", "com.twitter.android");
        // Packages are installed one at a time and stay installed. Each share must still reach its
        // own app's package.
        for (Map.Entry<String, String> app : apps.entrySet()) {
            install(app.getValue());
            Intent sent = sent(share(app.getKey()));
            assertEquals(app.getKey(), Intent.ACTION_SEND, sent.getAction());
            assertEquals(app.getKey(), "Come and play http://127.0.0.1/game", sent.getStringExtra(Intent.EXTRA_TEXT));
            // An intent aimed by explicit component or by setPackage both pass, as long as the
            // package matches.
            String target = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            assertEquals(app.getKey(), app.getValue(), target);
        }
    }

    @Test
    public void facebookShareDialog() throws Exception {
        install("com.facebook.katana");
        // With a post id set, the dialog starts no activity, so share returns null and the
        // callback reports "shared".
        ShareDialog.setNextPostId("post-1");
        assertNull(share("facebook"));
        // Nothing posted: the share dialog answers cancelled, which is no failure for the game
        share("facebook");

        // Only the first share is reported. The cancelled second one adds nothing to the results.
        assertEquals(Arrays.asList("shared"), results);
    }

    @Test
    public void missingAppsOnlyTellTheUser() throws Exception {
        // No package is installed in this test, so every channel must start nothing and show a
        // toast instead.
        for (String channel : Arrays.asList("facebook", "twitter", "whatsapp", "discord", "reddit", "telegram", "instagram", "line")) {
            // Resetting makes each toast check see only the toast from the current channel.
            ShadowToast.reset();
            assertNull(channel, share(channel));
            assertNotNull(channel, ShadowToast.getTextOfLatestToast());
        }
        // A missing app is reported to the user only, never through the game's callback.
        assertEquals(0, results.size());
    }
}
