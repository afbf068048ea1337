/*
 * Shows a dialog where the user enters a new password twice after a forgot-password flow, using
 * the email and captcha passed in the Bundle. startDialog builds the Bundle on the UI thread,
 * onCreate reads both values back and wires the views, and onAttachedToWindow sizes the window.
 * Text watchers keep the confirm button enabled only while both fields hold text. confirm checks
 * the input locally, then hands the email, the captcha and the RSA-encrypted password to the
 * presenter, which calls back through showLoading, hideLoading and showToast. The overridden
 * dismiss also destroys the presenter.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.presenter.FenredorSetNewPasswordPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorSetNewPasswordPresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.RSAUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.SetNewPasswordViewApi;

/**
 * 忘记密码对话框
 */
public class FenredorForgotPasswordDialog extends BaseDialog implements View.OnClickListener, SetNewPasswordViewApi {
    /**
     * Field initializers run after the BaseDialog constructor returns, so the presenter gets
     * whatever mActivity that constructor assigned; the dialog passes itself as the view the
     * presenter reports to.
     */
    private FenredorSetNewPasswordPresenterApi mPresenter = new FenredorSetNewPasswordPresenter(mActivity, this);
    private EditText passwordView;
    private EditText confirmPasswordView;
    private Button confirmView;
    private View loadingView;
    private View passwordFunView;
    private View confirmPasswordFunView;

    /**
     * Both flags start false, so each field starts masked; each toggle flips its own flag, and the
     * next toggle restores the previous state.
     */
    private boolean isShowNewPassWord;
    private boolean isShowConfirmPassWord;

    /**
     * Bundle keys written by startDialog and read back in onCreate; the two sides must use the
     * same constants.
     */
    private static final String EXTRA_CAPTCHA = "captcha";
    private static final String EXTRA_EMAIL = "email";
    private String captcha;
    private String email;

    /**
     * Posts the work with runOnUiThread so the dialog is created and shown on the activity's UI
     * thread even when the caller runs on another thread; email and captcha are stored as given,
     * null included.
     */
    public static void startDialog(final Activity activity, final String email, final String captcha) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_CAPTCHA, captcha);
                bundle.putString(EXTRA_EMAIL, email);
                FenredorForgotPasswordDialog dialog = new FenredorForgotPasswordDialog(activity, bundle);
                dialog.show();
            }
        });
    }

    public FenredorForgotPasswordDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_fenredor_forget_password);
        // Read after setContentView and before initViews; Bundle.getString gives null when a key
        // is absent, so both stay null if the dialog is built without startDialog.
        captcha = mBundle.getString(EXTRA_CAPTCHA);
        email = mBundle.getString(EXTRA_EMAIL);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizing waits for attachment because updateViewLayout needs the decor view to be attached
        // to the window manager, and only then does it carry WindowManager.LayoutParams to cast.
        initWindowSize();
    }

    private void initWindowSize() {
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Sizes are fractions of the screen, not of the activity: on a 1080×2340 display the
        // window becomes 864 wide and 2059 high (0.88×2340 = 2059.2, truncated by the int cast).
        lp.width = (int) (0.8 * mActivity.getResources().getDisplayMetrics().widthPixels);
        lp.height = (int) (0.88 * mActivity.getResources().getDisplayMetrics().heightPixels);
        lp.gravity = Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(decorView, lp);
    }

    private void initViews() {
        passwordView = (EditText) findViewById(R.id.new_password_input);
        confirmPasswordView = (EditText) findViewById(R.id.confirm_password_input);
        confirmView = (Button) findViewById(R.id.confirm);
        loadingView = findViewById(R.id.loading);
        passwordFunView = findViewById(R.id.new_password_fun);
        confirmPasswordFunView = findViewById(R.id.confirm_password_fun);
        // All six clickable views share this onClick, which tells them apart by view id.
        confirmView.setOnClickListener(this);
        findViewById(R.id.confirm_password_clean).setOnClickListener(this);
        findViewById(R.id.new_password_clean).setOnClickListener(this);
        findViewById(R.id.confirm_password_select).setOnClickListener(this);
        findViewById(R.id.new_password_select).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editable is never null here, so the check only separates empty from non-empty
                // text; setText("") from the clear button also lands here and hides the controls.
                if (TextUtils.isEmpty(s.toString())) {
                    passwordFunView.setVisibility(View.GONE);
                } else {
                    passwordFunView.setVisibility(View.VISIBLE);
                }
                updateConfirmButtonStatus();
            }
        });

        confirmPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    confirmPasswordFunView.setVisibility(View.GONE);
                } else {
                    confirmPasswordFunView.setVisibility(View.VISIBLE);
                }
                updateConfirmButtonStatus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two independent if-chains run for every click: the first covers confirm and the two
        // clear buttons, the second the two visibility toggles and back. Ids are distinct, so a
        // click matches at most one branch, and an id such as the loading overlay matches none.
        if (R.id.confirm == v.getId()) {
            confirm();
        } else if (R.id.confirm_password_clean == v.getId()) {
            confirmPasswordView.setText("");
        } else if (R.id.new_password_clean == v.getId()) {
            passwordView.setText("");
        }
        if (R.id.new_password_select == v.getId()) {
            toggleNewPassword();
        } else if (R.id.back == v.getId()) {
            // dismiss also destroys the presenter through the override below; the cancel is
            // reported afterwards.
            dismiss();
            KSReporter.getInstance().ksForgotPwdCancel();
        } else if (R.id.confirm_password_select == v.getId()) {
            toggleConfirmPassword();
        }
    }


    private void confirm() {
        // A tap that ClickUtils rejects returns here, before any event is reported or request
        // sent.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Both events are sent before validation, so every accepted tap records them even when a
        // check below rejects the input.
        KSReporter.getInstance().ksSetNewPwdBegin();

        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ResetPwd.eventId,
                TrackEvent.ResetPwd.eventDesc,
                new String[]{"emailaddress", DesensitizedUtils.email(email)}
        );

        String password = passwordView.getEditableText().toString();
        String confirmPassword = confirmPasswordView.getEditableText().toString();

        // The button is already disabled while either field is empty, but this check still guards
        // the call; unlike the two checks below, it reports the failure without a toast.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            KSReporter.getInstance().ksSetNewPwdFail(ErrorCode.OTHER_ERROR, "password/confirmPassword is empty");
            return;
        }

        // Mismatch is checked before the format rule, so "abc123" against "abc124" gets the
        // not-same message whether or not either value would pass VerifyUtils.
        if (!password.equals(confirmPassword)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.ks_change_password_not_same));
            KSReporter.getInstance().ksSetNewPwdFail(ErrorCode.OTHER_ERROR, mActivity.getString(R.string.ks_change_password_not_same));
            return;
        }

        // Only the first field is checked, since the two are equal at this point.
        if (!VerifyUtils.verifyPassword(password)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.ks_change_username_password_tips));
            KSReporter.getInstance().ksSetNewPwdFail(ErrorCode.OTHER_ERROR, mActivity.getString(R.string.ks_change_username_password_tips));
            return;
        }


        // The presenter receives only the result of RSAUtils.encryptByPublicKey, never the typed
        // password, plus the email and captcha read from the Bundle.
        mPresenter.forgotPassword(email, captcha, RSAUtils.encryptByPublicKey(password));
    }


    @Override
    public void showLoading() {
        // Stretches the overlay to the current decor view height so it covers the whole dialog.
        // Setting a click listener makes it consume taps, so the fields and buttons beneath cannot
        // be used while it is visible; its id matches no branch in onClick.
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        lp.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(lp);
        loadingView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(mActivity, message);
    }

    private void updateConfirmButtonStatus() {
        // Enables confirm when both fields hold at least one character; matching and the format
        // rule are left to confirm.
        String password = passwordView.getEditableText().toString();
        String confirmPassword = confirmPasswordView.getEditableText().toString();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            confirmView.setEnabled(false);
        } else {
            confirmView.setEnabled(true);
        }
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismiss() {
        // Every path that calls dismiss, including back in onClick and Dialog.cancel, destroys the
        // presenter along with the dialog.
        super.dismiss();
        mPresenter.destroy();
    }


    private void toggleNewPassword() {
        isShowNewPassWord = !isShowNewPassWord;

        // Changing the input type can move the cursor, so the selection is captured first and
        // restored afterwards; for example, a cursor after the third character stays there when
        // the text is unmasked.
        int currentSelectionEnd = passwordView.getSelectionEnd();
        int currentSelectionStart = passwordView.getSelectionStart();

        if (isShowNewPassWord) {
            // VISIBLE_PASSWORD shows the characters; PASSWORD masks them.
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        passwordView.setSelection(currentSelectionStart, currentSelectionEnd);

        // The icon follows the flag: ks_password_show while unmasked, ks_password_hide while
        // masked.
        ImageView passwordSelectView = (ImageView) findViewById(R.id.new_password_select);
        if (isShowNewPassWord) {
            passwordSelectView.setImageResource(R.drawable.ks_password_show);
        } else {
            passwordSelectView.setImageResource(R.drawable.ks_password_hide);
        }

    }

    private void toggleConfirmPassword() {
        // Same steps as toggleNewPassword for the confirm field, with its own flag so the two
        // fields toggle independently.
        isShowConfirmPassWord = !isShowConfirmPassWord;

        int currentSelectionEnd = confirmPasswordView.getSelectionEnd();
        int currentSelectionStart = confirmPasswordView.getSelectionStart();

        if (isShowConfirmPassWord) {
            confirmPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            confirmPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        confirmPasswordView.setSelection(currentSelectionStart, currentSelectionEnd);

        ImageView passwordSelectView = (ImageView) findViewById(R.id.confirm_password_select);
        if (isShowConfirmPassWord) {
            passwordSelectView.setImageResource(R.drawable.ks_password_show);
        } else {
            passwordSelectView.setImageResource(R.drawable.ks_password_hide);
        }


    }
}
