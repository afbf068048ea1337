/*
 * Lets a logged-in user change the account email: they type a new address, request a captcha for
 * it, then submit the address and captcha. Requesting a captcha checks the address locally and
 * then calls secondVerify from SecondVerifyDialog. Only onVerifySuccess asks the presenter to send
 * the captcha, passing the verifyId it receives. The presenter drives the send button through the
 * three count-down callbacks and the loading overlay and toasts through the others. modify passes
 * the old email, the new email and the captcha to the presenter.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.SecondVerifyDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.presenter.FenredorModifyEmailPresenterApi;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.presenter.impl.FenredorModifyEmailPresenter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.ModifyEmailViewApi;

/**
 * 修改邮箱对话框
 */
public class FenredorModifyEmailDialog extends SecondVerifyDialog
        implements View.OnClickListener, ModifyEmailViewApi {

    /**
     * Assigned in the constructor after super returns, so it gets whatever mActivity the parent
     * constructor set; the dialog is the view the presenter calls back.
     */
    FenredorModifyEmailPresenterApi mPresenter;
    private EditText emailInputView;
    private EditText captchaView;
    private View loadingView;
    private TextView sendCaptchaView;
    private Button modifyButton;
    private ImageView cleanAccountView;

    public static void startDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty Bundle is enough, since this dialog reads nothing from it.
                FenredorModifyEmailDialog dialog = new FenredorModifyEmailDialog(activity, new Bundle());
                dialog.show();
            }
        });
    }

    public FenredorModifyEmailDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
        mPresenter = new FenredorModifyEmailPresenter(mActivity, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sizing waits until the decor view is attached and carries window layout params.
        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_fenredor_modify_email);
        initViews();
    }

    private void initWindowSize() {
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Same fractions as the forgot-password dialog: a 720×1600 screen gives 576 by 1408.
        lp.width = (int) (0.8 * mActivity.getResources().getDisplayMetrics().widthPixels);
        lp.height = (int) (0.88 * mActivity.getResources().getDisplayMetrics().heightPixels);
        lp.gravity = Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(decorView, lp);
    }

    private void initViews() {
        emailInputView = (EditText) findViewById(R.id.email_input);
        loadingView = findViewById(R.id.loading);
        sendCaptchaView = (TextView) findViewById(R.id.send_captcha);
        cleanAccountView = (ImageView) findViewById(R.id.clean_account);
        captchaView = (EditText) findViewById(R.id.captcha);
        findViewById(R.id.back).setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.modify);
        modifyButton.setOnClickListener(this);
        sendCaptchaView.setOnClickListener(this);
        cleanAccountView.setOnClickListener(this);

        // The clear icon and the send button respond to this field alone, while the modify button
        // needs both fields filled.
        emailInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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

        captchaView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The captcha field only affects the modify button.
                updateNextStepButtonStatus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The loading overlay also uses this listener, but its id matches no branch, so its taps
        // do nothing.
        if (R.id.back == v.getId()) {
            dismiss();
        } else if (R.id.clean_account == v.getId()) {
            emailInputView.setText("");
        } else if (R.id.send_captcha == v.getId()) {
            sendCaptcha();
        } else if (R.id.modify == v.getId()) {
            modify();
        }
    }

    /**
     * Empty input returns silently, an address VerifyUtils rejects shows a toast, and only a valid
     * address starts second verification; the captcha request itself is sent later, in
     * onVerifySuccess.
     */
    private void sendCaptcha() {
        String emailInput = emailInputView.getEditableText().toString();
        if (TextUtils.isEmpty(emailInput)) {
            return;
        }

        if (!VerifyUtils.verifyEmail(emailInput)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.ks_username_email_invalid_tips));
            return;
        }

        secondVerify();
    }

    private void modify() {
        // A tap that ClickUtils rejects sends neither the request nor the tracking event.
        if (ClickUtils.isFastClick()) {
            return;
        }

        String newEmail = emailInputView.getEditableText().toString();
        String captcha = captchaView.getEditableText().toString();
        // Returns without a toast; the button is disabled in this state anyway.
        if (TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(captcha)) {
            return;
        }
        // Requires a logged-in user, because the result of getUserInfo() is dereferenced directly.
        String oldEmail = LoginManager.getInstance().getUserInfo().getEmail();
        mPresenter.modifyEmail(oldEmail, newEmail, captcha);

        // Tracked after the request is handed off, with the new address passed through
        // DesensitizedUtils.email.
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ClickCertifyChangEmail.eventId,
                TrackEvent.ClickCertifyChangEmail.eventDesc,
                new String[]{"accountinfo", DesensitizedUtils.email(newEmail)}
        );
    }

    @Override
    public void showLoading() {
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        lp.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(lp);
        // The listener makes the overlay consume taps so nothing beneath it can be pressed while
        // it is shown.
        loadingView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void beginCountDown() {
        // Uses setClickable rather than setEnabled, so the button ignores taps until endCountDown
        // while the text watcher still controls its enabled state separately.
        sendCaptchaView.setClickable(false);
    }

    @Override
    public void updateCountDown(long remainTime) {
        // remainTime is formatted into the resend string resource, which therefore takes one
        // argument.
        sendCaptchaView.setText(mActivity.getString(R.string.ks_fenredor_resend_captcha, remainTime));
    }

    @Override
    public void endCountDown() {
        sendCaptchaView.setClickable(true);
        // Restores both clickability and the get-captcha label.
        sendCaptchaView.setText(mActivity.getString(R.string.ks_fenredor_get_captcha));
    }

    @Override
    public void showToast(int errorCode, String message) {
        // errorCode is ignored; only the message is shown.
        ToastUtils.show(mActivity, message);
    }

    private void updateNextStepButtonStatus() {
        String newEmail = emailInputView.getEditableText().toString();
        String captcha = captchaView.getEditableText().toString();
        if (TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(captcha)) {
            modifyButton.setEnabled(false);
        } else {
            modifyButton.setEnabled(true);
        }
    }

    @Override
    protected void onVerifySuccess(String verifyId) {
        String newEmail = emailInputView.getEditableText().toString();
        mPresenter.sendCaptcha(newEmail, SendCaptchaType.modifyEmail, verifyId);

        TrackEventReporter.getInstance().trackSendCaptchaEvent("\u4fee\u6539\u90ae\u7bb1");
    }

    @Override
    protected void onVerifyFailure(String errorCode) {

    }
}
