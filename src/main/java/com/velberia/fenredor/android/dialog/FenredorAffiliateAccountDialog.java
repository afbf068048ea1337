/*
 * Shows a centered list of linked account channels and lets the user bind or unbind each one
 * through a presenter. The presenter supplies the FenredorBindInfo entries. The private Adapter
 * copies them and renders one row per entry, and a tap on a row's button flows back to the dialog,
 * which calls bind or unbind on the presenter by channel type. The presenter drives the view
 * through the AffiliateAccountViewApi callbacks: it toggles the loading overlay, shows toasts and
 * asks for a list refresh, at which point the adapter pulls a fresh copy. Dismissing destroys the
 * presenter and posts a string event on the default EventBus.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.presenter.FenredorAffiliateAccountPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorAffiliateAccountPresenter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.AffiliateAccountViewApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class FenredorAffiliateAccountDialog extends BaseDialog implements View.OnClickListener, AffiliateAccountViewApi {

    /**
     * This string is itself the object posted on dismiss, so subscribers receive a String event
     * and compare it against this value.
     */
    public static final String AFFILIATE_ACCOUNT_DIALOG_DISMISS_EVENT = "affiliate_account_dialog_dismiss_event";

    private View loadingView;
    private Adapter adapter;
    /**
     * Built in a field initializer, which runs after super(activity) returns, so it depends on
     * BaseDialog's constructor having set mActivity; the presenter gets this dialog as its view.
     */
    private final FenredorAffiliateAccountPresenterApi presenterApi = new FenredorAffiliateAccountPresenter(mActivity, this);

    public FenredorAffiliateAccountDialog(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing when ClickUtils.isFastClick() returns true; otherwise it constructs and shows
     * the dialog on the activity's UI thread, so callers on any thread can use it.
     */
    public static void startDialog(final Activity activity) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FenredorAffiliateAccountDialog(activity).show();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_affiliate_account_dialog);
        initViews();
    }

    private void initViews() {
        View view = findViewById(R.id.button_close);
        view.setOnClickListener(this);

        // The loading overlay swallows clicks so the content below stays untouchable
        loadingView = findViewById(R.id.loading_view);
        loadingView.setOnClickListener(this);

        initRecyclerView();
    }

    /**
     * Sizes the window to 80% of the screen width and 88% of its height, truncated to whole
     * pixels; a 1080 by 1920 display gives 864 by 1689 (1920 × 0.88 = 1689.6).
     */
    private void initWindowSize() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.88);
        layoutParams.gravity = Gravity.CENTER;
        // Pushes the changed params to the attached decor view; editing the params object alone
        // would not resize the window.
        mActivity.getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(mActivity, R.drawable.shape_divider);
        // Fails fast with a NullPointerException if the divider drawable cannot be loaded, rather
        // than passing null to setDrawable.
        Objects.requireNonNull(divider);
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);
        // The adapter keeps its own copy of the presenter's list, so later presenter changes
        // appear only through updateListView.
        adapter = new Adapter(mActivity, presenterApi.getBindInfoList());
        adapter.setOnItemClickListener((button, bindInfo) -> {
            switchBindStatus(bindInfo);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Toggles the row's state: a bound channel is unbound and an unbound one is bound, both keyed
     * by channel type; the row text changes only after the presenter calls updateListView.
     */
    private void switchBindStatus(FenredorBindInfo bindInfo) {
        if (bindInfo.isBind()) {
            presenterApi.unbind(bindInfo.getChannelType());
        } else {
            presenterApi.bind(bindInfo.getChannelType());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button acts here; clicks on the loading overlay also arrive here and fall
        // through.
        if (R.id.button_close == view.getId()) {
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

    @Override
    public void showToast(String text) {
        ToastUtils.show(mActivity, text);
    }

    @Override
    public void updateListView() {
        // Replaces the adapter contents with a fresh copy of the presenter's list and redraws
        // every row.
        adapter.updateData(presenterApi.getBindInfoList());
    }

    @Override
    public void dismiss() {
        // The presenter is destroyed after the dialog closes, and then the dismiss event is
        // posted.
        super.dismiss();
        presenterApi.destroy();
        EventBus.getDefault().post(AFFILIATE_ACCOUNT_DIALOG_DISMISS_EVENT);
    }

    /**
     * Holds a private copy of the bind entries and turns each one into a row with an icon, name,
     * description, status icon and a bind or unbind button.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        interface OnItemClickListener {
            void onItemClick(View buttonView, FenredorBindInfo bindInfo);
        }

        private final Context context;
        private final List<FenredorBindInfo> list = new ArrayList<>();
        private OnItemClickListener listener;

        public Adapter(Context context, List<FenredorBindInfo> list) {
            this.context = context;
            this.list.clear();
            this.list.addAll(list);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Clearing and refilling its own list means the adapter's contents never change between
         * notifications because a caller edited the list it passed in.
         */
        public void updateData(List<FenredorBindInfo> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fenredor_bind_account_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FenredorBindInfo bindInfo = list.get(position);
            holder.accountView.setImageResource(bindInfo.getIconRes());
            holder.accountTypeNameView.setText(bindInfo.getName());
            holder.describeView.setText(bindInfo.getDescription());

            // A new listener is attached on every bind so it captures the entry now shown at this
            // position; rapid repeat taps are dropped via ClickUtils.isFastClick() before the
            // callback runs.
            holder.switchStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }

                    if (listener != null) {
                        listener.onItemClick(holder.switchStateView, bindInfo);
                    }
                }
            });

            // A bound entry shows the unbind label with the selected icon, and an unbound entry
            // shows the bind-now label with the not-selected icon.
            if (bindInfo.isBind()) {
                holder.switchStateView.setText(context.getString(R.string.fenredor_bind_account_unbind));
                holder.bindStatusView.setImageResource(R.drawable.fenredor_icon_selected);
            } else {
                holder.switchStateView.setText(context.getString(R.string.fenredor_bind_account_bind_now));
                holder.bindStatusView.setImageResource(R.drawable.fenredor_icon_list_notselected);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Looks up the row's child views once at inflation so that each rebind reuses them.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView accountView;
        private final TextView accountTypeNameView;
        private final Button switchStateView;
        private final TextView describeView;
        private final ImageView bindStatusView;

        public ViewHolder(View view) {
            super(view);
            accountView = view.findViewById(R.id.iv_account);
            accountTypeNameView = view.findViewById(R.id.tv_account_type_name);
            switchStateView = view.findViewById(R.id.switch_bind_state);
            describeView = view.findViewById(R.id.tv_describe);
            bindStatusView = view.findViewById(R.id.iv_bind_status);
        }
    }
}
