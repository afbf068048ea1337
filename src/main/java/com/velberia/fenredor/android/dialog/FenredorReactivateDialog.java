/*
 * Asks the user whether to reactivate the account described by a UserInfo passed in the Bundle.
 * startDialog stores the UserInfo as a Serializable on the UI thread, and onCreate reads it back.
 * The reactivate button hands its uid and token to the presenter, which reports through
 * showLoading, hideLoading and showToast. Cancel, like any other call to dismiss, also destroys
 * the presenter.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.presenter.FenredorReactivatePresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorReactivatePresenter;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.ReactivateViewApi;

/**
 * 账号重新激活对话框
 */
public class FenredorReactivateDialog extends BaseDialog
        implements View.OnClickListener, ReactivateViewApi {
    private static final String EXTRA_USER_INFO = "extra_user_info";

    /**
     * Built as a field initializer, which runs after the BaseDialog constructor returns.
     */
    private final FenredorReactivatePresenterApi mPresenter = new FenredorReactivatePresenter(mActivity, this);

    private UserInfo userInfo;
    private View loadingView;

    public static void startDialog(final Activity activity, final UserInfo userInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Stored with putSerializable, so UserInfo must be Serializable; onCreate casts it
                // back.
                bundle.putSerializable(EXTRA_USER_INFO, userInfo);
                FenredorReactivateDialog dialog = new FenredorReactivateDialog(activity, bundle);
                dialog.show();
            }
        });
    }

    public FenredorReactivateDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_fenredor_reactivate);
        // onClick reads uid and token from this value, so the Bundle must contain the key, as
        // startDialog ensures.
        userInfo = (UserInfo) mBundle.getSerializable(EXTRA_USER_INFO);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.reactivate).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void onClick(View v) {
        if (R.id.reactivate == v.getId()) {
            // Once the presenter calls showLoading, the overlay takes further taps until
            // hideLoading.
            mPresenter.Reactivate(userInfo.getUid(), userInfo.getToken());
        } else if (R.id.cancel == v.getId()) {
            dismiss();
        }
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismiss() {
        // The presenter is destroyed together with the dialog on every call to dismiss.
        super.dismiss();
        mPresenter.destroy();
    }

    @Override
    public void showLoading() {
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        lp.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(lp);
        // The overlay's id matches neither branch in onClick, so it only absorbs taps.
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
}
