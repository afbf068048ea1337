/*
 * Shows a password-change form of three password fields in a dialog sized to 80% of the display
 * width and 88% of its height. Each field's text watcher shows or hides that field's eye-icon
 * layout and decides whether the confirm button is enabled, which needs all three fields to be
 * non-empty. On confirm, the new and confirmation entries must match and pass
 * VerifyUtils.verifyPassword. Only then are the current and new passwords encrypted with RSAUtils
 * and passed to the presenter. The presenter calls back through ChangePasswordViewApi to switch
 * the loading overlay and to toast errors, and dismiss destroys it.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.presenter.FenredorChangePasswordPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorChangePasswordPresenter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.RSAUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.utils.VerifyUtils;
import com.velberia.fenredor.android.view.ChangePasswordViewApi;

public class FenredorChangePasswordDialog extends BaseDialog implements View.OnClickListener, ChangePasswordViewApi {
    /**
     * Built when the dialog object is built, with this dialog as its view, so it already exists
     * before onCreate. dismiss destroys it, and nothing in this class creates a new one.
     */
    private final FenredorChangePasswordPresenterApi mPresenter = new FenredorChangePasswordPresenter(mActivity,this);
    private Button confirmButton;
    private EditText currentInputView;
    private EditText newInputView;
    private EditText confirmInputView;
    private View currentPasswordLayout;
    private View newPasswordLayout;
    private View confirmPasswordLayout;
    private View loadingView;
    //是否显示
    private boolean isShowCurrentPassWord = false;
    /**
     * All three flags start false to match the masked input type the fields start with. Each
     * toggle method flips its flag and derives both the input type and the icon from it.
     */
    private boolean isShowNewPassWord = false;
    private boolean isShowConfirmPassWord = false;

    public FenredorChangePasswordDialog(Activity activity) {
        super(activity);
    }

    /**
     * Dialogs must be created and shown on the UI thread, so the work is posted through
     * runOnUiThread and this can be called from any thread.
     */
    public static void startDialog(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FenredorChangePasswordDialog(activity).show();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The decor view gets its window layout params only when the window is added.
        // updateViewLayout also throws for a view that is not attached, so the resize happens here
        // and not in onCreate.
        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_dialog_change_password);
        // initViews runs after setContentView because every findViewById in it needs the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        // These seven views are the click targets. The three hide views are later cast to
        // ImageView in the toggle methods.
        findViewById(R.id.ks_dialog_change_password_pull_down_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_current_input_clear_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_new_input_clear_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_confirm_input_clear_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_current_password_hide_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_new_password_hide_view).setOnClickListener(this);
        findViewById(R.id.ks_dialog_change_password_confirm_password_hide_view).setOnClickListener(this);

        // Each layout holds a field's show/hide icon and is visible only while that field has
        // text.
        currentPasswordLayout = findViewById(R.id.ks_dialog_change_password_current_password_hide_view_layout);
        newPasswordLayout = findViewById(R.id.ks_dialog_change_password_new_password_hide_view_layout);
        confirmPasswordLayout = findViewById(R.id.ks_dialog_change_password_confirm_password_hide_view_layout);
        currentInputView = findViewById(R.id.ks_dialog_change_password_current_passwrod_input_view);
        newInputView = findViewById(R.id.ks_dialog_change_password_new_passwrod_input_view);
        confirmInputView = findViewById(R.id.ks_dialog_change_password_confirm_passwrod_input_view);
        confirmButton = findViewById(R.id.button_confirm);
        loadingView = findViewById(R.id.pleaseWaitLoadingView);
        // Setting a listener makes the overlay clickable, so while it is visible it takes taps
        // meant for the form beneath. onClick has no branch for its id, so those taps do nothing.
        loadingView.setOnClickListener(this);


        confirmButton.setOnClickListener(this);
        currentInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a field through its clear button calls setText(""), which also fires
                // this watcher. That hides the icon layout and disables the confirm button.
                if (TextUtils.isEmpty(s)){
                    currentPasswordLayout.setVisibility(View.GONE);
                }else{
                    currentPasswordLayout.setVisibility(View.VISIBLE);
                }
                updateConfirmButtonStatus();
            }
        });

        // Same pattern as the current-password watcher: the new-password icon layout follows
        // emptiness, then the button state is recomputed.
        newInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    newPasswordLayout.setVisibility(View.GONE);
                }else{
                    newPasswordLayout.setVisibility(View.VISIBLE);
                }
                updateConfirmButtonStatus();
            }
        });

        // Same pattern again for the confirmation field, so any edit in any of the three fields
        // re-evaluates the button.
        confirmInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    confirmPasswordLayout.setVisibility(View.GONE);
                }else{
                    confirmPasswordLayout.setVisibility(View.VISIBLE);
                }
                updateConfirmButtonStatus();
            }
        });
    }

    private void initWindowSize(){
        View contentView = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) contentView.getLayoutParams();
        // The int cast truncates. A 1080 x 2340 display gives a width of 1080 * 0.8 = 864 and a
        // height of 2340 * 0.88 = 2059.2, stored as 2059.
        params.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = (int) ((mActivity.getResources().getDisplayMetrics().heightPixels * 0.88));
        params.gravity =Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(contentView,params);
    }

    @Override
    public void dismiss() {
        // The pull-down view closes the form through this method, so that path also destroys the
        // presenter.
        super.dismiss();
        mPresenter.destroy();
    }

    @Override
    public void onClick(View v) {
        if (R.id.ks_dialog_change_password_pull_down_view == v.getId()){
            dismiss();
        }else if(R.id.ks_dialog_change_password_current_input_clear_view == v.getId()){
            // Resetting the text triggers the field's watcher, which hides its toggle layout and
            // disables confirm.
            currentInputView.setText("");
        }else if(R.id.ks_dialog_change_password_new_input_clear_view == v.getId()){
            newInputView.setText("");
        }else if(R.id.ks_dialog_change_password_confirm_input_clear_view == v.getId()){
            confirmInputView.setText("");
        }else if(R.id.ks_dialog_change_password_current_password_hide_view == v.getId()){
            toggleCurrentPassword();
        }else if(R.id.ks_dialog_change_password_new_password_hide_view == v.getId()){
            toggleNewPassword();
        }else if(R.id.ks_dialog_change_password_confirm_password_hide_view == v.getId()){
            toggleConfirmPassword();
        }
        else if(R.id.button_confirm == v.getId()){
            changePassword();
        }
    }

    private void changePassword() {
        // A throttled click returns before anything else, so no track event is sent for it.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String currentPassword = currentInputView.getEditableText().toString();
        String newPassword = newInputView.getEditableText().toString();
        String confirmPassword = confirmInputView.getEditableText().toString();
        // Reported on every attempt that passes the click throttle, before validation, so attempts
        // rejected below are counted too.
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.ClickCertifyChangeCode.eventId,TrackEvent.ClickCertifyChangeCode.eventDesc);
        // The mismatch check comes first. For example, new "abc123" with confirmation "abc124"
        // gets the mismatch toast whatever verifyPassword would say, and the format rule is
        // checked only when the two are equal. The current password is only required to be
        // non-empty, which the button state enforces.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(mActivity,mActivity.getString(R.string.KsChangePwdConfirmPwdNotCorrect));
        } else if (!VerifyUtils.verifyPassword(newPassword)) {
            ToastUtils.show(mActivity,mActivity.getString(R.string.KsChangePwdConfirmPwdNotAvailable));
        } else {
            // Only the current and new passwords are sent, and the confirmation is not. Progress
            // and errors come back through showLoading, hideLoading and showErrorToast.
            mPresenter.changePassword(
                    RSAUtils.encryptByPublicKey(currentPassword),
                    RSAUtils.encryptByPublicKey(newPassword)
            );
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(int errorCode, String errorMsg) {
        // errorCode is ignored, and only the message is shown.
        ToastUtils.show(mActivity,errorMsg);
    }

    private void updateConfirmButtonStatus() {
        String currentPassword = currentInputView.getEditableText().toString();
        String newPassword = newInputView.getEditableText().toString();
        String confirmPassword = confirmInputView.getEditableText().toString();
        // TextUtils.isEmpty checks only length, so a field holding just spaces counts as filled
        // and enables the button.
        confirmButton.setEnabled(!TextUtils.isEmpty(currentPassword)
                && !TextUtils.isEmpty(newPassword)
                && !TextUtils.isEmpty(confirmPassword));
    }

    /**
     * Flips the current field between visible and masked text. The selection is read before
     * setInputType and put back after it, so the cursor stays where the user left it across the
     * type change.
     */
    private void toggleCurrentPassword(){
        isShowCurrentPassWord = !isShowCurrentPassWord;
        int end = currentInputView.getSelectionEnd();
        int start = currentInputView.getSelectionStart();
        //显示
        if(isShowCurrentPassWord){
            currentInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //隐藏
        else{
            currentInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        currentInputView.setSelection(start,end);
        // The icon is looked up on each toggle. Its image tracks the flag: the show drawable while
        // the text is visible, the hide drawable while it is masked.
        ImageView currentPasswordHintIconView = findViewById(R.id.ks_dialog_change_password_current_password_hide_view);
        if(isShowCurrentPassWord){
            currentPasswordHintIconView.setImageResource(R.drawable.which_password_show);
        }
        else{
            currentPasswordHintIconView.setImageResource(R.drawable.which_password_hide);
        }
    }

    /**
     * Same steps as toggleCurrentPassword, applied to the new-password field, its flag and its
     * icon.
     */
    private void toggleNewPassword(){
        isShowNewPassWord = !isShowNewPassWord;
        int end = newInputView.getSelectionEnd();
        int start = newInputView.getSelectionStart();
        //显示
        if(isShowNewPassWord){
            newInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //隐藏
        else{
            newInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        newInputView.setSelection(start,end);
        ImageView newPasswordHintIconView = findViewById(R.id.ks_dialog_change_password_new_password_hide_view);
        if(isShowNewPassWord){
            newPasswordHintIconView.setImageResource(R.drawable.which_password_show);
        }
        else{
            newPasswordHintIconView.setImageResource(R.drawable.which_password_hide);
        }
    }

    /**
     * Same steps again for the confirmation field, its flag and its icon.
     */
    private void toggleConfirmPassword(){
        isShowConfirmPassWord = !isShowConfirmPassWord;
        int end = confirmInputView.getSelectionEnd();
        int start = confirmInputView.getSelectionStart();
        //显示
        if(isShowConfirmPassWord){
            confirmInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //隐藏
        else{
            confirmInputView.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        confirmInputView.setSelection(start,end);
        ImageView confirmPasswordHintIconView = findViewById(R.id.ks_dialog_change_password_confirm_password_hide_view);
        if(isShowConfirmPassWord){
            confirmPasswordHintIconView.setImageResource(R.drawable.which_password_show);
        }
        else{
            confirmPasswordHintIconView.setImageResource(R.drawable.which_password_hide);
        }
    }
}
