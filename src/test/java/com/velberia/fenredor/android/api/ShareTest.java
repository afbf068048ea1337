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
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;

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
 * Sharing from the game: the system share sheet, and each channel's share intent or the Facebook
 * share dialog with its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private GameRig rig;
    private final List<String> results = new ArrayList<>();
    private final ShareData data = new ShareData();

    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onShareSuccess() {
            results.add("shared");
        }

        @Override
        public void onShareFail(int errCode, String errorMsg) {
            results.add("failed:" + errCode);
        }

        @Override
        public void onShareCancel(int errCode, String errorMsg) {
            results.add("cancelled:" + errCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        rig = new GameRig(false);
        data.shareTitle = "#standin";
        data.shareContent = "Come and play";
        data.shareLinkUrl = "http://127.0.0.1/game";
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(rig.game.getPackageManager()).installPackage(info);
    }

    private Intent share(FenredorChannelType type) {
        FenredorSDk.getInstance().share(rig.game, type, data, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(rig.game).getNextStartedActivity();
    }

    /** The share intent itself, out of the chooser that wraps it. */
    private static Intent sent(Intent started) {
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void systemShareAndAppChannels() {
        Intent system = sent(share(FenredorChannelType.UNKNOWN));
        assertEquals(Intent.ACTION_SEND, system.getAction());
        assertNull(system.getPackage());
        assertEquals("Come and play http://127.0.0.1/game", system.getStringExtra(Intent.EXTRA_TEXT));

        Map<FenredorChannelType, String> apps = new LinkedHashMap<>();
        apps.put(FenredorChannelType.WHATSAPP, "com.whatsapp");
        apps.put(FenredorChannelType.DISCORD, "com.discord");
        apps.put(FenredorChannelType.REDDIT, "com.reddit.frontpage");
        apps.put(FenredorChannelType.TELEGRAM, "org.telegram.messenger");
        apps.put(FenredorChannelType.INSTAGRAM, "com.instagram.android");
        apps.put(FenredorChannelType.LINE, "jp.naver.line.android");
        apps.put(FenredorChannelType.TWITTER, "com.twitter.android");
        for (Map.Entry<FenredorChannelType, String> app : apps.entrySet()) {
            install(app.getValue());
            Intent sent = sent(share(app.getKey()));
            assertEquals(app.getKey().toString(), Intent.ACTION_SEND, sent.getAction());
            assertEquals(app.getKey().toString(), "Come and play http://127.0.0.1/game", sent.getStringExtra(Intent.EXTRA_TEXT));
            String target = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            assertEquals(app.getKey().toString(), app.getValue(), target);
        }
    }

    @Test
    public void facebookShareDialog() throws Exception {
        install("com.facebook.katana");
        ShareDialog.setNextPostId("post-1");
        assertNull(share(FenredorChannelType.FACEBOOK));
        // Nothing posted: the share dialog answers cancelled
        share(FenredorChannelType.FACEBOOK);

        assertEquals(Arrays.asList("shared", "failed:1700"), results);
    }

    @Test
    public void missingAppsOnlyTellTheUser() {
        for (FenredorChannelType type : Arrays.asList(FenredorChannelType.FACEBOOK, FenredorChannelType.TWITTER,
                FenredorChannelType.WHATSAPP, FenredorChannelType.DISCORD, FenredorChannelType.REDDIT,
                FenredorChannelType.TELEGRAM, FenredorChannelType.INSTAGRAM, FenredorChannelType.LINE)) {
            ShadowToast.reset();
            assertNull(type.toString(), share(type));
            assertNotNull(type.toString(), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, results.size());
    }
}
