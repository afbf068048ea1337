/*
 * A registration dialog that collects an email address, a password and an emailed captcha, checks
 * them locally and hands them to FenredorRegisterPresenter, which calls back through the
 * RegisterViewApi methods to show loading, run the resend countdown and show errors. The captcha
 * is requested in two stages. sendCaptcha validates the email and starts the inherited second
 * verification via secondVerify. onVerifySuccess then passes the returned token to the presenter.
 * Text watchers keep the register and send buttons enabled only while their fields are filled, and
 * every step reports analytics events through KSReporter and TrackEventReporter.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.dialog.base.SecondVerifyDialog;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.presenter.SendCaptchaType;
import com.velberia.fenredor.android.presenter.impl.FenredorRegisterPresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AgreementUtils;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.DesensitizedUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.RegisterViewApi;

public class FenredorRegisterDialog extends SecondVerifyDialog implements
		View.OnClickListener, RegisterViewApi {
	/**
	 * Field initializers run after the SecondVerifyDialog constructor returns, so the presenter
	 * receives whatever mActivity the superclass constructor left; this dialog is passed as its
	 * view callback.
	 */
	private final FenredorRegisterPresenter mPresenter = new FenredorRegisterPresenter(mActivity, this);
	private EditText inputAccountView;
	private EditText inputPasswordView;
	private EditText inputCaptchaView;
	private ImageView switchPasswordVisibilityView;
	private TextView sendCaptchaView;
	private View loadingView;
	private ImageView agreementView;
	private View registerView;
	/**
	 * Tracks whether the password is shown as plain text; togglePassword flips it and picks the
	 * input type and eye icon from it.
	 */
	private boolean isShowPassWord = false;

	public FenredorRegisterDialog(Activity activity, Bundle params) {
		super(activity, params);
	}

	/**
	 * When ClickUtils reports a fast click, nothing is created; otherwise the dialog is built and
	 * shown on the UI thread, so this may be called from any thread.
	 */
	public static void startDialog(final Activity activity) {
		if (ClickUtils.isFastClick()) {
			// 快速点击, 禁止创建窗口
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new FenredorRegisterDialog(activity, new Bundle()).show();
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		// The decor view only has WindowManager layout params once it is attached, so the size is
		// applied here and not in onCreate.
		super.onAttachedToWindow();
		initWindowSize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fenredor_register_layout);
		// The views must be looked up after setContentView, and both the watchers and the click
		// handlers below assume these fields are set.
		initViews();
		KSReporter.getInstance().ksRegisterEmailBegin();
	}

	private void initWindowSize() {
		View rootView = getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		// The dialog takes 80% of the screen width, e.g. 1080 px wide gives 864 px; the height is
		// left as the layout sets it.
		layoutParams.width = (int) (metrics.widthPixels * 0.8);
		layoutParams.gravity = Gravity.CENTER;
		mActivity.getWindowManager().updateViewLayout(rootView, layoutParams);
	}

	private void initViews() {
		View closeView = findViewById(R.id.close_view);
		closeView.setOnClickListener(this);
		switchPasswordVisibilityView = (ImageView) findViewById(R.id.switch_password_visibility_view);
		switchPasswordVisibilityView.setOnClickListener(this);
		sendCaptchaView = (TextView) findViewById(R.id.send_captcha_view);
		loadingView = findViewById(R.id.loading_layout);
		registerView = findViewById(R.id.confirm_view);
		agreementView = (ImageView) findViewById(R.id.agreement_view);

		sendCaptchaView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		agreementView.setOnClickListener(this);

		initDirectlyLoginView();
		initInputView();
		initPrivacyView();
	}

	/**
	 * 立即登录
	 */
	private void initDirectlyLoginView() {
		try {
			TextView loginTv = (TextView) findViewById(R.id.direct_login_view);
			String text = mActivity.getString(R.string.fenredor_account_registered);
			String registerText = mActivity.getString(R.string.fenredor_login_now);
			// If the "login now" text is not found, indexOf gives -1 and setSpan throws; the catch
			// below swallows that and the view keeps its layout text.
			int start = text.indexOf(registerText);
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Tapping "login now" only closes this dialog, which also destroys the
					// presenter through the dismiss override.
					dismiss();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(true);
					ds.setColor(mActivity.getResources().getColor(R.color.ks_yellow));
				}
			}, start, start + registerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			loginTv.setText(spannableString);
			loginTv.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on view id. A click from a view with no matching branch, such as the loading
	 * overlay, does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.close_view == v.getId()) {
			dismiss();
			// Only the close button reports a cancel; other ways of dismissing do not.
			KSReporter.getInstance().ksRegisterEmailCancel();
		} else if (R.id.clean_account_view == v.getId()) {
			inputAccountView.setText("");
		} else if (R.id.clean_password_view == v.getId()) {
			inputPasswordView.setText("");
		} else if (R.id.send_captcha_view == v.getId()) {
			sendCaptcha();
		} else if (R.id.switch_password_visibility_view == v.getId()) {
			togglePassword();
		} else if (R.id.agreement_view == v.getId()) {
			// 切换协议勾选状态
			agreementView.setSelected(!agreementView.isSelected());
		} else if (R.id.confirm_view == v.getId()) {
			register();
		}
	}

	/**
	 * Checks run in a fixed order: fast-click guard, agreement, empty fields, email format,
	 * password format. The first failure shows a toast and stops, and the presenter is called only
	 * when all pass.
	 */
	private void register() {
		if (ClickUtils.isFastClick()) {
			// 快速点击无效
			return;
		}
		String account = inputAccountView.getEditableText().toString();
		String captcha = inputCaptchaView.getEditableText().toString();
		String password = inputPasswordView.getEditableText().toString();
		if (!agreementView.isSelected()) {
			String tipMsg = mActivity.getString(R.string.fenredor_illegal_agree_agreement);
			ToastUtils.show(mActivity, tipMsg);
			return;
		}
		// These start and button events fire before the field checks, so they are recorded even
		// when validation then fails. The email is masked by DesensitizedUtils before it is
		// reported.
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
				TrackEvent.RegisterAccountStart.eventId,
				TrackEvent.RegisterAccountStart.eventDesc,
				new String[]{"emailaddress", DesensitizedUtils.email(account)});
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
			TrackEvent.XGSRegisterFenredorButton.eventId,
			TrackEvent.XGSRegisterFenredorButton.eventDesc
		);
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(password)) {
			String tipMsg = mActivity.getString(R.string.fenredor_illegal_empty_account_captcha_password);
			ToastUtils.show(mActivity, tipMsg);
			return;
		}
		if (!VerifyUtils.verifyEmail(account)) {
			String tipMsg = mActivity.getString(R.string.fenredor_illegal_account);
			ToastUtils.show(mActivity, tipMsg);
			return;
		}
		if (!VerifyUtils.verifyPassword(password)) {
			String tipMsg = mActivity.getString(R.string.fenredor_illegal_password);
			ToastUtils.show(mActivity, tipMsg);
			return;
		}

		// These events are reached only after every local check has passed, just before the
		// request goes to the presenter.
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
				TrackEvent.XGSRegisterFenredorVerifyPwdOk.eventId,
				TrackEvent.XGSRegisterFenredorVerifyPwdOk.eventDesc
		);
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
				TrackEvent.XGSRegisterFenredorSubmit.eventId,
				TrackEvent.XGSRegisterFenredorSubmit.eventDesc
		);
		mPresenter.register(account, captcha, password);
	}

	/**
	 * This does not send the captcha itself. It validates the email and starts the second
	 * verification; the presenter request comes later from onVerifySuccess.
	 */
	private void sendCaptcha() {
		if (ClickUtils.isFastClick()) {
			// 快速点击无效
			return;
		}

		TrackEventReporter.getInstance().trackWhaleSdkEvent(
			TrackEvent.XGSRegisterFenredorSendCaptchaBegin.eventId,
			TrackEvent.XGSRegisterFenredorSendCaptchaBegin.eventDesc
		);

		// 事件：开始验证邮箱地址
		KSReporter.getInstance().ksRegisterVerifyEmailBegin();
		String account = inputAccountView.getEditableText().toString();

		// An empty account is reported as a failed email check but shows no toast, unlike the
		// invalid-format case below.
		if (TextUtils.isEmpty(account)) {
			// 事件：邮箱地址校验不通过
			KSReporter.getInstance().ksRegisterVerifyEmailFail(ErrorCode.OTHER_ERROR, "email is empty");
			TrackEventReporter.getInstance().trackWhaleSdkEvent(
				TrackEvent.XGSRegisterFenredorInvalidEmail.eventId,
				TrackEvent.XGSRegisterFenredorInvalidEmail.eventDesc
			);
			return;
		}
		if (!VerifyUtils.verifyEmail(account)) {
			String tipMsg = mActivity.getString(R.string.fenredor_illegal_account);
			ToastUtils.show(mActivity, tipMsg);
			// 事件：邮箱地址校验不通过
			KSReporter.getInstance().ksRegisterVerifyEmailFail(ErrorCode.OTHER_ERROR, tipMsg);
			TrackEventReporter.getInstance().trackWhaleSdkEvent(
				TrackEvent.XGSRegisterFenredorInvalidEmail.eventId,
				TrackEvent.XGSRegisterFenredorInvalidEmail.eventDesc
			);
			return;
		}

		// 事件：邮箱地址校验通过
		KSReporter.getInstance().ksRegisterVerifyEmailSuccess();

		// 事件：开始人机验证
		KSReporter.getInstance().ksRegisterEmailGeetestBegin();
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
			TrackEvent.XGSRegisterFenredorGeetestBegin.eventId,
			TrackEvent.XGSRegisterFenredorGeetestBegin.eventDesc
		);
		// Inherited from SecondVerifyDialog. This class reacts to its outcome in onVerifySuccess
		// and onVerifyFailure.
		secondVerify();
	}

	private void initInputView() {
		inputAccountView = (EditText) findViewById(R.id.input_account_view);
		inputPasswordView = (EditText) findViewById(R.id.input_password_view);
		inputCaptchaView = (EditText) findViewById(R.id.input_captcha_view);
		final ImageView cleanAccountView = (ImageView) findViewById(R.id.clean_account_view);
		final View passwordFunView = findViewById(R.id.password_fun_layout);
		View cleanPasswordView = findViewById(R.id.clean_password_view);
		cleanAccountView.setOnClickListener(this);
		cleanPasswordView.setOnClickListener(this);
		// Account changes show or hide the clear icon, toggle the send button and recheck the
		// register button. Empty text gives a hidden icon and both buttons disabled.
		inputAccountView.addTextChangedListener(new TextWatcher() {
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
				updateEnableRegisterButton();
				updateSendCaptchaButton();
			}
		});
		inputCaptchaView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateEnableRegisterButton();
			}
		});
		// The password clear and visibility controls share one layout that is hidden while the
		// password is empty.
		inputPasswordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					passwordFunView.setVisibility(View.GONE);
				} else {
					passwordFunView.setVisibility(View.VISIBLE);
				}
				updateEnableRegisterButton();
			}
		});
	}

	/**
	 * The overlay is stretched to the current decor height so it covers the whole dialog.
	 */
	@Override
	public void showLoading() {
		ViewGroup.LayoutParams loadingViewLayoutParams = loadingView.getLayoutParams();
		loadingViewLayoutParams.height = getWindow().getDecorView().getHeight();
		loadingView.setLayoutParams(loadingViewLayoutParams);
		// Setting a listener makes the overlay clickable, so taps are consumed while loading and
		// do not reach the controls beneath.
		loadingView.setOnClickListener(this);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void beginCountDown() {
		// Only clickability is turned off during the countdown. The enabled state is still driven
		// by the account watcher, so the view stays disabled-looking only if the account is empty.
		sendCaptchaView.setClickable(false);
	}

	@Override
	public void updateCountDown(long timeLeft) {
		// The remaining time fills the format argument of the resend string, e.g. 60 and then 59
		// as the presenter ticks.
		String value = mActivity.getString(R.string.fenredor_resend_captcha, timeLeft);
		sendCaptchaView.setText(value);
	}

	@Override
	public void endCountDown() {
		sendCaptchaView.setClickable(true);
		// Restores the original label replaced by updateCountDown and makes the button clickable
		// again.
		sendCaptchaView.setText(mActivity.getString(R.string.fenredor_send_captcha));
	}

	@Override
	public void showErrorToast(int code, String message) {
		ToastUtils.show(mActivity, message);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The presenter is destroyed on every dismiss path (close button, "login now" link or a
		// direct call), after the window is removed.
		mPresenter.destroy();
	}

	private void togglePassword() {
		// 切换显示/隐藏密码
		isShowPassWord = !isShowPassWord;
		// setInputType moves the cursor, so the selection is saved first and restored after. For
		// example, a cursor at 5 in an 8-character password stays at 5.
		int endIndex = inputPasswordView.getSelectionEnd();
		int startIndex = inputPasswordView.getSelectionStart();
		inputPasswordView.setInputType(
				InputType.TYPE_CLASS_TEXT | (isShowPassWord ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD));
		inputPasswordView.setSelection(startIndex, endIndex);
		if (isShowPassWord) {
			switchPasswordVisibilityView.setImageResource(R.drawable.fenredor_show_password);
		} else {
			switchPasswordVisibilityView.setImageResource(R.drawable.fenredor_hide_password);
		}
	}

	/**
	 * Enables register only when account, captcha and password are all non-empty; format checks
	 * are left to register().
	 */
	private void updateEnableRegisterButton() {
		String account = inputAccountView.getEditableText().toString();
		String captcha = inputCaptchaView.getEditableText().toString();
		String password = inputPasswordView.getEditableText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(password)) {
			registerView.setEnabled(false);
		} else {
			registerView.setEnabled(true);
		}
	}

	/**
	 * The account watcher calls this right after setting the same state, so both paths agree:
	 * enabled exactly when the account is non-empty.
	 */
	private void updateSendCaptchaButton() {
		String account = inputAccountView.getEditableText().toString();
		sendCaptchaView.setEnabled(!TextUtils.isEmpty(account));
	}

	/**
	 * The token from the second verification is passed with the current account text. If the user
	 * edited the field during verification, the edited value is used.
	 */
	@Override
	protected void onVerifySuccess(String token) {
		// 事件：人机验证成功
		KSReporter.getInstance().ksRegisterEmailGeetestSuccess();
		TrackEventReporter.getInstance().trackWhaleSdkEvent(
			TrackEvent.XGSRegisterFenredorGeetestSuccess.eventId,
			TrackEvent.XGSRegisterFenredorGeetestSuccess.eventDesc
		);

		String account = inputAccountView.getEditableText().toString();
		mPresenter.sendCaptcha(account, SendCaptchaType.register, token);
		// The Chinese label means "register" and tags the send-captcha event with this flow.
		TrackEventReporter.getInstance().trackSendCaptchaEvent("注册");
	}

	@Override
	protected void onVerifyFailure(String message) {
		// 事件：人机验证失败
		KSReporter.getInstance().ksRegisterEmailGeetestFail(ErrorCode.OTHER_ERROR, message);
		// One failed verification is reported as both a human-verification failure and an
		// email-verification failure, with the same message.
		KSReporter.getInstance().ksRegisterVerifyEmailFail(ErrorCode.OTHER_ERROR, message);
	}

	/**
	 * 用户协议和个人隐私保护政策
	 */
	private void initPrivacyView() {
		try {
			TextView privacyView = (TextView) findViewById(R.id.privacy_view);
			String privacyString = mActivity.getString(R.string.fenredor_load_password_read_and_agree);
			String specificPrivacy = mActivity.getString(R.string.fenredor_load_password_privacy);
			// Two separate spans are built over one string. If either substring is missing,
			// indexOf gives -1, setSpan throws, and the catch leaves the view without the styled
			// text.
			int privacyStartIndex = privacyString.indexOf(specificPrivacy);
			SpannableString spannableString = new SpannableString(privacyString);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					FenredorLog.i("", "click privacy policy");
					// The agreement address is read from config data at click time rather than
					// when the dialog opens.
					String userAgreementString = DataManager.getInstance().getConfigData().getPlatformPrivacyAgreement();
					AgreementUtils.showAgreement(mActivity, userAgreementString);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(true);
					ds.setColor(mActivity.getResources().getColor(R.color.ks_yellow));
				}

			}, privacyStartIndex, privacyStartIndex + specificPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			String specificProtectPolicy = mActivity.getString(R.string.fenredor_user_protection);
			// This span opens the platform user agreement, not the privacy agreement opened by the
			// first span.
			int userProtectPolicyIndex = privacyString.indexOf(specificProtectPolicy);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					FenredorLog.i("", "click user agreement");
					String userAgreementString = DataManager.getInstance().getConfigData().getPlatformUserAgreement();
					AgreementUtils.showAgreement(mActivity, userAgreementString);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(true);
					ds.setColor(mActivity.getResources().getColor(R.color.ks_yellow));
				}

			}, userProtectPolicyIndex, userProtectPolicyIndex + specificProtectPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			privacyView.setText(spannableString);
			// LinkMovementMethod is required for the ClickableSpan taps to reach their onClick
			// handlers.
			privacyView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
