/*
 * Lets the user attach an email address to the account with a captcha and a password. Typing in
 * the three inputs recomputes which buttons are enabled. Sending a captcha first validates the
 * email, then runs the superclass's second verification, and only its success callback asks the
 * presenter to send the captcha with the returned ticket. Binding validates all three fields,
 * encrypts the password with an RSA public key and passes everything to the presenter, together
 * with where the dialog was opened from. The presenter calls back to toggle the loading overlay,
 * run the captcha countdown on the send button and show toasts, and dismissing destroys the
 * presenter.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.SecondVerifyDialog;
import com.velberia.fenredor.android.presenter.FenredorBindEmailPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.presenter.impl.FenredorBindEmailPresenter;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.RSAUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.BindEmailViewApi;

public class FenredorBindEmailDialog extends SecondVerifyDialog implements View.OnClickListener, BindEmailViewApi {

    /**
     * Origin values for startDialog; only START_FROM_GAME changes behavior here, by swapping which
     * close button is shown, and the value is also forwarded to the presenter on bind.
     */
    public static final String START_FROM_USER_CENTER = "start_from_user_center";
    public static final String START_FROM_GAME = "start_from_game";
    private static final String EXTRA_START_FROM = "extra_start_from";

    /**
     * Built in a field initializer after the superclass constructor returns, so it relies on
     * mActivity already being set there.
     */
    private final FenredorBindEmailPresenterApi mPresenter = new FenredorBindEmailPresenter(mActivity, this);
    private boolean isShowPassWord = false;
    private String startFrom;
    private View bindView, loadingView;
    private ImageView switchPasswordVisibilityView;
    private TextView sendCaptchaView;
    private EditText inputAccountView, inputCaptchaView, inputPasswordView;

    public FenredorBindEmailDialog(Activity activity, Bundle extras) {
        super(activity, extras);
    }

    /**
     * Opens the dialog with the user-center origin.
     */
    public static void startDialog(final Activity activity){
        startDialog(activity, START_FROM_USER_CENTER);
    }

    /**
     * Packs the origin into a fresh extras bundle, then builds and shows the dialog on the UI
     * thread; a null startFrom is stored as is.
     */
    public static void startDialog(final Activity activity, String startFrom) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();

                extras.putString(EXTRA_START_FROM, startFrom);

                new FenredorBindEmailDialog(activity, extras).show();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resizing is deferred to attachment because the decor view's window layout params can
        // only be updated once the window exists.
        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_bind_email_dialog);

        initParams();
        initViews();
    }

    private void initParams() {
        // Reads the origin from mBundle; if the key is missing, startFrom is null, which initViews
        // treats like the user-center case because it matches only START_FROM_GAME.
        startFrom = mBundle.getString(EXTRA_START_FROM);
    }

    /**
     * Sets the window to 80% of the screen width, truncated, and centers it, leaving the height to
     * the layout; a 720 pixel wide screen gives 576.
     */
    private void initWindowSize() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.gravity = Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    private void initViews() {
        View closeView = findViewById(R.id.button_close);
        View closeGameView = findViewById(R.id.button_close_game);
        closeGameView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Exactly one of the two close buttons is visible, and onClick dismisses the same way for
        // both.
        if (START_FROM_GAME.equals(startFrom)) {
            closeView.setVisibility(View.GONE);
            closeGameView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeGameView.setVisibility(View.GONE);
        }

        switchPasswordVisibilityView = findViewById(R.id.switch_password_visibility);
        switchPasswordVisibilityView.setOnClickListener(this);
        sendCaptchaView = findViewById(R.id.button_send_captcha);
        loadingView = findViewById(R.id.loading_view);
        bindView = findViewById(R.id.button_bind);

        sendCaptchaView.setOnClickListener(this);
        bindView.setOnClickListener(this);

        // Must run after the button fields are assigned, because the text watchers it installs use
        // sendCaptchaView and bindView.
        initInputView();
    }

    @Override
    public void onClick(View view) {
        // Branches on the view id; after showLoading the overlay also reports here but matches no
        // branch, so its clicks do nothing.
        if (R.id.button_close == view.getId()) {
            dismiss();

        } else if (R.id.button_close_game == view.getId()) {
            dismiss();

        } else if (R.id.clean_account == view.getId()) {
            inputAccountView.setText("");

        } else if (R.id.clean_password == view.getId()) {
            inputPasswordView.setText("");

        } else if (R.id.button_send_captcha == view.getId()) {
            sendCaptcha();

        } else if (R.id.switch_password_visibility == view.getId()) {
            togglePassword();

        } else if (R.id.button_bind == view.getId()) {
            bindEmail();

        }
    }

    /**
     * Checks run in order: all three fields non-empty, then the email format, then the password
     * rules, and each failure shows its own toast and stops. The captcha is checked only for
     * emptiness, and the password reaches the presenter only as the RSA-encrypted string.
     */
    private void bindEmail() {
        String email = inputAccountView.getEditableText().toString();
        String captcha = inputCaptchaView.getEditableText().toString();
        String password = inputPasswordView.getEditableText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_email_account_email_captcha_pwd_not_null_hint));
            return;
        }

        if (!VerifyUtils.verifyEmail(email)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_email_input_account_error_hint));
            return;
        }

        if (!VerifyUtils.verifyPassword(password)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_email_password_error_hint));
            return;
        }

        String rsaPassword = RSAUtils.encryptByPublicKey(password);
        mPresenter.bindEmail(email, captcha, rsaPassword, startFrom);
    }

    /**
     * An empty email returns without a toast, since the button is normally disabled then; an
     * invalid email shows the email error toast.
     */
    private void sendCaptcha() {
        String email = inputAccountView.getEditableText().toString();
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (!VerifyUtils.verifyEmail(email)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_email_input_account_error_hint));
            return;
        }

        // The captcha is sent once the second verification succeeds
        secondVerify();
    }

    private void initInputView() {
        inputAccountView = findViewById(R.id.input_account);
        inputPasswordView = findViewById(R.id.input_password);
        inputCaptchaView = findViewById(R.id.input_captcha);
        ImageView cleanAccountView = findViewById(R.id.clean_account);
        View passwordFunView = findViewById(R.id.layout_password_function);
        cleanAccountView.setOnClickListener(this);
        findViewById(R.id.clean_password).setOnClickListener(this);

        // On every edit of the email, the clear icon shows only while there is text, and the
        // send-captcha and bind buttons are re-evaluated.
        inputAccountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    cleanAccountView.setVisibility(View.GONE);
                    sendCaptchaView.setEnabled(false);
                } else {
                    cleanAccountView.setVisibility(View.VISIBLE);
                    sendCaptchaView.setEnabled(true);
                }
                updateEnableRegisterButton();
                updateSendCaptchaButton();
            }
        });

        inputCaptchaView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The captcha text affects only whether bind is enabled.
                updateEnableRegisterButton();
            }
        });

        inputPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password helper layout is hidden while the password field is empty.
                if (TextUtils.isEmpty(editable.toString())) {
                    passwordFunView.setVisibility(View.GONE);
                } else {
                    passwordFunView.setVisibility(View.VISIBLE);
                }
                updateEnableRegisterButton();
            }
        });
    }

    @Override
    public void showLoading() {
        // Stretch the overlay over the whole dialog and let it swallow clicks
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        // Uses the decor view's current height, so the overlay matches the dialog's size at the
        // moment loading starts; hideLoading leaves this height in place.
        layoutParams.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(layoutParams);

        // onClick ignores this view, so the overlay absorbs taps instead of letting them reach the
        // controls beneath.
        loadingView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void beginCountDown() {
        // Only clickable is turned off, not enabled, so the text watchers calling setEnabled
        // during the countdown do not make the button tappable again; endCountDown restores it.
        sendCaptchaView.setClickable(false);
    }

    @Override
    public void updateCountDown(long second) {
        // Replaces the button text with the remaining seconds through a format string resource.
        sendCaptchaView.setText(mActivity.getString(R.string.fenredor_get_captcha_seconds_format, second));
    }

    @Override
    public void endCountDown() {
        sendCaptchaView.setClickable(true);
        sendCaptchaView.setText(mActivity.getString(R.string.fenredor_get_captcha));
    }

    @Override
    public void showToast(int code, String msg) {
        // The result code is ignored, and only the message is shown.
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPresenter.destroy();
    }

    @Override
    protected void onVerifySuccess(String verifyTicket) {
        String email = inputAccountView.getEditableText().toString();
        mPresenter.sendCaptcha(email, SendCaptchaType.bindEmail, verifyTicket);
        TrackEventReporter.getInstance().trackSendCaptchaEvent("绑定邮箱");
    }

    @Override
    protected void onVerifyFailure(String msg) {

    }

    /**
     * Flips visibility by switching the input type between the visible and hidden password
     * variations of the text class. The selection is saved first and restored afterwards so the
     * cursor stays put across the input-type change.
     */
    private void togglePassword() {
        isShowPassWord = !isShowPassWord;

        int end = inputPasswordView.getSelectionEnd();
        int start = inputPasswordView.getSelectionStart();
        int flag = isShowPassWord ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        inputPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | flag);
        inputPasswordView.setSelection(start, end);

        if (isShowPassWord) {
            switchPasswordVisibilityView.setImageResource(R.drawable.fenredor_icon_psdcontrolseen);
        } else {
            switchPasswordVisibilityView.setImageResource(R.drawable.fenredor_icon_psdcontrolnoseen);
        }
    }

    /**
     * The bind button is enabled only when email, captcha and password all contain text; format is
     * not checked here, since bindEmail does that on tap.
     */
    private void updateEnableRegisterButton() {
        String email = inputAccountView.getEditableText().toString();
        String captcha = inputCaptchaView.getEditableText().toString();
        String password = inputPasswordView.getEditableText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(password)) {
            bindView.setEnabled(false);
        } else {
            bindView.setEnabled(true);
        }
    }

    /**
     * Enabled whenever the email field is non-empty, whatever its format.
     */
    private void updateSendCaptchaButton() {
        String email = inputAccountView.getEditableText().toString();
        sendCaptchaView.setEnabled(!TextUtils.isEmpty(email));
    }
}
