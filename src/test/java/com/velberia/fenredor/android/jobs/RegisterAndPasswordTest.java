/*
 * Robolectric tests that drive the SDK's account dialogs through StandInGame: registering with an
 * emailed code, resetting a password through the forgot-password flow, and refusing a malformed
 * email or a wrong code. Each test starts its own game, and tearDown stops it afterwards. The two
 * helpers open the login dialog with SYVERIO.login and click through to the register or
 * verification dialog. Results are read from awaitCallback, the latest toast, DataManager's login
 * user and loginCode, which these tests expect to give 0 for valid credentials and 3005 for a
 * replaced password.
 */
package com.velberia.fenredor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.StandInGame;
import com.syverio.client.api.SYVERIO;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorForgotPasswordDialog;
import com.velberia.fenredor.android.dialog.FenredorRegisterDialog;
import com.velberia.fenredor.android.dialog.FenredorVerificationDialog;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest {
    private StandInGame game;

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /**
     * Opens the login dialog with SYVERIO.login and clicks its register entry, returning the
     * register dialog that click brings up; a game must already be started.
     */
    private FenredorRegisterDialog openRegister() throws Exception {
        SYVERIO.getInstance().login(game.activity, "");
        game.click(game.dialog(FenredorAccountLoginDialog.class), R.id.lyt_login_type_account_register);
        return game.dialog(FenredorRegisterDialog.class);
    }

    /**
     * Goes from the login dialog to verification through the forget-password link, enters the
     * email and requests a code, so callers can read that code with mailedCode afterwards.
     */
    private FenredorVerificationDialog openForgotPassword(String email) throws Exception {
        SYVERIO.getInstance().login(game.activity, "");
        game.click(game.dialog(FenredorAccountLoginDialog.class), R.id.tv_forget_password);
        FenredorVerificationDialog verification = game.dialog(FenredorVerificationDialog.class);
        game.type(verification, R.id.fenredor_verification_email_of_input, email);
        game.clickForToast(verification, R.id.fenredor_verification_send_captcha);
        return verification;
    }

    @Test
    public void registerWithTheMailedCode() throws Exception {
        game = StandInGame.start();
        FenredorRegisterDialog dialog = openRegister();
        game.type(dialog, R.id.input_account_view, "new@example.com");
        // The code must be requested here before mailedCode is asked for it on the next line.
        game.clickForToast(dialog, R.id.send_captcha_view);
        game.type(dialog, R.id.input_captcha_view, game.mailedCode("new@example.com"));
        game.type(dialog, R.id.input_password_view, "secret123");
        // The agreement box is ticked before confirm is clicked.
        game.click(dialog, R.id.agreement_view);
        game.click(dialog, R.id.confirm_view);

        // No uid follows "login " because the test does not know the uid the server gives the new
        // account.
        game.awaitCallback("login ");
        // A freshly registered account is marked as a first login in the stored user info.
        assertTrue(DataManager.getInstance().getLoginUserInfo().isFirstLogin());
        assertEquals(0, game.loginCode("new@example.com", "secret123"));
    }

    @Test
    public void forgotPasswordSetsTheNewOneAndLogsIn() throws Exception {
        game = StandInGame.start();
        // The account exists before the dialogs open, and its uid is what the login callback must
        // carry.
        UserInfo user = game.registered("player@example.com", "secret123");
        FenredorVerificationDialog verification = openForgotPassword("player@example.com");
        game.type(verification, R.id.fenredor_verification_captcha, game.mailedCode("player@example.com"));
        game.click(verification, R.id.fenredor_verification_next_step_btn);
        FenredorForgotPasswordDialog dialog = game.dialog(FenredorForgotPasswordDialog.class);
        game.type(dialog, R.id.new_password_input, "changed456");
        game.type(dialog, R.id.confirm_password_input, "changed456");
        game.click(dialog, R.id.confirm);

        game.awaitCallback("login " + user.getUid());
        assertEquals(0, game.loginCode("player@example.com", "changed456"));
        // The old password now gives 3005, so it was replaced rather than merely supplemented.
        assertEquals(3005, game.loginCode("player@example.com", "secret123"));
    }

    @Test
    public void wrongCodesAndEmailsAreRefused() throws Exception {
        game = StandInGame.start();
        game.registered("player@example.com", "secret123");

        // Register: a malformed email gets no code; a wrong code is refused by the server
        FenredorRegisterDialog register = openRegister();
        // Without an "@" the dialog shows the illegal-account toast, and a plain click is used
        // because no code is sent.
        game.type(register, R.id.input_account_view, "new.example.com");
        game.click(register, R.id.send_captcha_view);
        assertEquals(game.activity.getString(R.string.fenredor_illegal_account), ShadowToast.getTextOfLatestToast());
        game.type(register, R.id.input_account_view, "new@example.com");
        game.clickForToast(register, R.id.send_captcha_view);
        // Picks a code that surely differs from the mailed one: "111111" if the mailed code
        // happens to be "000000", otherwise "000000".
        game.type(register, R.id.input_captcha_view, "000000".equals(game.mailedCode("new@example.com")) ? "111111" : "000000");
        game.type(register, R.id.input_password_view, "secret123");
        game.click(register, R.id.agreement_view);
        game.click(register, R.id.confirm_view);
        // The server's refusal arrives asynchronously, so the test waits for the "captcha wrong"
        // toast instead of asserting at once.
        game.await(() -> "captcha wrong".equals(ShadowToast.getTextOfLatestToast()));
        register.dismiss();

        // Forgot password: a wrong code doesn't reach the new-password step
        FenredorVerificationDialog verification = openForgotPassword("player@example.com");
        game.type(verification, R.id.fenredor_verification_captcha, "000000".equals(game.mailedCode("player@example.com")) ? "111111" : "000000");
        game.click(verification, R.id.fenredor_verification_next_step_btn);
        game.await(() -> "captcha wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The verification dialog is still open, so the new-password dialog was never reached.
        assertTrue(verification.isShowing());
        // Only the init callback was recorded, so neither half of the test produced a login.
        assertEquals("[init]", game.callbacks.toString());
    }
}
