/*
 * RecyclerView adapter that lists third-party login options, one row per entry with a name and an
 * icon, and reports row taps to an optional listener. The constructor copies the given entries
 * into its own list. onCreateViewHolder inflates the row layout, and ViewHolder looks up the text
 * and image views once per row. onBindViewHolder then fills those views and attaches a click
 * handler.
 */
package com.velberia.fenredor.android.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.LoginType;

import java.util.ArrayList;
import java.util.List;

public class LoginByThirdPartyAdapter extends RecyclerView.Adapter<LoginByThirdPartyAdapter.ViewHolder>{
    /**
     * Filled by copying in the constructor, so adding or removing entries in the caller's list
     * later does not change what this adapter shows. A null list makes addAll throw.
     */
    private final List<LoginType> list = new ArrayList<>();
    private OnItemClickListener listener;
    private final Context context;
    public LoginByThirdPartyAdapter(Context context, List<LoginType> list){
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LoginType loginType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params, while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ks_layout_login_by_third_party_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoginType loginType = list.get(position);
        holder.itemView.setOnClickListener(view -> {
            // The listener is read when the row is tapped, not when it is bound, so a listener set
            // after binding still gets taps; while it is null, taps do nothing.
            OnItemClickListener listener = this.listener;
            if (listener != null) {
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        ImageView loginIV;
        public ViewHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.name);
            loginIV = view.findViewById(R.id.login_icon);
        }
    }
}
