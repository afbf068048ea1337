/*
 * Each test builds a GameRig signed in with Google as g-bind and registers bind and unbind
 * callbacks that append "bound", "bindFailed:code", "unbound" or "unbindFailed:code" to one list.
 * Binds are requested through SYVERIO with {"accountType": type}, and third-party sign-ins are
 * scripted ahead of time. LoginManager.setNextAccessToken sets the Facebook account and
 * LineLoginApi.setNextLogin sets the LINE one. For Steam, the web login activity is built from the
 * intent the game started. Results are checked both in the callback list and in the signed-in
 * user's associated accounts kept by DataManager.
 */
package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.facebook.login.LoginManager;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorWebLoginActivity;
import com.velberia.fenredor.android.dialog.FenredorAffiliateAccountDialog;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.AssociatedAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Binding and unbinding a third-party account to the signed-in game account: the game's
 * SYVERIO.bindAccount/unbindAccount calls and the affiliate-accounts dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /**
     * Recreated in setUp for each test.
     */
    private GameRig rig;
    /**
     * A new list for each test method, since JUnit creates a new instance per test.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new GameRig(false);
        rig.signInWithGoogle("g-bind");
        SYVERIO.getInstance().setBindAccountCallback(new BindAccountCallback() {
            @Override
            public void onBindAccountSuccess() {
                results.add("bound");
            }

            @Override
            public void onBindAccountFail(int code, String message) {
                results.add("bindFailed:" + code);
            }
        });
        SYVERIO.getInstance().setUnbindAccountCallback(new UnbindAccountCallback() {
            @Override
            public void onUnbindAccountSuccess() {
                results.add("unbound");
            }

            @Override
            public void onUnbindAccountFail(int code, String message) {
                results.add("unbindFailed:" + code);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        rig.finish();
    }

    private void bind(String type) {
        SYVERIO.getInstance().bindAccount(rig.game, "{\"accountType\":\"" + type + "\"}");
        // Idling the main looper runs the bind's queued UI steps, such as starting a sign-in
        // screen, before the test answers them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void unbind(String type) {
        SYVERIO.getInstance().unbindAccount(rig.game, "{\"accountType\":\"" + type + "\"}");
    }

    /**
     * Returns the nickname when the type is bound and null when it is listed but unbound. It
     * throws when the type is not listed at all, so a missing entry fails the test instead of
     * looking unbound.
     */
    private String bound(String type) {
        for (AssociatedAccount account : DataManager.getInstance().getLoginUserInfo().getAssociatedAccounts()) {
            if (type.equals(account.getThirdPartyType())) {
                return account.isBindStatus() ? account.getNickname() : null;
            }
        }
        throw new AssertionError("no " + type);
    }

    private void awaitResults(int count) throws InterruptedException {
        // Uses at least rather than exactly, so the wait cannot stall on an extra result; the
        // full-list assertions catch any extras.
        GameRig.await(() -> results.size() >= count);
    }

    @Test
    public void bindAndUnbindFromTheGame() throws Exception {
        // Facebook: the channel's token goes to the server's bind
        LoginManager.setNextAccessToken(new AccessToken("fb-token", "fb-bind", new Date(System.currentTimeMillis() + 3600_000)));
        bind("facebook");
        awaitResults(1);
        // LINE: its login screen answers through the game's activity result
        LineLoginApi.setNextLogin("line-bind", "line-token");
        bind("line");
        // The LINE screen's answer is handed to the game activity as a result; the account itself
        // comes from the scripted setNextLogin.
        rig.answer(Activity.RESULT_OK, new Intent());
        awaitResults(2);
        // Steam: the bind page binds it and hands back the account, already verified
        bind("steam");
        // Robolectric does not start activities, so the intent the game started for a result is
        // read and the web login screen is built from it.
        ActivityController<FenredorWebLoginActivity> web = Robolectric.buildActivity(FenredorWebLoginActivity.class,
                shadowOf(rig.game).peekNextStartedActivityForResult().intent).setup();
        WebView view = GameRig.webViewOf(web.get());
        // The page's redirect is imitated by calling shouldOverrideUrlLoading with a URL that
        // GameRig.visit derives from the loaded page and user=steam-bind. The screen's result code
        // and intent are then forwarded to the game.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, GameRig.visit(shadowOf(view).getLastLoadedUrl(), "user=steam-bind"));
        rig.answer(shadowOf(web.get()).getResultCode(), shadowOf(web.get()).getResultIntent());
        awaitResults(3);
        // Each bound nickname equals the account id given to its scripted sign-in.
        assertEquals("fb-bind", bound("facebook"));
        assertEquals("line-bind", bound("line"));
        assertEquals("steam-bind", bound("steam"));

        unbind("facebook");
        awaitResults(4);
        assertEquals(Arrays.asList("bound", "bound", "bound", "unbound"), results);
        // After unbinding, Facebook is still listed but not bound, so bound returns null.
        assertEquals(null, bound("facebook"));
    }

    @Test
    public void cancelledOrRefusedBindsFail() throws Exception {
        // No Facebook account chosen: the sign-in is cancelled
        bind("facebook");
        // No Facebook token is scripted, so the sign-in is cancelled and the bind reports code
        // 1600, as the final assertion shows.
        awaitResults(1);
        // Nothing bound to unbind: the server refuses
        unbind("twitter");
        awaitResults(2);
        // A Facebook account that already belongs to another game account
        SYVERIO.getInstance().logout(rig.game, "true");
        LoginManager.setNextAccessToken(new AccessToken("fb-token", "fb-taken", new Date(System.currentTimeMillis() + 3600_000)));
        rig.login();
        rig.tapLoginType("facebook");
        rig.finishLogin();
        SYVERIO.getInstance().logout(rig.game, "true");
        rig.signInWithGoogle("g-bind");
        LoginManager.setNextAccessToken(new AccessToken("fb-token", "fb-taken", new Date(System.currentTimeMillis() + 3600_000)));
        bind("facebook");
        awaitResults(3);

        // A cancelled sign-in and an account that is already taken both give 1600; unbinding an
        // unbound type gives 1601.
        assertEquals(Arrays.asList("bindFailed:1600", "unbindFailed:1601", "bindFailed:1600"), results);
        assertEquals(null, bound("facebook"));
    }

    @Test
    public void affiliateAccountsDialog() throws Exception {
        FenredorAffiliateAccountDialog.startDialog(rig.game);
        // Idling lets the dialog show and its list get an adapter before the rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);

        LoginManager.setNextAccessToken(new AccessToken("fb-token", "fb-dialog", new Date(System.currentTimeMillis() + 3600_000)));
        // Taps the switch_bind_state toggle in the row whose name reads "FaceBook", as the dialog
        // spells it.
        GameRig.tapRow(list, R.id.tv_account_type_name, "FaceBook", R.id.switch_bind_state);
        GameRig.await(() -> "fb-dialog".equals(bound("facebook")));
        // Both the stored account and the row's description text must show the new nickname; they
        // update separately, so each is waited for.
        GameRig.await(() -> "fb-dialog".equals(describe(list, "FaceBook")));

        GameRig.tapRow(list, R.id.tv_account_type_name, "FaceBook", R.id.switch_bind_state);
        GameRig.await(() -> bound("facebook") == null);
        // After unbinding, the row's description falls back to the fenredor_not_bind text.
        GameRig.await(() -> dialog.getContext().getString(R.string.fenredor_not_bind).equals(describe(list, "FaceBook")));
    }

    /**
     * Only rows currently attached as children are searched. null is returned when the row is not
     * laid out, and the surrounding await keeps polling.
     */
    private static String describe(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_account_type_name)).getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tv_describe)).getText().toString();
            }
        }
        return null;
    }
}
