/*
 * Robolectric tests of the user center after a login: changing the password, changing or binding
 * an email, deleting then reactivating an account, and reading account info, switching language
 * and logging out. loggedIn registers an account, logs in through the account dialog and waits for
 * the login callback; userCenterRow then opens the user center and clicks the button in one row of
 * its list. The row index picks the feature under test, and row 1 leads to a different dialog for
 * an email login than for a Facebook one. Each test starts its own StandInGame, which tearDown
 * stops. Checks combine loginCode against the server, DataManager's stored login user and
 * LoginManager's login history.
 */
package com.velberia.fenredor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.StandInGame;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorBindEmailDialog;
import com.velberia.fenredor.android.dialog.FenredorChangePasswordDialog;
import com.velberia.fenredor.android.dialog.FenredorModifyEmailDialog;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.dialog.FenredorUserCenterDialog;
import com.velberia.fenredor.android.dialog.FenredorVerificationDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private StandInGame game;

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /** Logs in through the login dialog, then opens the user center at the given row's button. */
    private UserInfo loggedIn(String email, String password) throws Exception {
        // Registering first makes the account exist so the dialog login succeeds; the returned
        // user gives the uid awaited below.
        UserInfo user = game.registered(email, password);
        SYVERIO.getInstance().login(game.activity, "");
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.type(dialog, R.id.et_account, email);
        game.type(dialog, R.id.et_password, password);
        game.click(dialog, R.id.btn_login);
        game.awaitCallback("login " + user.getUid());
        return user;
    }

    /**
     * Opens the user center through SYVERIO.openUserCenter and clicks the function button inside
     * the given list position; the dialog that follows depends on the row and on the login type.
     */
    private void userCenterRow(int row) throws Exception {
        SYVERIO.getInstance().openUserCenter(game.activity, "");
        FenredorUserCenterDialog center = game.dialog(FenredorUserCenterDialog.class);
        // game.row gives the view at that RecyclerView position, and the click goes to its
        // btn_user_center_fun child, not to the row itself.
        game.click(game.row(center.findViewById(R.id.user_center_recycler_view), row).findViewById(R.id.btn_user_center_fun));
    }

    @Test
    public void changePassword() throws Exception {
        game = StandInGame.start();
        loggedIn("player@example.com", "secret123");
        // Row 2 leads to the change-password dialog.
        userCenterRow(2);
        FenredorChangePasswordDialog dialog = game.dialog(FenredorChangePasswordDialog.class);
        game.type(dialog, R.id.ks_dialog_change_password_current_passwrod_input_view, "secret123");
        game.type(dialog, R.id.ks_dialog_change_password_new_passwrod_input_view, "changed456");
        game.type(dialog, R.id.ks_dialog_change_password_confirm_passwrod_input_view, "changed456");
        game.click(dialog, R.id.button_confirm);

        // The dialog closes once the change has gone through, so its closing is the signal to go
        // on.
        game.await(() -> !dialog.isShowing());
        assertEquals(0, game.loginCode("player@example.com", "changed456"));
        // The server's new token is the one kept for the next start
        assertEquals(LoginManager.getInstance().getHistoryUsers().get(0).getToken(), DataManager.getInstance().getLoginUserInfo().getToken());
        // Cleared so that the callback awaited next can only come from this second login, which
        // must succeed from the stored token without anything typed into a dialog.
        game.callbacks.clear();
        SYVERIO.getInstance().login(game.activity, "");
        game.awaitCallback("login ");
    }

    @Test
    public void changeEmail() throws Exception {
        game = StandInGame.start();
        UserInfo user = loggedIn("old@example.com", "secret123");
        // For an email login, row 1 starts the change-email flow with a verification of the
        // current address.
        userCenterRow(1);
        FenredorVerificationDialog verification = game.dialog(FenredorVerificationDialog.class);
        // No email is typed: the code goes to the account's current address, which mailedCode
        // reads below.
        game.clickForToast(verification, R.id.fenredor_verification_send_captcha);
        game.type(verification, R.id.fenredor_verification_captcha, game.mailedCode("old@example.com"));
        game.click(verification, R.id.fenredor_verification_next_step_btn);
        FenredorModifyEmailDialog modify = game.dialog(FenredorModifyEmailDialog.class);
        game.type(modify, R.id.email_input, "new@example.com");
        // A second code is sent, this time to the new address, and must be entered before modify.
        game.clickForToast(modify, R.id.send_captcha);
        game.type(modify, R.id.captcha, game.mailedCode("new@example.com"));
        game.click(modify, R.id.modify);

        // DataManager holding the new email is the sign that the modify request finished.
        game.await(() -> "new@example.com".equals(DataManager.getInstance().getLoginUserInfo().getEmail()));
        assertEquals(0, game.loginCode("new@example.com", "secret123"));
        // The uid is unchanged, so the email moved on the same account rather than creating a new
        // one.
        assertEquals(user.getUid(), DataManager.getInstance().getLoginUserInfo().getUid());
        // The login history offers the account under its new email only
        assertEquals(1, LoginManager.getInstance().getHistoryUsers().size());
        assertEquals("new@example.com", LoginManager.getInstance().getHistoryUsers().get(0).getAccount());
    }

    @Test
    public void bindEmailToAThirdPartyAccount() throws Exception {
        game = StandInGame.start();
        // A game started with a stored Facebook session logs in by its token
        UserInfo user = RetrofitManager.getInstance().verifyAccount(new RequestLogin("facebook", "fb-1", "fb-token", "")).blockingFirst().getData();
        // The response's user is marked as a Facebook login before it is stored.
        user.setLoginType("facebook");
        DataManager.getInstance().setLoginUserInfo(user);
        SYVERIO.getInstance().login(game.activity, "");
        game.awaitCallback("login " + user.getUid());

        // With a Facebook login, row 1 opens the bind-email dialog instead of the verification
        // dialog.
        userCenterRow(1);
        FenredorBindEmailDialog dialog = game.dialog(FenredorBindEmailDialog.class);
        game.type(dialog, R.id.input_account, "bound@example.com");
        game.clickForToast(dialog, R.id.button_send_captcha);
        game.type(dialog, R.id.input_captcha, game.mailedCode("bound@example.com"));
        game.type(dialog, R.id.input_password, "secret123");
        game.click(dialog, R.id.button_bind);

        game.await(() -> "bound@example.com".equals(DataManager.getInstance().getLoginUserInfo().getEmail()));
        // The bound email, together with the password entered in the bind dialog, now logs in
        // through the server.
        assertEquals(0, game.loginCode("bound@example.com", "secret123"));
    }

    @Test
    public void deleteAccountThenReactivate() throws Exception {
        game = StandInGame.start();
        UserInfo user = loggedIn("player@example.com", "secret123");
        // Row 4 requests deletion by starting an activity, and game.started collects the intents
        // the SDK starts.
        userCenterRow(4);
        game.await(() -> !game.started.isEmpty());
        // The first started intent must be a VIEW intent, and its data URL is the confirmation
        // page opened below.
        Intent browser = game.started.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The user confirms in the browser; the account is then being deleted
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            // The whole page is read, so the request has completed before the status check that
            // follows.
            page.readAllBytes();
        }
        // 1002 is what loginCode gives for an account that is being deleted.
        assertEquals(1002, game.loginCode("player@example.com", "secret123"));

        SYVERIO.getInstance().logout(game.activity, "true");
        assertTrue(game.callbacks.contains("logout"));
        // Cleared so the awaited login callback can only come from the reactivation.
        game.callbacks.clear();
        SYVERIO.getInstance().login(game.activity, "");
        FenredorAccountLoginDialog login = game.dialog(FenredorAccountLoginDialog.class);
        game.type(login, R.id.et_account, "player@example.com");
        game.type(login, R.id.et_password, "secret123");
        game.click(login, R.id.btn_login);
        // Logging in to an account that is being deleted brings up the reactivate dialog, and
        // clicking reactivate finishes the login with the same uid.
        game.click(game.dialog(FenredorReactivateDialog.class), R.id.reactivate);

        game.awaitCallback("login " + user.getUid());
        assertEquals(0, game.loginCode("player@example.com", "secret123"));
    }

    @Test
    public void accountInfoLanguageAndLogout() throws Exception {
        game = StandInGame.start();
        UserInfo user = loggedIn("player@example.com", "secret123");

        // Filled by the callback, which may arrive after getAccountInfo returns; hence the await
        // below.
        List<String> infos = new ArrayList<>();
        SYVERIO.getInstance().setGetAccountInfoCallback(new GetAccountInfoCallback() {
            @Override
            public void onGetAccountInfoSuccess(String accountInfo) {
                infos.add(accountInfo);
            }

            @Override
            public void onGetAccountInfoFail(int code, String msg) {
            }
        });
        SYVERIO.getInstance().getAccountInfo();
        game.await(() -> !infos.isEmpty());
        // The game is handed the account as JSON
        JsonObject json = JsonParser.parseString(infos.get(0)).getAsJsonObject();
        assertEquals(user.getUid(), json.get("uid").getAsString());
        assertEquals("player@example.com", json.get("email").getAsString());

        // Compared by identity: switchLanguage is expected to load a new ConfigData object rather
        // than change the old one.
        ConfigData before = DataManager.getInstance().getConfigData();
        SYVERIO.getInstance().switchLanguage("ja");
        game.await(() -> DataManager.getInstance().getConfigData() != before);
        // The chosen language is persisted, as read back through LanguageUtil.
        assertEquals("ja", LanguageUtil.getLanguage(game.activity));
        ConfigData japanese = DataManager.getInstance().getConfigData();
        // Switching back to English must likewise replace the config object.
        SYVERIO.getInstance().switchLanguage("en");
        game.await(() -> DataManager.getInstance().getConfigData() != japanese);

        SYVERIO.getInstance().logout(game.activity, "true");
        assertTrue(game.callbacks.contains("logout"));
        assertFalse(DataManager.getInstance().haveToken());
        assertTrue(LoginManager.getInstance().getHistoryUsers().isEmpty());
    }
}
