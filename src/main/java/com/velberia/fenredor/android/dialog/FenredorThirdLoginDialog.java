/*
 * Shows the third-party login picker: a grid of login channels from the presenter, a close button,
 * an agreement checkbox with tappable policy links, and a loading overlay sized to the window. The
 * dialog builds FenredorLoginPresenter with itself as the LoginViewApi, so the presenter calls
 * back into showLoading, hideLoading, showToast and closeView, while the dialog hands a tapped
 * channel's name to loginByThirdChannel. Whether the agreement row is shown, and whether it must
 * be ticked before logging in, both come from the config held by DataManager. Closing by button or
 * back key reports a login cancel to CallbackManager before dismissing.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.decoration.GridItemDecoration;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.presenter.FenredorLoginPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorLoginPresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AgreementUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.LoginViewApi;

import java.util.ArrayList;
import java.util.List;

public class FenredorThirdLoginDialog extends BaseDialog implements View.OnClickListener, LoginViewApi {

    /**
     * Created in the constructor with this dialog as its view, so it exists before onCreate builds
     * the views it later calls back into.
     */
    private final FenredorLoginPresenterApi presenterApi;

    /**
     * Assigned in initViews; login reads its checked state only when the agreement is enabled.
     */
    private CheckBox agreementView;
    /**
     * Found in initViews, so it is null until onCreate has run; showLoading and hideLoading depend
     * on that order.
     */
    private View loadingView;

    /**
     * Grid adapter for login channels; it copies the given list into its own, so later changes to
     * the caller's list are not picked up.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final Context context;
        private final List<LoginType> list = new ArrayList<>();

        public Adapter(Context context, List<LoginType> list) {
            this.context = context;
            this.list.clear();
            this.list.addAll(list);
        }

        /**
         * Receives the tapped cell's view and the LoginType bound to it.
         */
        interface OnItemClickListener {
            void onItemClick(View view, LoginType loginType);
        }

        private OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fenredor_dialog_third_party_login_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LoginType loginType = list.get(position);
            // The handler is replaced on every bind, so a recycled holder never keeps the previous
            // row's channel; with no listener set, a tap does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(holder.itemView, list.get(position));
                }
            });

            holder.nameTV.setText(loginType.getName());
            holder.loginIV.setImageResource(loginType.getResId());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Looks up the name and icon views once per cell, so binding only sets their content.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        ImageView loginIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_third_party_login_name);
            loginIV = itemView.findViewById(R.id.iv_third_party_login);
        }
    }

    public FenredorThirdLoginDialog(Activity activity) {
        super(activity, null);
        this.presenterApi = new FenredorLoginPresenter(activity, this);
    }

    /**
     * Builds and shows the dialog on the UI thread, where Android requires it; when the caller is
     * already on that thread, runOnUiThread runs the task at once.
     */
    public static void startDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FenredorThirdLoginDialog(activity).show();
            }
        });
    }

    @Override
    public void switchLoginMode(FenredorAccountLoginDialog.LoginMode mode, String account) {

    }

    @Override
    public void enableSecondVerify(boolean enable) {

    }

    @Override
    public void showLoading() {
        // 盖住标题栏
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        // Uses the decor view's height at the moment loading starts, so the overlay matches the
        // dialog window as currently laid out.
        layoutParams.height = getWindow().getDecorView().getHeight();
        loadingView.setLayoutParams(layoutParams);

        // Setting a click listener makes the overlay clickable, so it swallows taps on the grid
        // and checkbox while visible; onClick ignores it because its id is not the close button's.
        loadingView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(getContext(), toast);
    }

    @Override
    public void closeView() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The open event is reported before the layout is set, and the page-open event only after
        // the views are ready.
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginOpen.eventId,TrackEvent.XGLoginOpen.eventDesc);

        setContentView(R.layout.fenredor_dialog_third_party_login);
        initViews();

        KSReporter.getInstance().ksOpenLoginPage();
    }

    private void initViews() {
        // The grid's rows and its column count both come from this one list.
        List<LoginType> loginTypes = presenterApi.getThirdLoginType(false);

        findViewById(R.id.iv_close_login).setOnClickListener(this);
        agreementView = findViewById(R.id.fenredor_third_party_agreed_agreement);

        loadingView = findViewById(R.id.fl_fenredor_third_party_login_loading);

        // Only ticking the box is reported; unticking sends nothing.
        agreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyChecked.eventId,TrackEvent.XGPrivacyChecked.eventDesc);
            }
        });
        initPrivacyView();
        initRecyclerView(loginTypes);
    }

    private boolean isDisableAgreement() {
        // 通过拉取config接口的数据来判断，获取不到就不显示协议入口
        ConfigData configData = DataManager.getInstance().getConfigData();
        // The agreement counts as disabled when there is no config or either URL is empty, so one
        // missing link hides the whole agreement entry and lifts the tick requirement in login.
        return configData == null || TextUtils.isEmpty(configData.getUserAgreement()) || TextUtils.isEmpty(configData.getPrivacyAgreement());
    }

    private void initPrivacyView() {
        ViewGroup privacyGroup = findViewById(R.id.fenredor_third_party_login_agreement_group);
        TextView privacyView = findViewById(R.id.fenredor_third_party_login_agreement);

        // 判断协议是否开启（根据后台接口数据是否为空判断是否开启）
        privacyGroup.setVisibility(isDisableAgreement() ? View.GONE : View.VISIBLE);

        String privacy = this.getContext().getString(R.string.login_agreement_text);
        String privacyCenter = this.getContext().getString(R.string.login_agreement_privacy_policy);
        // Locates the privacy phrase inside the full sentence; if it starts at index 10 and is 14
        // characters long, the span below covers 10 up to 24, end excluded.
        int privacyIndex = privacy.indexOf(privacyCenter);

        // Both phrases must be found for setText below to run; otherwise the TextView keeps its
        // layout text without links.
        if (privacyIndex == -1) {
            return;
        }

        SpannableString spannableMsg = new SpannableString(privacy);
        spannableMsg.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View view) {
                                     // 显示隐私政策
                                     FenredorLog.i("", "click privacy policy");
                                     // The URL is read from the config at click time, not captured
                                     // during setup.
                                     String agreementUrl = DataManager.getInstance().getConfigData().getPrivacyAgreement();
                                     AgreementUtils.showAgreement(getContext(), agreementUrl);
                                 }

                                 @Override
                                 public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                                     super.updateDrawState(ds);
                                     // Draws the link underlined and black instead of in the
                                     // theme's link color.
                                     ds.setUnderlineText(true);
                                     ds.setColor(Color.BLACK);
                                 }
                             }, privacyIndex,
                privacyIndex + privacyCenter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String userAgreement = this.getContext().getString(R.string.login_agreement_user_agreement);
        int userAgreementIndex = privacy.indexOf(userAgreement);
        if (userAgreementIndex == -1) {
            return;
        }

        spannableMsg.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View view) {
                                     // 显示用户协议
                                     FenredorLog.i("", "click user agreemen");
                                     String agreementUrl = DataManager.getInstance().getConfigData().getUserAgreement();
                                     AgreementUtils.showAgreement(getContext(), agreementUrl);
                                 }

                                 @Override
                                 public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                                     super.updateDrawState(ds);
                                     ds.setUnderlineText(true);
                                     ds.setColor(Color.BLACK);
                                 }
                             }, userAgreementIndex,
                userAgreementIndex + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyView.setText(spannableMsg);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the text would
        // show the styling but ignore clicks.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initRecyclerView(List<LoginType> loginTypes) {
        RecyclerView recyclerView = findViewById(R.id.login_recycler_view);
        // The column count depends on how many channels there are, capped by getSpanCount.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount(loginTypes.size())));
        // Gaps between cells come from dimension resources and are painted white, with
        // setShowLastLine(false) passed to the decoration builder.
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(getContext().getResources().getDimension(R.dimen.fenredor_third_login_horizontal_span))
                .setVerticalSpan(getContext().getResources().getDimension(R.dimen.fenredor_third_login_vertical_span))
                .setColorResource(R.color.fenredor_white)
                .setShowLastLine(false)
                .build());

        Adapter adapter = new Adapter(getContext(), loginTypes);
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LoginType loginType) {
                FenredorLog.i("", "item click, login type:" + loginType.getName());
                login(loginType);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the channel count up to three: two channels give two columns, five give three
     * columns laid out as three then two. GridLayoutManager needs at least one column, so this
     * expects a non-empty list.
     */
    private int getSpanCount(int count) {
        return Math.min(count, 3);
    }

    /**
     * The start event is reported before the agreement check, so attempts stopped by an unticked
     * box are counted as well.
     */
    private void login(LoginType loginType) {

        // 上报，第三方渠道登录start
        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountStart.eventId, TrackEvent.LoginAccountStart.eventDesc, loginType.getName(), null, null);

        // 判断协议是否启用，启用的话就必须要勾选协议才能登录
        if (!isDisableAgreement() && !agreementView.isChecked()) {
            ToastUtils.show(getContext(), getContext().getString(R.string.login_tips_not_agreed_agreement));
            return;
        }

        // Only the channel name is passed; the presenter then drives the loading, toast and close
        // callbacks.
        presenterApi.loginByThirdChannel(loginType.getName());
    }

    @Override
    public void onClick(View v) {
        // Only the close button acts; taps on the loading overlay also arrive here and are
        // ignored.
        if (R.id.iv_close_login == v.getId()) {
            handleClose();
        }
    }

    /**
     * Sends the cancel callback first, then reports the close and dismisses; both the close button
     * and the back key end here.
     */
    private void handleClose() {
        CallbackManager.getInstance().onLoginCancel();
        // 上报，登录框关闭；
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginClose.eventId,TrackEvent.XGLoginClose.eventDesc);
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 点击回退按钮，登录取消
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the key, so the dialog's default back handling does not also
            // run.
            handleClose();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
