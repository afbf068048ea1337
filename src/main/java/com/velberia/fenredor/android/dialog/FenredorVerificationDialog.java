/*
 * Runs the email-check step of two account flows, resetting a forgotten password or changing the
 * bound email, chosen by VerifyType. startDialog packs the type and an optional known email into a
 * Bundle, and onCreate reads them back. Without a known email, the user types one into an input
 * field. Tapping send validates the email and calls secondVerify; onVerifySuccess then asks the
 * presenter to send the captcha. The next button passes email and captcha to the presenter, which
 * drives this dialog through the VerificationViewApi callbacks, ending in nextStep.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.dialog.base.SecondVerifyDialog;
import com.velberia.fenredor.android.presenter.FenredorVerificationPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.presenter.impl.FenredorVerificationPresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.VerificationViewApi;

public class FenredorVerificationDialog extends SecondVerifyDialog implements View.OnClickListener, VerificationViewApi {
    private static final String EXTRA_VERIFY_TYPE = "extra_verify_type";
    private static final String EXTRA_VERIFY_EMAIL = "extra_verify_email";

    private String mEmail;
    private VerifyType mVerifyType;
    FenredorVerificationPresenterApi mPresenter;

    /**
     * Each constant carries the string stored in the Bundle, and toString returns that string, so
     * startDialog and valueOfString form a round trip.
     */
    public enum VerifyType {
        FORGET_PASSWORD("forget_password"),
        CHANGE_BIND_EMAIL("change_bind_email");
        private final String type;

        VerifyType(String type) {
            this.type = type;
        }

        /**
         * Matching is exact and case-sensitive; an unknown or null name such as "Forget_Password"
         * returns null, and then every FORGET_PASSWORD check in the dialog is false.
         */
        public static VerifyType valueOfString(String typeName) {
            if (FORGET_PASSWORD.toString().equals(typeName)) {
                return FORGET_PASSWORD;
            } else if (CHANGE_BIND_EMAIL.toString().equals(typeName)) {
                return CHANGE_BIND_EMAIL;
            }

            return null;
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

    /**
     * The presenter gets this dialog as its view; args is read in onCreate through the base
     * class's mBundle.
     */
    public FenredorVerificationDialog(Activity activity, Bundle args) {
        super(activity, args);
        mPresenter = new FenredorVerificationPresenter(mActivity, this);
    }


    @Override
    protected void onVerifySuccess(String geetestValidation) {
        // Only the forgot-password flow reports to KSReporter; the change-email flow reports
        // nothing here.
        if (VerifyType.FORGET_PASSWORD == mVerifyType) {
            KSReporter.getInstance().ksForgotPwdGeetestSuccess();
        }
        // A known mEmail always wins over the input field, the same rule used in verify,
        // sendCaptcha and updateNextStepButtonStatus.
        String email = mEmail;
        if (TextUtils.isEmpty(email)) {
            email = emailInputView.getEditableText().toString();
        }
        // Any type other than FORGET_PASSWORD, including a null type, sends verifyEmail.
        final SendCaptchaType captchaType = VerifyType.FORGET_PASSWORD == mVerifyType ? SendCaptchaType.forgotPassword : SendCaptchaType.verifyEmail;
        mPresenter.sendCaptcha(email, captchaType, geetestValidation);
        TrackEventReporter.getInstance().trackSendCaptchaEvent(VerifyType.FORGET_PASSWORD == mVerifyType ? "忘记密码" : "修改邮箱");
    }

    @Override
    protected void onVerifyFailure(String errorMessage) {
        if (VerifyType.FORGET_PASSWORD == mVerifyType) {
            KSReporter.getInstance().ksForgotPwdGeetestFail(ErrorCode.OTHER_ERROR, errorMessage);
            KSReporter.getInstance().ksForgotPwdVerifyEmailFail(ErrorCode.OTHER_ERROR, errorMessage);
        }
    }

    /**
     * Without an email, the dialog shows the input field so the user can type one.
     */
    public static void startDialog(final Activity activity, final VerifyType type) {
        startDialog(activity, type, null);
    }

    public static void startDialog(final Activity activity, final VerifyType type, final String email) {
        // Repeated fast calls are dropped before anything is posted, so a double tap opens only
        // one dialog.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Posted to the UI thread because Android dialogs must be created and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_VERIFY_TYPE, type.toString());
                // An empty email is left out of the Bundle, so mEmail reads back as null and the
                // input mode is used.
                if (!TextUtils.isEmpty(email)) {
                    bundle.putString(EXTRA_VERIFY_EMAIL, email);
                }
                FenredorVerificationDialog dialog = new FenredorVerificationDialog(activity, bundle);
                dialog.show();
            }
        });

    }

    /**
     * Assigned in initViews, so they are null until onCreate has run.
     */
    private TextView emailOfReceiveView;
    private EditText emailInputView;
    private EditText captchaView;
    private View loadingView;
    private TextView sendCaptchaView;
    private Button nextButton;
    private ImageView cleanAccountView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_verification_dialog);
        // Fixed for the dialog's lifetime; when non-empty it overrides whatever the input field
        // holds.
        mEmail = mBundle.getString(EXTRA_VERIFY_EMAIL);
        mVerifyType = VerifyType.valueOfString(mBundle.getString(EXTRA_VERIFY_TYPE));
        initViews();
        if (VerifyType.FORGET_PASSWORD == mVerifyType) {
            KSReporter.getInstance().ksForgotPwdBegin();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sized here, after attachment, because the decor view's window layout params exist only
        // once it is attached.
        initWindowSize();
    }

    private void initWindowSize() {
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Values are truncated to int; on a 1080x1920 screen the window becomes 864 wide and 1689
        // high (1920 * 0.88 = 1689.6).
        layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.88);
        layoutParams.gravity = Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    private void initViews() {
        emailInputView = (EditText) findViewById(R.id.fenredor_verification_email_of_input);
        loadingView = findViewById(R.id.fenredor_loading_root_view);
        sendCaptchaView = (TextView) findViewById(R.id.fenredor_verification_send_captcha);
        cleanAccountView = (ImageView) findViewById(R.id.fenredor_verification_clean_account);
        captchaView = (EditText) findViewById(R.id.fenredor_verification_captcha);
        emailOfReceiveView = (TextView) findViewById(R.id.fenredor_verification_email_of_receive);
        findViewById(R.id.fenredor_close_btn).setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.fenredor_verification_next_step_btn);
        nextButton.setOnClickListener(this);
        sendCaptchaView.setOnClickListener(this);
        cleanAccountView.setOnClickListener(this);
        // With no known email, sending is disabled until the user types something; with one,
        // sending is enabled at once and the email is shown as text.
        if (TextUtils.isEmpty(mEmail)) {
            findViewById(R.id.fenredor_verification_email_layout).setVisibility(View.VISIBLE);
            emailOfReceiveView.setVisibility(View.GONE);
            sendCaptchaView.setEnabled(false);
        } else {
            findViewById(R.id.fenredor_verification_email_layout).setVisibility(View.GONE);
            emailOfReceiveView.setVisibility(View.VISIBLE);
            sendCaptchaView.setEnabled(true);
            String askText = mActivity.getString(R.string.ss_akv_sdk_email_receive_tip, mEmail);
            SpannableString emailSpannableString = new SpannableString(askText);
            // Colours the first place the email appears in the formatted tip, spanning exactly its
            // length.
            int index = askText.indexOf(mEmail);
            emailSpannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.main_color)), index, index + mEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailOfReceiveView.setText(emailSpannableString);
        }

        emailInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The field's emptiness alone drives the clear icon and send enablement; the
                // format is checked only later, in sendCaptcha.
                if (TextUtils.isEmpty(s.toString())) {
                    cleanAccountView.setVisibility(View.GONE);
                    sendCaptchaView.setEnabled(false);
                } else {
                    cleanAccountView.setVisibility(View.VISIBLE);
                    sendCaptchaView.setEnabled(true);
                }

                updateNextStepButtonStatus();
            }
        });
        // Captcha edits only refresh the next button; sending does not depend on them.
        captchaView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                updateNextStepButtonStatus();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel is reported only for the forgot-password flow, after the dismiss.
        if (R.id.fenredor_close_btn == v.getId()) {
            FenredorVerificationDialog.this.dismiss();
            if (VerifyType.FORGET_PASSWORD == mVerifyType) {
                KSReporter.getInstance().ksForgotPwdCancel();
            }
        } else if (R.id.fenredor_verification_send_captcha == v.getId()) {
            sendCaptcha();
        } else if (R.id.fenredor_verification_clean_account == v.getId()) {
            emailInputView.setText("");
        } else if (R.id.fenredor_verification_next_step_btn == v.getId()) {
            verify();
        }

    }

    /**
     * Does nothing unless both email and captcha are non-empty, which repeats the next button's
     * enablement rule. The outcome comes back through the view callbacks, not a return value.
     */
    private void verify() {
        String email = mEmail;
        if (TextUtils.isEmpty(email)) {
            email = emailInputView.getEditableText().toString();
        }

        String captcha = captchaView.getEditableText().toString();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(captcha)) {
            // Uses the same type mapping as onVerifySuccess, so the captcha is checked under the
            // kind it was sent as.
            final SendCaptchaType captchaType = VerifyType.FORGET_PASSWORD == mVerifyType ? SendCaptchaType.forgotPassword : SendCaptchaType.verifyEmail;
            if (VerifyType.FORGET_PASSWORD == mVerifyType) {
                KSReporter.getInstance().ksForgotPwdVerifyCaptchaBegin();
            }
            mPresenter.verify(email, captchaType, captcha);
        }

    }

    /**
     * Order matters: duplicate taps are filtered first, then the begin event is reported before
     * either validation, so a failed check still pairs a begin with a fail report.
     */
    private void sendCaptcha() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        String email = mEmail;
        if (TextUtils.isEmpty(email)) {
            email = emailInputView.getEditableText().toString();
        }
        if (VerifyType.FORGET_PASSWORD == mVerifyType) {
            KSReporter.getInstance().ksForgotPwdVerifyEmailBegin();
        }
        // An empty email returns silently without a toast; only a malformed one shows the
        // invalid-email message.
        if (TextUtils.isEmpty(email)) {
            if (VerifyType.FORGET_PASSWORD == mVerifyType) {
                KSReporter.getInstance().ksForgotPwdVerifyEmailFail(ErrorCode.OTHER_ERROR, "email is empty");
            }
            return;
        }
        if (!VerifyUtils.verifyEmail(email)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.ss_akv_sdk_email_invalid));
            if (VerifyType.FORGET_PASSWORD == mVerifyType) {
                KSReporter.getInstance().ksForgotPwdVerifyEmailFail(ErrorCode.OTHER_ERROR, mActivity.getString(R.string.ss_akv_sdk_email_invalid));
            }
            return;
        }

        KSReporter.getInstance().ksForgotPwdGeetestBegin();
        // No captcha is sent here; onVerifySuccess sends it once it receives the validation
        // string.
        secondVerify();
    }

    @Override
    public void showLoading() {
        // Stretches the overlay to the dialog's current height so it covers every control.
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        layoutParams.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(layoutParams);
        // Taps on the overlay go to onClick, where its id matches no branch, so they are absorbed
        // instead of reaching the views below.
        loadingView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void beginCountDown() {
        // Only clickability is toggled; enabled state stays under the email watcher, so typing
        // during a countdown cannot make the view clickable again.
        sendCaptchaView.setClickable(false);
    }

    @Override
    public void updateCountDown(long tick) {
        // tick is formatted into the resend text, for example a tick of 42 fills the placeholder
        // in ss_akv_sdk_re_send with 42.
        sendCaptchaView.setText(mActivity.getString(R.string.ss_akv_sdk_re_send, tick));
    }

    @Override
    public void endCountDown() {
        // Restores both clickability and the original label, undoing beginCountDown and
        // updateCountDown.
        sendCaptchaView.setClickable(true);
        sendCaptchaView.setText(mActivity.getString(R.string.ss_akv_sdk_send_captcha));
    }

    @Override
    public void showErrorToast(int code, String msg) {
        // The error code is not used; only the message is shown.
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void nextStep(String email, String captcha) {
        // The forgot-password flow forwards email and captcha to the next dialog, while the
        // change-email flow opens its dialog without them. Only the forgot-password event includes
        // the email, passed through DesensitizedUtils.email.
        switch (mVerifyType) {
            case FORGET_PASSWORD:
                FenredorForgotPasswordDialog.startDialog(mActivity, email, captcha);
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ForgetPassNextStep.eventId,
                        TrackEvent.ForgetPassNextStep.eventDesc, "emailaddress", DesensitizedUtils.email(email));
                break;
            case CHANGE_BIND_EMAIL:
                FenredorModifyEmailDialog.startDialog(mActivity);
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ClickChangEmailNextStep.eventId,
                        TrackEvent.ClickChangEmailNextStep.eventDesc);
                break;
            default:
                break;
        }
        // Dismissed in every branch, including default, so this dialog always closes once a result
        // arrives.
        FenredorVerificationDialog.this.dismiss();
    }

    private void updateNextStepButtonStatus() {
        String email = mEmail;
        if (TextUtils.isEmpty(email)) {
            email = emailInputView.getEditableText().toString();
        }
        String captcha = captchaView.getEditableText().toString();
        nextButton.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(captcha));
    }
}
