/*
 * Shows a drop-down PopupWindow listing the history users held by LoginManager, each with its
 * account and formatted last login time. Tapping a row closes the popup and reports that user. The
 * delete icon removes the user from LoginManager and from the adapter's own copy, closing the
 * popup once LoginManager has none left. A separate button reports a switch-account request. All
 * reports go to one optional HistoryMenuListener, and show sets the list height on every call from
 * the current user count.
 */
package com.velberia.fenredor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.utils.TimeFormatUtils;
import com.velberia.fenredor.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 历史登陆弹出框
 */
public class LoginHistoryMenu {

    private final PopupWindow mPopupWindow;
    private HistoryMenuListener listener;
    /**
     * Kept so show can resize the list inside it each time the popup opens.
     */
    private View rootView;

    public LoginHistoryMenu(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.sdk_item_history_user_list, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvUserList);
        View tvSwitchAccount = rootView.findViewById(R.id.tvSwitchAccount);
        // The lambda reaches mPopupWindow through LoginHistoryMenu.this because the final field is
        // not yet assigned where the lambda is written, and Java rejects the plain name there. The
        // field is set before any click can arrive.
        tvSwitchAccount.setOnClickListener(view -> {
            if(null != listener) {
                listener.switchAccount();
            }
            LoginHistoryMenu.this.mPopupWindow.dismiss();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        DividerItemDecoration decoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.sdk_recycler_login_history_divider);
        // Fails construction with NullPointerException if the divider drawable cannot be resolved.
        Objects.requireNonNull(drawable);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);

        // The adapter copies LoginManager's users once here, so users added later do not appear in
        // this menu instance.
        Adapter adapter = new Adapter(context);
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FenredorHistoryUser fenredorHistoryUser) {
                mPopupWindow.dismiss();
                if(null != listener) {
                    listener.selectedUser(fenredorHistoryUser);
                }
            }
            @Override
            public void onItemDelete(View view, FenredorHistoryUser fenredorHistoryUser) {
                // LoginManager is updated first, then the adapter copy; the emptiness check reads
                // LoginManager, so the popup closes right after the last user is deleted.
                LoginManager.getInstance().deleteHistoryUser(fenredorHistoryUser);
                adapter.delete(fenredorHistoryUser);
                List<FenredorHistoryUser> list = LoginManager.getInstance().getHistoryUsers();
                if(null == list || list.isEmpty()) {
                    mPopupWindow.dismiss();
                }
                if(null != listener) {
                    listener.deleteUser(fenredorHistoryUser);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Wrap-content in both directions, focusable; setWidth can replace the width before show.
        mPopupWindow = new PopupWindow(rootView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
    }

    public void setMenuListener(HistoryMenuListener menuListener) {
        this.listener = menuListener;
    }

    public void setWidth(int width) {
        mPopupWindow.setWidth(width);
    }

    public void show(View anchor,int offsetX,int offsetY) {
        // Worked case: zero or one user gives a 61 dp list, two or more give 121 dp. The count
        // comes from LoginManager, not the adapter copy.
        int size = LoginManager.getInstance().getHistoryUsers().size();
        ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.rvUserList).getLayoutParams();
        if(size <= 1) {
            layoutParams.height = ViewUtils.dp2px(anchor.getContext(),61);
        } else {
            layoutParams.height = ViewUtils.dp2px(anchor.getContext(),121);
        }
        // The params object was changed in place, and setting it again applies the new height.
        rootView.findViewById(R.id.rvUserList).setLayoutParams(layoutParams);

        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final Context context;
        /**
         * The adapter's own snapshot; delete removes from here only, never from LoginManager.
         */
        private final List<FenredorHistoryUser> list = new ArrayList<>();
        private OnItemClickListener listener;

        public Adapter(Context context) {
            this.context = context;
            this.list.clear();
            this.list.addAll(LoginManager.getInstance().getHistoryUsers());
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Removes by equals on FenredorHistoryUser, and notifyDataSetChanged redraws every row
         * rather than animating the one removed.
         */
        public void delete(FenredorHistoryUser fenredorHistoryUser) {
            list.remove(fenredorHistoryUser);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.sdk_item_history_user,parent,false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FenredorHistoryUser user = list.get(position);

            holder.itemView.setBackground(null);
            holder.accountView.setText(user.getAccount());
            holder.lastLoginTimeView.setText(TimeFormatUtils.getFormatLoginTime(context,user.getLastLoginTime()));
            holder.deleteView.setImageResource(R.drawable.sdk_ic_login_history_delete);
            // Listeners are set again on each bind, so a recycled holder reports the user now
            // bound to it and not an earlier one.
            holder.itemView.setOnClickListener(v ->{
                if(null != listener) {
                    listener.onItemClick(holder.itemView,user);
                }
            });
            holder.deleteView.setOnClickListener(v -> {
                if(null != listener) {
                    listener.onItemDelete(holder.itemView,user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Private to the adapter, yet the enclosing menu can still implement it because nested
         * types share access.
         */
        private interface OnItemClickListener {
            void onItemClick(View view,FenredorHistoryUser user);
            void onItemDelete(View view,FenredorHistoryUser user);
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView accountView;
        private final TextView lastLoginTimeView;
        private final ImageView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            accountView = itemView.findViewById(R.id.tvAccount);
            lastLoginTimeView = itemView.findViewById(R.id.tvUpdateTime);
            deleteView = itemView.findViewById(R.id.ivDelete);
        }

    }

    /**
     * selectedUser fires after the popup is dismissed, switchAccount before it. deleteUser fires
     * after the user has left both LoginManager and the adapter.
     */
    public interface HistoryMenuListener {
        void switchAccount();
        void selectedUser(FenredorHistoryUser user);
        void deleteUser(FenredorHistoryUser user);
    }
}
