/*
 * Shows a login dialog that offers three ways in: email and password entry, one-tap login as a
 * saved account, and a row of third-party channels. Each choice is passed to the presenter. The
 * static startDialog methods pack the switch-account flag, the mode and an optional email into a
 * Bundle, and onCreate reads them back, loads the saved accounts and builds the views. The
 * presenter answers through the LoginViewApi methods, which toggle loading, show toasts, close the
 * dialog, change the mode or turn on second verification. Every mode change goes back through
 * initViews or initLoginModeView, so what is visible follows loginMode. Most login paths first
 * require the agreement box to be checked, but only when the server config supplies both agreement
 * links.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.decoration.CustomDecoration;
import com.velberia.fenredor.android.dialog.adapter.LoginByThirdPartyAdapter;
import com.velberia.fenredor.android.dialog.base.SecondVerifyDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.presenter.FenredorLoginPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorLoginPresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AgreementUtils;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.RSAUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.TimeFormatUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.utils.ViewUtils;
import com.velberia.fenredor.android.view.LoginHistoryMenu;
import com.velberia.fenredor.android.view.LoginViewApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Extends SecondVerifyDialog so that secondVerify() ends in onVerifySuccess or onVerifyFailure.
 * One onClick handles every clickable view that initViews registers.
 */
public class FenredorAccountLoginDialog extends SecondVerifyDialog implements LoginViewApi, View.OnClickListener {
    /**
     * These keys are written by startDialog and read by onCreate. If one side is renamed, the
     * reader silently falls back to its defaults.
     */
    private static final String EXTRA_IS_SWITCH_ACCOUNT = "isSwitchAccount";
    private static final String EXTRA_LOGIN_MODE = "loginMode";
    private static final String EXTRA_TEMP_EMAIL = "tempEmail";
    /**
     * This flag is static, so a value set through enableSecondVerify by one dialog is seen by
     * every later instance until it is changed again. It decides whether accountLogin calls
     * secondVerify before logging in.
     */
    private static boolean enableSecondVerify;
    /**
     * The presenter is built with this dialog as its view, so its callbacks land in the
     * LoginViewApi methods below. It is destroyed in dismiss.
     */
    private final FenredorLoginPresenterApi presenterApi;
    private EditText inputAccountView;
    private EditText inputPasswordView;
    private TextView loginBtn;
    private ImageView switchPasswordVisibilityView;
    private ProgressBar mProgressBar;
    /**
     * Flipped by togglePassword, which derives both the password input type and the eye icon from
     * it.
     */
    private boolean isShowPassWord;
    /**
     * The saved account shown in the history row, and the one used for token login in any mode
     * other than INPUT_LOGIN. It is null when there are no saved accounts, and then
     * initHistoryView does nothing.
     */
    private FenredorHistoryUser lastRecentlyUser;
    /**
     * True when the dialog was opened to switch accounts. In that case closing sends no cancel
     * callback, and the agreement box starts checked on every initViews pass.
     */
    private boolean isSwitchAccount;
    private ImageView agreementView;
    private View lastLoginUser;
    private TextView lastLoginTimeView;
    private LoginHistoryMenu loginHistoryMenu;
    private TextView accountNameView;
    private ViewGroup loginByEmailLayout;
    private ViewGroup loginByThirdPartyLayout;
    private View inputLayout;
    private View historyLayout;
    private View maskView;
    private View largeLoadingView;
    private View thirdLoginDividerView;
    /**
     * The current mode drives initLoginModeView, the list choice in initRecyclerView, the large
     * indicator in showLoading and the branch taken in accountLogin.
     */
    private LoginMode loginMode;
    private String tempEmail;

    public FenredorAccountLoginDialog(Activity pActivity, Bundle pBundle) {
        super(pActivity, pBundle);
        presenterApi = new FenredorLoginPresenter(mActivity, this);
        isShowPassWord = false;
        // This default lasts only until onCreate reads the mode from the Bundle.
        loginMode = LoginMode.INPUT_LOGIN;
    }

    /**
     * Opens the dialog for a first login with manual input and no prefilled email.
     */
    public static void startDialog(Activity activity) {
        startDialog(activity, false, LoginMode.INPUT_LOGIN);
    }

    public static void startDialog(Activity activity, boolean isSwitchAccount, LoginMode loginMode) {
        startDialog(activity, isSwitchAccount, loginMode, "");
    }

    /**
     * Returns without showing anything when the activity is null or ClickUtils reports a fast
     * repeat tap, so a double tap does not open two dialogs. The dialog is built and shown inside
     * runOnUiThread, so callers need not be on the UI thread.
     */
    public static void startDialog(final Activity activity, final boolean isSwitchAccount, final LoginMode loginMode, final String email) {
        if (activity == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean(EXTRA_IS_SWITCH_ACCOUNT, isSwitchAccount);
                // The mode travels as its type string. For example, THIRD_PARTY_PRIORITY is stored
                // as "third_party_Priority", and LoginMode.valueOfString maps it back in onCreate.
                bundle.putString(EXTRA_LOGIN_MODE, loginMode.toString());
                bundle.putString(EXTRA_TEMP_EMAIL, email);
                FenredorAccountLoginDialog loginDialog = new FenredorAccountLoginDialog(activity, bundle);
                loginDialog.show();
            }
        });
    }

    //region Login View Api
    @Override
    public void showLoading() {
        // The progress bar takes the login button's place, so the button cannot be tapped again
        // while a request runs.
        mProgressBar.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.GONE);
        // Stretches the mask to the full decor view height. The mask has a click listener but no
        // matching branch in onClick, so it absorbs taps meant for the controls beneath it until
        // hideLoading hides it.
        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
        layoutParams.height = getWindow().getDecorView().getHeight();
        maskView.setLayoutParams(layoutParams);
        maskView.setVisibility(View.VISIBLE);
        // The large indicator appears only in THIRD_PARTY_PRIORITY, which is the one mode where
        // initLoginModeView hides loginByEmailLayout.
        if (loginMode == LoginMode.THIRD_PARTY_PRIORITY) {
            largeLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Resets all four views whatever the mode, so it undoes showLoading even if the mode
        // changed in between.
        mProgressBar.setVisibility(View.GONE);
        loginBtn.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        largeLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String pMessage) {
        ToastUtils.show(mActivity, pMessage);
    }

    @Override
    public void closeView() {
        // Goes through the overridden dismiss, so the presenter is destroyed as well.
        dismiss();
    }

    @Override
    public void switchLoginMode(LoginMode loginMode, String email) {
        // Lets the presenter change the layout mid-session. initViews rebuilds visibility, the
        // lists and the history row from the new mode, and a non-empty email is written into the
        // account field.
        this.loginMode = loginMode;
        this.tempEmail = email;
        initViews();
    }

    @Override
    public void enableSecondVerify(boolean enabled) {
        // Writes the shared static flag, not a per-instance value.
        enableSecondVerify = enabled;
    }
    //endregion

    //region Second Verify
    @Override
    protected void onVerifySuccess(String token) {
        // Reads the fields when verification succeeds, not when the button was tapped. The
        // password is sent RSA-encrypted together with the verification token, while the direct
        // path in accountLogin sends an empty token instead.
        String account = inputAccountView.getEditableText().toString();
        String password = inputPasswordView.getEditableText().toString();
        presenterApi.loginByEmail(account, RSAUtils.encryptByPublicKey(password), token);
    }

    @Override
    protected void onVerifyFailure(String message) {
    }
    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginOpen.eventId,
                TrackEvent.XGLoginOpen.eventDesc);
        setContentView(R.layout.ks_dialog_layout_account_login);

        // A missing or unknown mode string falls back to INPUT_LOGIN through valueOfString. A
        // missing email leaves tempEmail null, which initInputView treats as empty.
        isSwitchAccount = mBundle.getBoolean(EXTRA_IS_SWITCH_ACCOUNT, false);
        loginMode = LoginMode.valueOfString(mBundle.getString(EXTRA_LOGIN_MODE));
        tempEmail = mBundle.getString(EXTRA_TEMP_EMAIL);

        // The history must be loaded before initViews, because initHistoryView reads
        // lastRecentlyUser.
        initHistoryUsers();
        initViews();
        KSReporter.getInstance().ksOpenLoginPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the close button, so the cancel callback and the
        // close tracking fire. Returning true marks the event as handled instead of passing it to
        // the default dialog handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    private void initHistoryUsers() {
        // Element 0 of the list from LoginManager becomes the shown account. A null or empty list
        // clears the field, so a deleted account does not stay selected.
        List<FenredorHistoryUser> fenredorHistoryUsers = LoginManager.getInstance().getHistoryUsers();
        if (fenredorHistoryUsers != null && fenredorHistoryUsers.size() > 0) {
            lastRecentlyUser = fenredorHistoryUsers.get(0);
        }else{
            lastRecentlyUser = null;
        }
    }

    /**
     * Runs on create and again after every mode switch or history change. Each pass looks the
     * views up again, re-registers listeners and resets the agreement box and both lists from the
     * current fields.
     */
    private void initViews() {
        findViewById(R.id.lyt_close).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.lyt_login_type_account_register).setOnClickListener(this);

        lastLoginUser = findViewById(R.id.lyt_last_login_user);
        lastLoginUser.setOnClickListener(this);

        mProgressBar = findViewById(R.id.progress);
        agreementView = findViewById(R.id.iv_agreement);
        inputLayout = findViewById(R.id.lyt_input);
        historyLayout = findViewById(R.id.lyt_history_users);
        accountNameView = findViewById(R.id.tv_history_account);
        lastLoginTimeView = findViewById(R.id.tv_history_lastLoginTime);
        loginByEmailLayout = findViewById(R.id.lyt_login_by_email);
        loginByThirdPartyLayout = findViewById(R.id.lyt_login_by_third_party);

        maskView = findViewById(R.id.mask_ly);
        thirdLoginDividerView = findViewById(R.id.divider_view);
        largeLoadingView = findViewById(R.id.login_loading);
        maskView.setOnClickListener(this);

        // Must run after the layout fields above are bound, because it sets their visibility.
        initLoginModeView();
        initInputView();

        loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);

        agreementView.setOnClickListener(this);
        // Reset on every pass, so after a mode switch the box is pre-checked again only for
        // switch-account opens.
        agreementView.setSelected(isSwitchAccount);
        initPrivacyView();

        initRecyclerView();
        initHistoryView();
    }

    private void initLoginModeView() {
        // AUTO_LOGIN shows the saved account instead of the inputs, and INPUT_LOGIN shows the
        // inputs. Both of these keep the email section and hide the priority list.
        // THIRD_PARTY_PRIORITY shows the inputs and the priority list but hides the email section.
        switch (loginMode) {
            case AUTO_LOGIN:
                inputLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                loginByEmailLayout.setVisibility(View.VISIBLE);
                loginByThirdPartyLayout.setVisibility(View.GONE);
                thirdLoginDividerView.setVisibility(View.VISIBLE);
                break;
            case INPUT_LOGIN:
                inputLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                loginByEmailLayout.setVisibility(View.VISIBLE);
                loginByThirdPartyLayout.setVisibility(View.GONE);
                thirdLoginDividerView.setVisibility(View.VISIBLE);
                break;
            case THIRD_PARTY_PRIORITY:
                inputLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                loginByEmailLayout.setVisibility(View.GONE);
                loginByThirdPartyLayout.setVisibility(View.VISIBLE);
                // The divider is hidden when the presenter has no third-party channels for this
                // mode, since there is nothing for it to separate.
                if (presenterApi.getThirdPartyModeThirdLoginType().isEmpty()) {
                    thirdLoginDividerView.setVisibility(View.GONE);
                } else {
                    thirdLoginDividerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void initHistoryView() {
        // With no saved account the history row keeps its layout text, and loginHistoryMenu is
        // left as it was, possibly null.
        if (lastRecentlyUser == null) {
            return;
        }
        // A new menu is built on each pass, so its listener acts on the dialog's current state.
        loginHistoryMenu = new LoginHistoryMenu(mActivity);

        accountNameView.setText(lastRecentlyUser.getAccount());
        loginHistoryMenu.setMenuListener(new LoginHistoryMenu.HistoryMenuListener() {
            @Override
            public void switchAccount() {
                // Leaving the saved account means switching to manual entry.
                loginMode = LoginMode.INPUT_LOGIN;
                initViews();
            }

            @Override
            public void selectedUser(FenredorHistoryUser user) {
                // The chosen account replaces the shown one but the mode is unchanged, so in
                // AUTO_LOGIN the login button now uses that account's token.
                lastRecentlyUser = user;
                initViews();
            }

            @Override
            public void deleteUser(FenredorHistoryUser user) {
                // Reloads the list and takes its new first entry. If no account remains, the
                // dialog falls back to INPUT_LOGIN because there is nothing to show.
                initHistoryUsers();
                if(lastRecentlyUser == null){
                    loginMode = LoginMode.INPUT_LOGIN;
                }
                initViews();
                // 如果删除的用户信息和当前用户一样 则退出登录
                UserInfo currentUserInfo = LoginManager.getInstance().getUserInfo();
                // Compares the current user's email with the deleted entry's account name.
                if (currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.getEmail())
                        && currentUserInfo.getEmail().equals(user.getAccount())) {
                    LoginManager.getInstance().logout();
                }
            }
        });

        // The last login time comes from the entry itself and is formatted by TimeFormatUtils with
        // the activity as context.
        lastLoginTimeView.setText(TimeFormatUtils.getFormatLoginTime(mActivity, lastRecentlyUser.getLastLoginTime()));
    }

    private void initInputView() {
        inputAccountView = findViewById(R.id.et_account);
        inputPasswordView = findViewById(R.id.et_password);
        switchPasswordVisibilityView = findViewById(R.id.iv_switch_password);
        switchPasswordVisibilityView.setOnClickListener(this);

        ImageView cleanAccountView = findViewById(R.id.iv_clean_account);
        View passwordFunView = findViewById(R.id.ll_pass);
        cleanAccountView.setOnClickListener(this);
        findViewById(R.id.iv_clean_password).setOnClickListener(this);

        // Prefills only a non-empty email. The check below then sets the clear button to match
        // whatever text the field holds.
        if (!TextUtils.isEmpty(tempEmail)) {
            inputAccountView.setText(tempEmail);
        }

        if (TextUtils.isEmpty(inputAccountView.getEditableText().toString())) {
            cleanAccountView.setVisibility(View.GONE);
        } else {
            cleanAccountView.setVisibility(View.VISIBLE);
        }

        // Shows the account clear button only while the field has text.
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
                } else {
                    cleanAccountView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows the password function row, with the clear and eye buttons, only while the password
        // field has text.
        inputPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    passwordFunView.setVisibility(View.GONE);
                } else {
                    passwordFunView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * True when the config is missing or either agreement link is empty. In that case the
     * agreement row is hidden and every agreement gate is skipped. For example, an empty privacy
     * link alone turns the check off.
     */
    private boolean isDisableAgreement() {
        ConfigData configData = DataManager.getInstance().getConfigData();
        return configData == null || TextUtils.isEmpty(configData.getUserAgreement()) || TextUtils.isEmpty(configData.getPrivacyAgreement());
    }

    private void initPrivacyView() {
        try {
            ViewGroup agreementLayout = findViewById(R.id.ll_agreement);
            TextView privacyView = findViewById(R.id.tv_privacy);

            // 是否需要隐藏
            agreementLayout.setVisibility(isDisableAgreement() ? View.GONE : View.VISIBLE);

            // 隐私政策
            String privacyText = mActivity.getString(R.string.xg_login_agreement);
            // Each clickable range is found by searching for its word inside the full sentence. If
            // a word is absent, indexOf gives -1, setSpan throws, and the catch below leaves the
            // text view unchanged.
            String privacyWord = mActivity.getString(R.string.xg_login_word_privacy);
            int privacyStart = privacyText.indexOf(privacyWord);
            SpannableString content = new SpannableString(privacyText);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    FenredorLog.i("", "click privacy policy");
                    // The link is read at click time, so it reflects whatever config is current
                    // then.
                    String privacyAgreement = DataManager.getInstance().getConfigData().getPrivacyAgreement();
                    AgreementUtils.showAgreement(mActivity, privacyAgreement);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Adds an underline and the link color on top of the default ClickableSpan
                    // drawing.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(mActivity.getResources().getColor(R.color.ks_content_link));
                }
            }, privacyStart, privacyStart + privacyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 用户协议
            String userProtocol = mActivity.getString(R.string.xg_login_word_protocol);
            // The user agreement span is found the same way as the privacy span, in the same
            // sentence.
            int protocolStart = privacyText.indexOf(userProtocol);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    FenredorLog.i("", "click user agreement");
                    String agreement = DataManager.getInstance().getConfigData().getUserAgreement();
                    AgreementUtils.showAgreement(mActivity, agreement);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(mActivity.getResources().getColor(R.color.ks_content_link));
                }
            }, protocolStart, protocolStart + userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyView.setText(content);
            // Without LinkMovementMethod, touches on the spans would not reach their onClick.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        List<LoginType> loginTypes;

        // THIRD_PARTY_PRIORITY uses the presenter's list for that mode, and every other mode uses
        // getThirdLoginType(true).
        if (LoginMode.THIRD_PARTY_PRIORITY == loginMode) {
            loginTypes = presenterApi.getThirdPartyModeThirdLoginType();
        } else {
            loginTypes = presenterApi.getThirdLoginType(true);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_login);

        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }
        // A horizontal row with a drawable divider between items. requireNonNull fails at once if
        // the drawable cannot be loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        CustomDecoration dividerItem = new CustomDecoration(mActivity, LinearLayoutManager.HORIZONTAL, false);
        Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(mActivity, R.drawable.ks_login_type_divider));
        dividerItem.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItem);
        Adapter adapter = new Adapter(mActivity, loginTypes);
        // Items go through thirdLogin, which applies the agreement gate.
        adapter.setOnItemClickListener((view, item) -> {
            FenredorLog.i("", "item click, login type:" + item.getName());
            thirdLogin(item.getName());
        });
        recyclerView.setAdapter(adapter);

        // This second list is filled only when the presenter reports third-party priority,
        // whatever the current loginMode. Whether its container shows is decided by
        // initLoginModeView.
        if (presenterApi.isThirdPartyPriority()) {
            RecyclerView priorityRecyclerView = findViewById(R.id.rv_login_by_third_party);
            priorityRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            CustomDecoration priorityDividerItem = new CustomDecoration(mActivity, LinearLayoutManager.HORIZONTAL, false);
            Drawable priorityDrawable = Objects.requireNonNull(ContextCompat.getDrawable(mActivity, R.drawable.ks_login_by_third_party_divider));
            priorityDividerItem.setDrawable(priorityDrawable);
            priorityRecyclerView.addItemDecoration(priorityDividerItem);
            List<LoginType> priorityLoginTypes = presenterApi.getPriorityThirdLoginType();
            LoginByThirdPartyAdapter priorityAdapter = new LoginByThirdPartyAdapter(mActivity, priorityLoginTypes);
            priorityAdapter.setOnItemClickListener((view, item) -> {
                FenredorLog.i("", "LoginByThirdPartyView item click, login type:" + item.getName());
                // The EMAIL entry does not log in. After the agreement gate it switches to
                // INPUT_LOGIN and hides the agreement row, since the check has passed or is not
                // required. It then rebuilds the mode views and the lists.
                if (FenredorChannelType.EMAIL.toString().equals(item.getName())) {
                    if (!isDisableAgreement() && !agreementView.isSelected()) {
                        ToastUtils.show(mActivity, mActivity.getString(R.string.xg_dialog_agreement_tips));
                        return;
                    }
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGFenredorButton.eventId,
                            TrackEvent.XGFenredorButton.eventDesc);
                    loginMode = LoginMode.INPUT_LOGIN;
                    findViewById(R.id.ll_agreement).setVisibility(View.GONE);
                    initLoginModeView();
                    initRecyclerView();
                } else {
                    // Any other channel goes through thirdLogin, which checks the agreement again.
                    thirdLogin(item.getName());
                }
            });
            priorityRecyclerView.setAdapter(priorityAdapter);
        }
    }

    private void thirdLogin(String channel) {
        // The start event is tracked before the agreement gate, so blocked attempts are still
        // recorded.
        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountStart.eventId,
                TrackEvent.LoginAccountStart.eventDesc, channel, null, null);
        if (!isDisableAgreement() && !agreementView.isSelected()) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.xg_dialog_agreement_tips));
            return;
        }
        presenterApi.loginByThirdChannel(channel);
    }

    private void accountLogin() {
        if (!isDisableAgreement() && !agreementView.isSelected()) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.xg_dialog_agreement_tips));
            return;
        }

        // Tracked after the agreement gate but before input validation, so attempts that fail
        // validation still count as starts.
        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountStart.eventId,
                TrackEvent.LoginAccountStart.eventDesc, FenredorChannelType.EMAIL.toString(),
                inputAccountView.getEditableText().toString(), null);
        if (LoginMode.INPUT_LOGIN == loginMode) {
            KSReporter.getInstance().ksEmailLoginBegin();
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorBegin.eventId,
                    TrackEvent.XGSLoginFenredorBegin.eventDesc);
            String account = inputAccountView.getEditableText().toString();
            String password = inputPasswordView.getEditableText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.xg_account_can_not_empty_tips));
                KSReporter.getInstance().ksEmailLoginFail(ErrorCode.OTHER_ERROR, "account or password is empty");
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorFailAccpwdError.eventId,
                        TrackEvent.XGSLoginFenredorFailAccpwdError.eventDesc);
                return;
            } else if (!VerifyUtils.verifyEmail(account)) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.xg_account_format_tips));
                KSReporter.getInstance().ksEmailLoginFail(ErrorCode.OTHER_ERROR, mActivity.getString(R.string.xg_account_format_tips));
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSLoginFenredorFailAccpwdError.eventId,
                        TrackEvent.XGSLoginFenredorFailAccpwdError.eventDesc);
                return;
            }
            // With second verification on, the login is deferred to onVerifySuccess, which reads
            // the fields again.
            if (enableSecondVerify) {
                secondVerify();
                return;
            }

            presenterApi.loginByEmail(account, RSAUtils.encryptByPublicKey(password), "");
        } else {
            // AUTO_LOGIN and THIRD_PARTY_PRIORITY both end here and log in as the saved account
            // through its token.
            presenterApi.loginByToken(lastRecentlyUser, FenredorChannelType.EMAIL);
        }

    }

    /**
     * Each branch tests its own view id, so only the matching action runs. Clicks on the loading
     * mask match no branch and do nothing.
     */
    @Override
    public void onClick(View view) {
        if (R.id.lyt_close == view.getId()) {
            handleClose();
        }
        if (R.id.btn_login == view.getId()) {
            accountLogin();
        }
        if (R.id.iv_clean_account == view.getId()) {
            inputAccountView.setText("");
        }
        if (R.id.iv_clean_password == view.getId()) {
            inputPasswordView.setText("");
        }
        if (R.id.tv_forget_password == view.getId()) {
            handleForgetPwd();
        }
        if (R.id.lyt_login_type_account_register == view.getId()) {
            handleRegister();
        }
        if (R.id.iv_switch_password == view.getId()) {
            togglePassword();
        }
        if (R.id.lyt_last_login_user == view.getId()) {
            showHistoryUsers();
        }

        // The tracking event fires when the box was checked before the tap, that is, on taps that
        // clear it, because the flip happens afterwards.
        if (R.id.iv_agreement == view.getId()) {
            if (agreementView.isSelected()) {
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyChecked.eventId,
                        TrackEvent.XGPrivacyChecked.eventDesc);
            }
            agreementView.setSelected(!agreementView.isSelected());
        }
    }

    /**
     * Shared by the close button and the back key.
     */
    private void handleClose() {
        // 如果不是第一次登录，则取消登录不回调
        if (!isSwitchAccount) {
            CallbackManager.getInstance().onLoginCancel();
        }
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginClose.eventId, TrackEvent.XGLoginClose.eventDesc);
        dismiss();
    }

    private void showHistoryUsers() {
        // 调整弹窗的宽度，与输入框等宽
        loginHistoryMenu.setWidth(lastLoginUser.getWidth());
        // Drops the menu 2dp below the row. The menu exists only if initHistoryView built it,
        // which requires a saved account.
        loginHistoryMenu.show(lastLoginUser, 0, ViewUtils.dp2px(mActivity, 2.0F));
    }

    private void togglePassword() {
        isShowPassWord = !isShowPassWord;

        // Changing the input type resets the cursor, so the selection is read first and restored
        // afterwards.
        int selectionEnd = inputPasswordView.getSelectionEnd();
        int selectionStart = inputPasswordView.getSelectionStart();

        // Combines the text class with either the visible or the hidden password variation,
        // depending on the new state.
        inputPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | (isShowPassWord ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        inputPasswordView.setSelection(selectionStart, selectionEnd);

        if (isShowPassWord) {
            switchPasswordVisibilityView.setImageResource(R.drawable.ic_show_password);
        } else {
            switchPasswordVisibilityView.setImageResource(R.drawable.ic_hidden_password);
        }
    }

    /**
     * Tracks two events and opens the registration dialog without dismissing this one.
     */
    private void handleRegister() {
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGSRegisterFenredorBegin.eventId,
                TrackEvent.XGSRegisterFenredorBegin.eventDesc);
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.RegisterAccountBefore.eventId,
                TrackEvent.RegisterAccountBefore.eventDesc);
        FenredorRegisterDialog.startDialog(mActivity);
    }

    private void handleForgetPwd() {
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ForgetPwd.eventId,
                TrackEvent.ForgetPwd.eventDesc);
        // Forgot-password is also gated on the agreement, after its tracking event.
        if (!isDisableAgreement() && !agreementView.isSelected()) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.xg_dialog_agreement_tips));
            return;
        }

        FenredorVerificationDialog.startDialog(mActivity, FenredorVerificationDialog.VerifyType.FORGET_PASSWORD);
    }

    @Override
    public void dismiss() {
        // Every close path, closeView and handleClose alike, ends here, so the presenter is
        // released each time the dialog closes.
        super.dismiss();
        presenterApi.destroy();
    }

    /**
     * Each mode carries the string used in the Bundle, and toString returns that string rather
     * than the constant name.
     */
    public enum LoginMode {
        INPUT_LOGIN("input_login"),
        AUTO_LOGIN("auto_login"),
        THIRD_PARTY_PRIORITY("third_party_Priority");

        private final String type;

        LoginMode(String loginMode) {
            type = loginMode;
        }

        /**
         * Matches the type strings exactly, including case. Null or any other value gives
         * INPUT_LOGIN; for example, a lower-case "third_party_priority" falls back to INPUT_LOGIN.
         */
        public static LoginMode valueOfString(String loginMode) {
            if ("auto_login".equals(loginMode)) {
                return AUTO_LOGIN;
            } else if ("input_login".equals(loginMode)) {
                return INPUT_LOGIN;
            } else if ("third_party_Priority".equals(loginMode)) {
                return THIRD_PARTY_PRIORITY;
            }
            return INPUT_LOGIN;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * Adapter for the main channel row. It copies the given list into its own ArrayList, so later
     * changes to the caller's list do not reach it.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final Context context;
        private final List<LoginType> list = new ArrayList<>();
        private OnItemClickListener listener;

        public Adapter(Context context, List<LoginType> loginChannels) {
            this.context = context;
            this.list.clear();
            this.list.addAll(loginChannels);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.listener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ks_layout_login_type_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LoginType loginType = list.get(position);
            // The listener is looked up at click time, so one set after binding still applies. The
            // null check covers the case where none was set.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, list.get(position));
                }
            });
            holder.nameTV.setText(loginType.getName());
            // Each LoginType supplies its own label and icon resource.
            holder.loginIV.setImageResource(loginType.getResId());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        interface OnItemClickListener {
            void onItemClick(View view, LoginType channel);
        }
    }

    /**
     * Holds the label and icon views, looked up once per inflated item and then reused on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        ImageView loginIV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_channel_name);
            loginIV = itemView.findViewById(R.id.iv_channel_avatar);
        }

    }
}
