/*
 * Checks that FenredorLoginSuccessActivity, given a server UserResponse for an email login, passes
 * the user to the game's LoginCallback, records the account in LoginManager's history, stores
 * login type "mail" in DataManager, and finishes itself. DataManager and LoginManager are
 * initialized with the host activity before the screen is run against them. Robolectric does not
 * launch started activities, so the test takes the started intent from the shadow and builds the
 * screen from it.
 */
package com.velberia.fenredor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FenredorLoginSuccessActivityTest {

    @Test
    public void loginSuccessReachesTheGameAndTheHistory() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DataManager.getInstance().init(game, new InitParam.Builder().setAppId("1001").setAppKey("key").build());
        LoginManager.getInstance().init(game);
        final List<UserData> logins = new ArrayList<>();
        FenredorSDk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                logins.add(userData);
            }

            @Override
            public void onLoginFailed(int errCode, String errMsg) {
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLogoutFinish() {
            }
        });
        UserResponse response = new UserResponse();
        // Gson fills only uid, token and email; every other UserInfo field keeps its default.
        response.setData(new Gson().fromJson("{\"uid\":\"u42\",\"token\":\"t42\",\"email\":\"player@example.com\"}", UserInfo.class));

        FenredorLoginSuccessActivity.startActivity(game, response, FenredorChannelType.EMAIL, true);
        // The response reaches the new screen only through this intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity success = Robolectric.buildActivity(FenredorLoginSuccessActivity.class, started).setup().get();

        // Exactly one entry is required, so a repeated delivery of the login would fail here.
        assertEquals(1, logins.size());
        assertEquals("u42", logins.get(0).getUid());
        assertEquals("t42", logins.get(0).getToken());
        assertTrue(success.isFinishing());
        assertEquals("player@example.com", LoginManager.getInstance().getHistoryUsers().get(0).getAccount());
        // The EMAIL channel type is stored as login type "mail".
        assertEquals("mail", DataManager.getInstance().getLoginUserInfo().getLoginType());
    }
}
