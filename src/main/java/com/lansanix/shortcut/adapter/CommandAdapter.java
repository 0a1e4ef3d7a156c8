/*
 * Shows saved app entries (AppInfoBean) with a Glide-loaded icon and a name. Taps go to the shared
 * item listener and long presses go to this class's own long-click listener. The list can be
 * edited in place: removal by index, removal of every entry for a package, and insertion at the
 * top. Like the base methods, none of these edits notify RecyclerView.
 */
package com.lansanix.shortcut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.bean.AppInfoBean;
import com.lansanix.shortcut.utils.AppsHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandAdapter extends BaseAdapter<AppInfoBean, CommandAdapter.ViewHolder> {
    private OnItemLongClickListener longClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_command, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppInfoBean bean = data.get(position);

        // The icon source is whatever AppsHelper.getAppIcon returns for the bean's package;
        // loading into the row's ImageView replaces any request still pending on a recycled row.
        Glide.with(holder.itemView)
                .load(AppsHelper.getAppIcon(holder.itemView.getContext(), bean.getPackageName()))
                .into(holder.icon);

        holder.name.setText(bean.getName() == null ? "" : bean.getName());
        holder.itemView.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onItemClick(v, bean, position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(v, bean, position);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // row's click listener does not also fire when the finger lifts.
                return true;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fj_icon);
            name = itemView.findViewById(R.id.fj_app_name);
        }
    }

    public interface OnItemLongClickListener{
        void onLongClick(View view, AppInfoBean appInfoBean, int position);
    }

    public void deleteItem(int position) {
        // Negative or out-of-range positions are ignored silently; for example, position 3 on a
        // 3-item list removes nothing.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
        }
    }

    public void deleteItems(String packageName) {
        if (data != null && packageName != null) {
            // Removal goes through the iterator so the list can shrink while it is walked; calling
            // data.remove inside a for-each would throw ConcurrentModificationException. The match
            // ignores case, so "Com.App" also removes entries stored as "com.app", and a bean with
            // a null package name never matches.
            Iterator<AppInfoBean> iterator = data.iterator();
            while (iterator.hasNext()) {
                AppInfoBean bean = iterator.next();
                if (packageName.equalsIgnoreCase(bean.getPackageName())) {
                    iterator.remove();
                }
            }
        }
    }

    public void addSingleItem(AppInfoBean bean) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Index 0 puts the newest entry at the top and shifts every existing item down by one.
        data.add(0, bean);
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
