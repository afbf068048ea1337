/*
 * Runs each third-party login channel from the dialog opened by SYVERIO.login on a GameRig, and
 * checks the login type recorded in DataManager once GameRig.finishLogin completes. Channels that
 * return an activity result get it through rig.answer, and facebook without the web flag needs
 * none. The web channels are driven by building their activity from the intent the game started,
 * visiting the page through GameRig.visit, and handing the callback URL back. The last test
 * collects the failure events each abandoned sign-in reports into rig.events, then closes the
 * dialog.
 */
package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorWebLoginActivity;
import com.velberia.fenredor.android.activity.TwitterWebLoginActivity;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.AssociatedAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;

/**
 * Third-party login from the login dialog the game's SYVERIO.login opens: each channel's stand-in
 * answer goes to verifyAccount (or is already verified by the web page) and ends in the game's
 * login callback through the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Created per test, either by openLogin or directly. tearDown finishes whichever one was made.
     */
    private GameRig rig;

    @After
    public void tearDown() throws Exception {
        rig.finish();
    }

    /**
     * webFacebook selects the browser flow for the facebook channel; only facebookWeb passes true.
     */
    private void openLogin(boolean webFacebook) throws Exception {
        rig = new GameRig(webFacebook);
        rig.login();
    }

    /**
     * Reads the login type of the user the SDK holds as logged in, so it is only meaningful after
     * finishLogin.
     */
    private String loginType() {
        return DataManager.getInstance().getLoginUserInfo().getLoginType();
    }

    @Test
    public void google() throws Exception {
        openLogin(false);
        GoogleSignIn.setNextSignInAccount(new GoogleSignInAccount("g-100", "id-token", "auth-code"));
        rig.tapLoginType("googleplay");
        // The sign-in account set above is handed over once this activity result reaches the login
        // flow.
        rig.answer(Activity.RESULT_OK, new Intent());

        // finishLogin returns the game account's uid, which is kept to compare against the second
        // sign-in.
        String uid = rig.finishLogin();
        assertEquals("googleplay", loginType());
        // The same Google account signs in to the same game account
        SYVERIO.getInstance().logout(rig.game, "true");
        // Same account id but a different auth code: the uid must still match, so the account is
        // keyed on the id.
        GoogleSignIn.setNextSignInAccount(new GoogleSignInAccount("g-100", "id-token", "auth-code-2"));
        rig.login();
        rig.tapLoginType("googleplay");
        rig.answer(Activity.RESULT_OK, new Intent());
        assertEquals(uid, rig.finishLogin());
    }

    @Test
    public void aGameWithNoPlanIdStillSignsIn() throws Exception {
        rig = new GameRig(false);
        // The game's settings name no XgPlanId
        Application app = RuntimeEnvironment.getApplication();
        Path config = new File(app.getDir("syverio", Context.MODE_PRIVATE), "sdk_config.properties").toPath();
        // Deletes the exact "XgPlanId=1\n" text from the settings the rig wrote, and reloads them
        // so XGInfo no longer has a plan id.
        Files.write(config, new String(Files.readAllBytes(config), "ISO-8859-1").replace("XgPlanId=1\n", "").getBytes("ISO-8859-1"));
        XGInfo.loadFromLocalConfig(app);

        rig.signInWithGoogle("g-no-plan");
    }

    @Test
    public void facebook() throws Exception {
        openLogin(false);
        // The token expires 3,600,000 ms, one hour, after now, so it is still valid during the
        // test.
        LoginManager.setNextAccessToken(new AccessToken("fb-token", "fb-100", new Date(System.currentTimeMillis() + 3600_000)));
        // No answer call here: this facebook flow completes from the access token without an
        // activity result.
        rig.tapLoginType("facebook");

        rig.finishLogin();
        assertEquals("facebook", loginType());
    }

    @Test
    public void facebookWeb() throws Exception {
        openLogin(true);
        rig.tapLoginType("facebook");
        // The browser shows the account server's page; the user signs in and it calls the app back
        String page = rig.nextStarted().getDataString();
        // The page URL comes from the browser intent's data. Visiting it with a user gives the app
        // callback URL, which must use the fenredor scheme.
        String back = GameRig.visit(page, "user=fb-web-100");
        assertTrue(back, back.startsWith("fenredor://facebook.callback."));
        // Opening the login activity with that URL as an ACTION_VIEW intent is how the callback
        // returns to the app.
        Robolectric.buildActivity(FenredorWebLoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup();

        rig.finishLogin();
        assertEquals("facebook", loginType());
    }

    @Test
    public void twitterWeb() throws Exception {
        openLogin(false);
        rig.tapLoginType("twitter");
        Activity web = Robolectric.buildActivity(TwitterWebLoginActivity.class, rig.nextStarted()).setup().get();
        WebView view = GameRig.webViewOf(web);
        String back = GameRig.visit(shadowOf(view).getLastLoadedUrl(), "user=tw-100");
        // The client must intercept the callback URL, returning true, and finish the web activity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back));
        assertTrue(web.isFinishing());

        rig.finishLogin();
        assertEquals("twitter", loginType());
        // The game account is the one of that Twitter user
        for (AssociatedAccount account : DataManager.getInstance().getLoginUserInfo().getAssociatedAccounts()) {
            if ("twitter".equals(account.getThirdPartyType())) {
                assertEquals("tw-100", account.getNickname());
            }
        }
    }

    @Test
    public void line() throws Exception {
        openLogin(false);
        LineLoginApi.setNextLogin("line-100", "line-token");
        rig.tapLoginType("line");
        rig.answer(Activity.RESULT_OK, new Intent());

        rig.finishLogin();
        assertEquals("line", loginType());
    }

    @Test
    public void steamWeb() throws Exception {
        openLogin(false);
        rig.tapLoginType("steam");
        // The steam page is started for a result. Peeking leaves it queued, and its intent builds
        // the web activity.
        Intent request = shadowOf(rig.game).peekNextStartedActivityForResult().intent;
        ActivityController<FenredorWebLoginActivity> web = Robolectric.buildActivity(FenredorWebLoginActivity.class, request).setup();
        WebView view = GameRig.webViewOf(web.get());
        String back = GameRig.visit(shadowOf(view).getLastLoadedUrl(), "user=steam-100");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
        // The web activity's result code and intent are forwarded to the game as the answer to its
        // request.
        rig.answer(shadowOf(web.get()).getResultCode(), shadowOf(web.get()).getResultIntent());

        rig.finishLogin();
        assertEquals("steam", loginType());
    }

    @Test
    public void cancelledSignInsLeaveTheDialogUntilTheUserClosesIt() throws Exception {
        openLogin(false);
        // Google, Facebook and LINE stand-ins answer cancelled when no account is set
        Dialog dialog = rig.tapLoginType("googleplay");
        rig.answer(Activity.RESULT_CANCELED, new Intent());
        // No access token is set, so facebook fails without an activity result to answer.
        rig.tapLoginType("facebook");
        rig.tapLoginType("line");
        rig.answer(Activity.RESULT_CANCELED, new Intent());
        // Twitter and Steam web pages: the user goes back, or the Twitter page fails to load
        rig.tapLoginType("twitter");
        Robolectric.buildActivity(TwitterWebLoginActivity.class, rig.nextStarted()).setup().get().onBackPressed();
        rig.tapLoginType("twitter");
        WebView failing = GameRig.webViewOf(Robolectric.buildActivity(TwitterWebLoginActivity.class, rig.nextStarted()).setup().get());
        // A host lookup error on the twitter page stands for the page failing to load.
        shadowOf(failing).getWebViewClient().onReceivedError(failing, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(failing).getLastLoadedUrl());
        rig.tapLoginType("steam");
        ActivityController<FenredorWebLoginActivity> steam = Robolectric.buildActivity(FenredorWebLoginActivity.class,
                shadowOf(rig.game).peekNextStartedActivityForResult().intent).setup();
        steam.get().onBackPressed();
        rig.answer(shadowOf(steam.get()).getResultCode(), shadowOf(steam.get()).getResultIntent());
        // Draining the looper lets failure events posted to it reach rig.events before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Each sign-in that did not end in a login is reported once
        assertEquals(Arrays.asList("tp3fail:googleplay:1100", "tp3fail:facebook:1200", "tp3fail:line:1200",
                "tp3fail:twitter:9999", "tp3fail:twitter:9999", "tp3fail:steam:1200"), rig.events);
        // None of the failures closes the login dialog; only the close control does.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lyt_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog reports "cancel" after all the failure events.
        assertEquals("cancel", rig.events.get(rig.events.size() - 1));
    }
}
