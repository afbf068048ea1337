/*
 * Email login tests that drive a StandInGame which each test starts and tearDown stops. Each test
 * calls the game's login through SYVERIO or FenredorSDk, fills the account dialog's fields and
 * taps its buttons. It then waits for the callbacks the game records in game.callbacks as strings
 * such as "login <uid>". The cases cover a plain login and a login after the game activity is
 * created again. They also cover the captcha that follows repeated wrong passwords, and auto-login
 * by a stored token together with what happens once the server refuses it. The last two cases
 * switch accounts through the user center and its history menu, and check input errors that leave
 * the dialog open.
 */
package com.velberia.fenredor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.geetest.captcha.GTCaptcha4Client;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.StandInGame;
import com.syverio.client.api.SYVERIO;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorUserCenterDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.RSAUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    /**
     * Set by each test; tearDown stops whichever game is current, which in
     * loginAfterTheGameActivityIsCreatedAgain is the second one started.
     */
    private StandInGame game;

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /**
     * Fills the open account login dialog's email and password fields and taps login; callers wait
     * for the outcome themselves.
     */
    private FenredorAccountLoginDialog login(String email, String password) throws Exception {
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.type(dialog, R.id.et_account, email);
        game.type(dialog, R.id.et_password, password);
        game.click(dialog, R.id.btn_login);
        return dialog;
    }

    @Test
    public void emailLoginReachesTheGame() throws Exception {
        game = StandInGame.start();
        UserInfo user = game.registered("player@example.com", "secret123");

        SYVERIO.getInstance().login(game.activity, "");
        login("player@example.com", "secret123");

        game.awaitCallback("login " + user.getUid());
        // The token DataManager holds after login matches the one the registration returned for
        // this account.
        assertEquals(user.getToken(), DataManager.getInstance().getLoginUserInfo().getToken());
    }

    @Test
    public void loginAfterTheGameActivityIsCreatedAgain() throws Exception {
        game = StandInGame.start();
        // The first game's activity is destroyed through SYVERIO and that game is stopped before a
        // second start, so the login must work against the newly created activity.
        SYVERIO.getInstance().onDestroy(game.activity);
        game.stop();
        game = StandInGame.start();
        UserInfo user = game.registered("player@example.com", "secret123");

        SYVERIO.getInstance().login(game.activity, "");
        login("player@example.com", "secret123");
        game.awaitCallback("login " + user.getUid());
    }

    @Test
    public void captchaAfterThreeWrongPasswords() throws Exception {
        // Uses the captcha start variant, and the login goes straight through FenredorSDk instead
        // of SYVERIO.
        game = StandInGame.startCaptchaApp();
        UserInfo user = game.registered("player@example.com", "secret123");
        FenredorSDk.getInstance().login(game.activity);
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.type(dialog, R.id.et_account, "player@example.com");
        game.type(dialog, R.id.et_password, "wrong1234");
        for (int i = 0; i < 3; i++) {
            game.clickForToast(dialog, R.id.btn_login);
        }
        // The third wrong password is answered 3011: the next login goes through the captcha
        GTCaptcha4Client.setNextResult(true, "{\"lot_number\":\"n1\",\"pass_token\":\"p1\"}");
        // Only the password is typed again; the account field keeps the email from before the
        // wrong attempts.
        game.type(dialog, R.id.et_password, "secret123");
        game.click(dialog, R.id.btn_login);

        game.awaitCallback("login " + user.getUid());
    }

    @Test
    public void autoLoginByStoredTokenAndExpiredToken() throws Exception {
        game = StandInGame.start();
        UserInfo user = game.registered("player@example.com", "secret123");
        SYVERIO.getInstance().login(game.activity, "");
        login("player@example.com", "secret123");
        // The bare prefix "login " matches any uid; this step only needs the first login to have
        // happened.
        game.awaitCallback("login ");

        // The next start logs in by the stored token, with no dialog
        game.callbacks.clear();
        SYVERIO.getInstance().login(game.activity, "");
        game.awaitCallback("login " + user.getUid());

        // The server drops the token (here: the password changed elsewhere): 1004 clears the stored
        // user and opens the dialog on the history entry, whose token is refused in turn
        RetrofitManager.getInstance().changePassword(RSAUtils.encryptByPublicKey("secret123"),
                RSAUtils.encryptByPublicKey("changed456")).blockingFirst();
        // Cleared so the final assertion sees only what follows the password change.
        game.callbacks.clear();
        SYVERIO.getInstance().login(game.activity, "");
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        // The stored token is already gone when the dialog opens.
        assertFalse(DataManager.getInstance().haveToken());
        // Tapping login on the history entry tries that entry's token; once it is refused, the
        // history list empties.
        game.click(dialog, R.id.btn_login);
        game.await(() -> LoginManager.getInstance().getHistoryUsers().isEmpty());
        // The account field still shows the email after the history is emptied, so only the new
        // password needs typing.
        assertEquals("player@example.com", ((TextView) dialog.findViewById(R.id.et_account)).getText().toString());
        game.type(dialog, R.id.et_password, "changed456");
        game.click(dialog, R.id.btn_login);
        game.awaitCallback("login " + user.getUid());
        // Exactly one callback: the two refused tokens added nothing to the game's callbacks.
        assertEquals("[login " + user.getUid() + "]", game.callbacks.toString());
    }

    @Test
    public void switchAccountAndLoginFromTheHistoryMenu() throws Exception {
        game = StandInGame.start();
        UserInfo first = game.registered("first@example.com", "secret123");
        UserInfo second = game.registered("second@example.com", "secret456");
        SYVERIO.getInstance().login(game.activity, "");
        login("first@example.com", "secret123");
        game.awaitCallback("login " + first.getUid());

        // User center → switch account: the dialog offers the last user; its menu's "switch account" asks for another
        SYVERIO.getInstance().openUserCenter(game.activity, "");
        FenredorUserCenterDialog center = game.dialog(FenredorUserCenterDialog.class);
        // Taps the first row of the user center list, which opens the account login dialog.
        game.click(game.row(center.findViewById(R.id.user_center_recycler_view), 0));
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.click(dialog, R.id.lyt_last_login_user);
        // The history menu is a PopupWindow, so it is fetched as the application's latest popup
        // rather than through the dialog.
        PopupWindow menu = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        game.click(menu.getContentView().findViewById(R.id.tvSwitchAccount));
        login("second@example.com", "secret456");
        game.awaitCallback("login " + second.getUid());

        // Switching again: the history menu lists both; choosing the first logs it in by its token
        SYVERIO.getInstance().openUserCenter(game.activity, "");
        center = game.dialog(FenredorUserCenterDialog.class);
        game.click(game.row(center.findViewById(R.id.user_center_recycler_view), 0));
        dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.click(dialog, R.id.lyt_last_login_user);
        menu = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        RecyclerView users = menu.getContentView().findViewById(R.id.rvUserList);
        // Row 1 is expected to be the first account, since the login that follows must belong to
        // it.
        game.click(game.row(users, 1));
        // Cleared before the tap so awaitCallback can match only this login.
        game.callbacks.clear();
        game.click(dialog, R.id.btn_login);
        game.awaitCallback("login " + first.getUid());
        // The account just logged in moves to the head of the history list.
        assertEquals("first@example.com", LoginManager.getInstance().getHistoryUsers().get(0).getAccount());
    }

    @Test
    public void loginErrorsStayInTheDialog() throws Exception {
        game = StandInGame.start();
        game.registered("player@example.com", "secret123");
        SYVERIO.getInstance().login(game.activity, "");

        // The empty account and the malformed address are checked at once with no wait. The
        // wrong-password toast is awaited because it depends on the server's answer.
        login("", "secret123");
        assertEquals(game.activity.getString(R.string.xg_account_can_not_empty_tips), ShadowToast.getTextOfLatestToast());
        login("player.example.com", "secret123");
        assertEquals(game.activity.getString(R.string.xg_account_format_tips), ShadowToast.getTextOfLatestToast());
        login("player@example.com", "wrong1234");
        game.await(() -> "account or password wrong".equals(ShadowToast.getTextOfLatestToast()));
        // Only the init callback was recorded, so none of the three failed attempts reached the
        // game as a callback.
        assertEquals("[init]", game.callbacks.toString());
    }
}
