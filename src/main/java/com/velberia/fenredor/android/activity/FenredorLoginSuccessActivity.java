/*
 * Finishes every login path by recording the user and reporting success. Callers start it through
 * startActivity with the server's UserResponse and the channel. onCreate reads both back from the
 * intent and fills in a missing login type from the channel. It then stores the user in the login
 * history, hands the response to LoginManager.onVerifySuccess, may toast a welcome, and finishes
 * at once without ever setting a layout.
 */
package com.velberia.fenredor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.base.BaseActivity;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.utils.ToastUtils;

/**
 * Every successful login ends here: the user is recorded in the login history, the login is
 * handed to LoginManager (and so to the game's LoginCallback), and a short welcome is shown.
 */
public class FenredorLoginSuccessActivity extends BaseActivity {
    /**
     * Intent keys shared by startActivity and onCreate; both sides must use these same constants,
     * or the extras read back as null.
     */
    private static final String EXTRA_USER_RESPONSE = "extra_user_response";
    private static final String EXTRA_CHANNEL_TYPE = "extra_channel_type";
    private static final String EXTRA_IS_REGISTER = "extra_is_register";

    /**
     * A plain login is not a registration, so this overload passes isRegister as false.
     */
    public static void startActivity(Activity activity, UserResponse userResponse, FenredorChannelType type) {
        startActivity(activity, userResponse, type, false);
    }

    /**
     * The response and the channel go in as Serializable extras, which onCreate reads back with
     * getSerializableExtra and casts.
     */
    public static void startActivity(Activity activity, UserResponse userResponse, FenredorChannelType type, boolean isRegister) {
        Intent intent = new Intent(activity, FenredorLoginSuccessActivity.class);
        intent.putExtra(EXTRA_USER_RESPONSE, userResponse);
        intent.putExtra(EXTRA_CHANNEL_TYPE, type);
        intent.putExtra(EXTRA_IS_REGISTER, isRegister);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate expects both extras to be present and does not check either for null.
        UserResponse userResponse = (UserResponse) getIntent().getSerializableExtra(EXTRA_USER_RESPONSE);
        FenredorChannelType type = (FenredorChannelType) getIntent().getSerializableExtra(EXTRA_CHANNEL_TYPE);
        UserInfo userInfo = userResponse.getData();
        // Register, password reset and reactivation answers carry no login type.
        if (TextUtils.isEmpty(userInfo.getLoginType())) {
            // Filling in the channel name here means the history entry and the verify callback
            // below both see a login type.
            userInfo.setLoginType(type.toString());
        }
        // History is written before onVerifySuccess, so the user is already remembered when the
        // success is reported.
        LoginManager.getInstance().addHistoryUser(userInfo);
        LoginManager.getInstance().onVerifySuccess(userResponse, type);

        // The welcome names the email when there is one, else the nickname; if both are empty, no
        // toast is shown.
        String name = TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getNickname() : userInfo.getEmail();
        if (!TextUtils.isEmpty(name)) {
            // isRegister only chooses between the two welcome strings, and both are formatted with
            // the same name.
            boolean isRegister = getIntent().getBooleanExtra(EXTRA_IS_REGISTER, false);
            ToastUtils.show(this, getString(isRegister ? R.string.fenredor_welcome_registered : R.string.fenredor_welcome, name));
        }
        finish();
    }
}
