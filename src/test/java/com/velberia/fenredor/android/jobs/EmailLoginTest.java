package com.velberia.fenredor.android.jobs;

import static org.junit.Assert.assertEquals;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.StandInGame;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    private StandInGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void emailLoginReachesTheGame() throws Exception {
        game = StandInGame.start();
        UserInfo user = game.registered("player@example.com", "secret123");

        FenredorSDk.getInstance().login(game.activity);
        FenredorAccountLoginDialog dialog = game.dialog(FenredorAccountLoginDialog.class);
        game.type(dialog, R.id.et_account, "player@example.com");
        game.type(dialog, R.id.et_password, "secret123");
        game.click(dialog, R.id.btn_login);

        game.awaitCallback("login ");
        assertEquals(user.getUid(), game.lastLogin.getUid());
        assertEquals(user.getToken(), game.lastLogin.getToken());
    }
}
