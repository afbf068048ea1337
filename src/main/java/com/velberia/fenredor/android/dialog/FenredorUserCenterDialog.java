/*
 * Shows the account center: a vertical list of account functions from FenredorUserCenterPresenter,
 * where rows open other dialogs, switch account or request an account deletion URL. The dialog is
 * the presenter's UserCenterViewApi, so loading, toasts and browser navigation are driven through
 * it. Rows are loaded when the list is built, reloaded in onStart, and reloaded again when a
 * String event for the affiliate account dialog closing arrives over EventBus. Registration
 * happens in onCreate and removal in dismiss, so those two must stay paired. Once attached, the
 * window is resized to a share of the screen.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorFunction;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.network.entity.oversea.AssociatedAccount;
import com.velberia.fenredor.android.presenter.FenredorUserCenterPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorUserCenterPresenter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.NavigationUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.UserCenterViewApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FenredorUserCenterDialog extends BaseDialog implements View.OnClickListener, UserCenterViewApi {

    /**
     * Built in the constructor with this dialog as its view; getUserCenterFunction supplies the
     * rows every time the list is loaded or refreshed.
     */
    private final FenredorUserCenterPresenterApi presenterApi;

    private View loadingView;
    /**
     * Kept so onStart and the EventBus handler can push fresh rows into the list already on
     * screen.
     */
    private Adapter mAdapter;

    /**
     * Vertical adapter for account functions; it owns a copy of the rows, replaced wholesale by
     * updateData.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final Context context;
        private List<FenredorFunction> list = new ArrayList<>();

        public Adapter(Context context, List<FenredorFunction> list) {
            this.context = context;
            this.list.clear();
            this.list.addAll(list);
        }

        interface OnItemClickListener {
            void onItemClick(View view, FenredorFunction function);
        }

        private OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Clears and refills the copy, then notifyDataSetChanged rebinds every visible row, with
         * no per-item diffing.
         */
        public void updateData(List<FenredorFunction> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fenredor_dialog_user_center_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Visibility, colors and click listeners are set on both sides of every branch below,
            // because a recycled holder otherwise keeps the values of the row it showed before.
            FenredorFunction function = list.get(position);

            holder.funIconView.setImageResource(function.getIconRes());
            holder.funNameView.setText(function.getName());
            holder.funButton.setText(function.getButtonName());

            // Associated-account rows show an arrow instead of the button, plus one badge per
            // bound channel. A channel is matched by comparing the account's type string with the
            // enum's toString, so a type string that differs matches none of the four badges.
            if (FenredorFunction.FunctionType.ASSOCIATED_ACCOUNT == function.getType()) {
                // 关联账号控件
                holder.arrowsView.setVisibility(View.VISIBLE);
                holder.funButton.setVisibility(View.GONE);

                // 关联账号角标展示
                for (AssociatedAccount associatedAccount : function.getAssociatedAccounts()) {

                    // 绑定谷歌账号展示角标
                    if (FenredorChannelType.GOOGLE.toString().equals(associatedAccount.getThirdPartyType())) {
                        if (associatedAccount.isBindStatus()) {
                            holder.googlePlayView.setVisibility(View.VISIBLE);
                        } else {
                            holder.googlePlayView.setVisibility(View.GONE);
                        }
                    }

                    // 绑定FaceBook账号展示角标
                    if (FenredorChannelType.FACEBOOK.toString().equals(associatedAccount.getThirdPartyType())) {
                        if (associatedAccount.isBindStatus()) {
                            holder.facebookView.setVisibility(View.VISIBLE);
                        } else {
                            holder.facebookView.setVisibility(View.GONE);
                        }
                    }

                    // 绑定Twiter账号展示角标
                    if (FenredorChannelType.TWITTER.toString().equals(associatedAccount.getThirdPartyType())) {
                        if (associatedAccount.isBindStatus()) {
                            holder.twiterView.setVisibility(View.VISIBLE);
                        } else {
                            holder.twiterView.setVisibility(View.GONE);
                        }
                    }

                    // 绑定Steam账号展示角标
                    if (FenredorChannelType.STEAM.toString().equals(associatedAccount.getThirdPartyType())) {
                        if (associatedAccount.isBindStatus()) {
                            holder.steamView.setVisibility(View.VISIBLE);
                        } else {
                            holder.steamView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // 其他功能控件
                holder.arrowsView.setVisibility(View.GONE);
                // Rows that are not associated accounts hide all four badges, since their holder
                // may have shown them for an associated-account row.
                holder.googlePlayView.setVisibility(View.GONE);
                holder.facebookView.setVisibility(View.GONE);
                holder.twiterView.setVisibility(View.GONE);
                holder.steamView.setVisibility(View.GONE);

                // 切换账号不显示按钮
                if (FenredorFunction.FunctionType.SWITCH_ACCOUNT == function.getType()) {
                    // INVISIBLE keeps the button's space in the layout, whereas GONE would remove
                    // it.
                    holder.funButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.funButton.setVisibility(View.VISIBLE);
                }
            }

            // 关联账号入口点击事件
            if (FenredorFunction.FunctionType.ASSOCIATED_ACCOUNT == function.getType()
                    || FenredorFunction.FunctionType.SWITCH_ACCOUNT == function.getType()) {
                // The associated-account and switch-account rows are clickable as a whole (the
                // switch-account row hides its button), while other rows react only to their
                // button. The listener that does not apply is cleared, so a recycled holder does
                // not keep the previous row's action.
                holder.funButton.setOnClickListener(null);
                holder.itemView.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onItemClick(holder.itemView, function);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                holder.funButton.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onItemClick(holder.itemView, function);
                    }
                });
            }

            // 切换账号变色操作
            if (FenredorFunction.FunctionType.SWITCH_ACCOUNT == function.getType()) {
                // The switch-account row gets its own background with white text; every other row
                // is reset to a white background with gray text.
                holder.itemView.setBackgroundResource(R.color.fenredor_user_center_account_background);
                holder.funNameView.setTextColor(context.getResources().getColor(R.color.fenredor_white));
                holder.extraInfoView.setTextColor(context.getResources().getColor(R.color.fenredor_white));
            } else {
                holder.itemView.setBackgroundResource(R.color.fenredor_white);
                holder.funNameView.setTextColor(context.getResources().getColor(R.color.fenredor_dialog_gray));
                holder.extraInfoView.setTextColor(context.getResources().getColor(R.color.fenredor_dialog_gray));
            }

            // 通行证ID展示
            if (!TextUtils.isEmpty(function.getPassID())) {
                // The pass ID line is shown only when the value is non-empty; null or empty hides
                // it.
                holder.extraInfoView.setVisibility(View.VISIBLE);
                holder.extraInfoView.setText(function.getPassID());
            } else {
                holder.extraInfoView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView funIconView;
        private final TextView funNameView;
        private final Button funButton;
        private final ImageView arrowsView;

        // 通行证ID
        private final TextView extraInfoView;

        // 关联账号渠道
        private final ImageView googlePlayView;
        private final ImageView facebookView;
        private final ImageView twiterView;
        private final ImageView steamView;

        /**
         * Looks up all row views once; the four badge views are only made visible by
         * associated-account rows.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            funIconView = itemView.findViewById(R.id.iv_user_center_fun_icon);
            funNameView = itemView.findViewById(R.id.tv_user_center_fun_name);
            funButton = itemView.findViewById(R.id.btn_user_center_fun);
            arrowsView = itemView.findViewById(R.id.iv_user_center_to_associated_fun);

            // 通行证ID
            extraInfoView = itemView.findViewById(R.id.tv_user_center_fun);

            // 关联账号渠道
            googlePlayView = itemView.findViewById(R.id.iv_contacted_google);
            facebookView = itemView.findViewById(R.id.iv_contacted_facebook);
            twiterView = itemView.findViewById(R.id.iv_contacted_twiter);
            steamView = itemView.findViewById(R.id.iv_contacted_steam);
        }
    }

    /**
     * mActivity comes from BaseDialog and is used right after super, so the presenter, window
     * sizing and navigation all share that activity.
     */
    public FenredorUserCenterDialog(@NonNull Activity activity) {
        super(activity);

        this.presenterApi = new FenredorUserCenterPresenter(mActivity, this);
    }

    public static void startDialog(Activity activity) {
        // Does nothing when ClickUtils.isFastClick returns true, so quick repeated taps do not
        // open several account centers.
        if (ClickUtils.isFastClick()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FenredorUserCenterDialog(activity).show();
            }
        });
    }

    /**
     * Sizing waits for attachment, when the decor view holds WindowManager.LayoutParams that
     * updateViewLayout can apply.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fenredor_dialog_user_center);
        initViews();

        // Registers after the views exist because the event handler uses mAdapter; dismiss removes
        // the registration.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        findViewById(R.id.iv_close_login).setOnClickListener(this);
        initRecyclerView();
    }

    private void initWindowSize() {
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // The window takes 80% of the screen width and 88% of its height: on a 1080 by 2400 screen
        // it becomes 864 by 2112, with the int cast dropping any fraction.
        layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.88);

        layoutParams.gravity = Gravity.CENTER;
        // Pushes the changed size and centering onto the already attached decor view.
        mActivity.getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    private void initRecyclerView() {
        // The overlay's click listener makes it clickable, so it absorbs taps on the list while
        // shown; onClick acts only on the close button's id.
        loadingView = findViewById(R.id.fl_fenredor_third_party_login_loading);
        loadingView.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.user_center_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.fenredor_recycler_view_divider_null);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // First load of the rows; onStart reloads them again on each show.
        mAdapter = new Adapter(mActivity, presenterApi.getUserCenterFunction());
        mAdapter.setOnItemClickListener((view, function) -> {
            FenredorLog.i("", "item click, FenredorFunction type:" + function.getName());
            handleItemClick(function);
        });
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Dialog calls onStart when it is shown, after onCreate the first time, so mAdapter is
        // already set and the rows are fetched fresh on every show.
        mAdapter.updateData(presenterApi.getUserCenterFunction());
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Removes the EventBus registration made in onCreate, so a dismissed dialog no longer
        // refreshes its adapter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where RecyclerView updates must run. Any String
     * posted to the bus reaches this method, but only the affiliate-dismiss event triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAffiliateDialogDismiss (String event) {
        if ("affiliate_account_dialog_dismiss_event".equals(event)) {
            FenredorLog.i("", "Receive event: onAffiliateDialogDismiss");
            mAdapter.updateData(presenterApi.getUserCenterFunction());
        }
    }

    /**
     * Dispatches by function type. The if-else chain and the separate DELETE_ACCOUNT check test
     * different types, so at most one action runs per tap, and each action reports
     * SetAccountSecurity with its own setcontent label.
     */
    private void handleItemClick(FenredorFunction function) {
        if (FenredorFunction.FunctionType.ASSOCIATED_ACCOUNT == function.getType()) {
            // 关联账号
            FenredorAffiliateAccountDialog.startDialog(mActivity);
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","绑定账号"});
        } else if (FenredorFunction.FunctionType.SWITCH_ACCOUNT == function.getType()) {
            // 切换账号
            LoginManager.getInstance().switchAccount();
            dismiss();

            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","切换账号"});

        } else if (FenredorFunction.FunctionType.CHANGE_PASSWORD == function.getType()) {
            // 修改密码
            FenredorChangePasswordDialog.startDialog(mActivity);

            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","修改密码"});

        } else if (FenredorFunction.FunctionType.SWITCH_EMAIL == function.getType()) {
            // 变更邮箱
            FenredorVerificationDialog.startDialog(mActivity, FenredorVerificationDialog.VerifyType.CHANGE_BIND_EMAIL,
                    LoginManager.getInstance().getUserInfo().getEmail());

            // The email-change verification dialog above receives the current account email from
            // LoginManager's user info.
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","修改邮箱"});

        } else if (FenredorFunction.FunctionType.BIND_EMAIL == function.getType()) {
            // 关联邮箱
            FenredorBindEmailDialog.startDialog(mActivity);

            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","绑定邮箱"});

        }

        if(FenredorFunction.FunctionType.DELETE_ACCOUNT == function.getType()) {
            // 账号注销
            presenterApi.getDeleteAccountUrl();

            // Deletion opens no dialog; it only calls getDeleteAccountUrl on the presenter, while
            // navigateBrowser below is the view method that opens a URL in the browser.
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.SetAccountSecurity.eventId, TrackEvent.SetAccountSecurity.eventDesc, new String[]{"setcontent","账号注销"});
        }
    }

    @Override
    public void onClick(View v) {
        // The close button only dismisses; unlike the login dialog, no cancel callback is sent.
        if (R.id.iv_close_login == v.getId()) {
            dismiss();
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

    /**
     * The code argument is not shown; only the message text is displayed.
     */
    @Override
    public void showToast(int code, String toast) {
        ToastUtils.show(mActivity, toast);
    }

    @Override
    public void navigateBrowser(String url) {
        // Opens the URL through NavigationUtils, using the hosting activity.
        NavigationUtils.openBrowser(mActivity, url);
    }
}
