package com.velberia.fenredor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Gives the dialogs an initialised DataManager: a set-up activity, an InitParam with app id
     * and key, and config data parsed locally from a JSON string that lists two login types and a
     * privacy URL.
     */
    private Activity initSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataManager.getInstance().init(activity, new InitParam.Builder().setAppId("1001").setAppKey("key").build());
        DataManager.getInstance().setConfigData(new Gson().fromJson(
                "{\"loginType\":[\"mail\",\"googleplay\"],\"initPrivacyUrl\":\"http://127.0.0.1/privacy\"}", ConfigData.class));
        return activity;
    }

    @Test
    public void eachDialogOpensWithItsLayout() throws Exception {
        Activity activity = initSdk();
        UserInfo user = new Gson().fromJson("{\"uid\":\"u1\",\"token\":\"t1\",\"email\":\"player@example.com\",\"type\":\"mail\",\"associatedAccounts\":[]}", UserInfo.class);
        DataManager.getInstance().setLoginUserInfo(user);
        LoginManager.getInstance().init(activity);
        // The reactivate dialog is the only one handed the user, in its Bundle under
        // "extra_user_info"; the others get an empty Bundle or only the activity.
        Bundle userBundle = new Bundle();
        userBundle.putSerializable("extra_user_info", user);

        // Each dialog with one view of its layout
        Map<Dialog, Integer> dialogs = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the dialogs are shown and dismissed one at a
        // time in this order, each mapped to a view id its layout must contain.
        dialogs.put(new FenredorAccountLoginDialog(activity, new Bundle()), R.id.btn_login);
        dialogs.put(new FenredorThirdLoginDialog(activity), R.id.login_recycler_view);
        dialogs.put(new FenredorRegisterDialog(activity, new Bundle()), R.id.send_captcha_view);
        dialogs.put(new FenredorVerificationDialog(activity, new Bundle()), R.id.fenredor_verification_next_step_btn);
        dialogs.put(new FenredorForgotPasswordDialog(activity, new Bundle()), R.id.new_password_input);
        dialogs.put(new FenredorReactivateDialog(activity, userBundle), R.id.reactivate);
        dialogs.put(new FenredorUserCenterDialog(activity), R.id.user_center_recycler_view);
        dialogs.put(new FenredorAffiliateAccountDialog(activity), R.id.recycler_view);
        dialogs.put(new FenredorBindEmailDialog(activity, new Bundle()), R.id.button_bind);
        dialogs.put(new FenredorModifyEmailDialog(activity, new Bundle()), R.id.modify);
        dialogs.put(new FenredorChangePasswordDialog(activity), R.id.ks_dialog_change_password_new_passwrod_input_view);
        dialogs.put(new FenredorFillAgeDialog(activity), R.id.dp_datapicker);
        dialogs.put(new PrivacyDialog(activity), R.id.privacy_agree);
        for (Map.Entry<Dialog, Integer> entry : dialogs.entrySet()) {
            Dialog dialog = entry.getKey();
            // FenredorFillAgeDialog is opened through its own show overload, which takes a
            // FillAgeListener; the listener here does nothing because only the layout is checked.
            if (dialog instanceof FenredorFillAgeDialog) {
                ((FenredorFillAgeDialog) dialog).show(new FillAgeListener() {
                    @Override
                    public void OnFillAgeFinish(String age) {
                    }

                    @Override
                    public void OnFillAgeFail() {
                    }
                });
            } else {
                dialog.show();
            }
            // The class name labels each assertion, so a failure names the dialog at fault.
            String name = dialog.getClass().getSimpleName();
            assertTrue(name, dialog.isShowing());
            assertNotNull(name, dialog.findViewById(entry.getValue()));
            // Dismissing before the next show leaves at most one dialog open at a time.
            dialog.dismiss();
        }
    }

    @Test
    public void captchaAnswerReachesTheDialog() throws Exception {
        Activity activity = initSdk();
        final List<String> results = new ArrayList<>();
        // Only ksRegisterEmailGeetestResult events are kept, and from each only its second
        // argument, which carries the captcha result.
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int eventValue, JSONObject jsonObject) {
            }

            @Override
            public void trackXGMonitorEvent(String eventId, String eventDesc, String eventValue, JSONObject jsonObject) {
                if ("ksRegisterEmailGeetestResult".equals(eventId)) {
                    results.add(eventDesc);
                }
            }
        });
        FenredorRegisterDialog dialog = new FenredorRegisterDialog(activity, new Bundle());
        dialog.show();
        ((EditText) dialog.findViewById(R.id.input_account_view)).setText("player@example.com");

        // The stub captcha client is told to fail the next verification with "closed"; this
        // attempt is expected to report "1".
        GTCaptcha4Client.setNextFailure("closed");
        // Moving the clock on by a second before each tap keeps the button from ignoring it as a
        // click that came too soon after the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.send_captcha_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second attempt passes the captcha with a lot number and is expected to report "0".
        GTCaptcha4Client.setNextResult(true, "{\"lot_number\":\"1\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.send_captcha_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The failed captcha, then the passed one, each reach the dialog
        assertEquals(Arrays.asList("1", "0"), results);
        // The callback is set through a static method on FenredorSDk, so it is cleared here to
        // keep it from reaching later tests.
        FenredorSDk.setTrackEventCallback(null);
    }
}
