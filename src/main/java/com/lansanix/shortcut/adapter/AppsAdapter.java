/*
 * Lists launchable activities, given as ResolveInfo entries, in a RecyclerView, drawing each row's
 * icon and label through the PackageManager passed to the constructor. When the filter flag is on,
 * rows whose label contains "相机" are dimmed, and tapping them shows a toast instead of reaching
 * the shared item listener from BaseAdapter. release runs the base cleanup and then drops the
 * PackageManager reference.
 */
package com.lansanix.shortcut.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.shortcut.R;

public class AppsAdapter extends BaseAdapter<ResolveInfo, AppsAdapter.ViewHolder> {

    private PackageManager packageManager;
    /**
     * Off by default, and read twice: at bind time to pick the overlay and at click time to pick
     * between toast and listener.
     */
    private boolean enableFilter = false; // 是否禁用一些应用

    public AppsAdapter(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_apps, parent, false));
    }

    public void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ResolveInfo resolveInfo = data.get(position);
        // The icon comes from the activity entry and the label from the ResolveInfo, and both are
        // resolved through the constructor's PackageManager.
        holder.iconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
        String name = resolveInfo.loadLabel(packageManager).toString();
        holder.nameView.setText(name);

        // 设置按钮样式
        if (enableFilter && (name.equalsIgnoreCase("相机") ||
                name.contains("相机"))) {
            // View.setForeground exists only from API 23, so on older devices a filtered row is
            // not dimmed but its tap is still blocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 0x33000000 is ARGB black with alpha 0x33 (51 of 255, about 20%), which lays a
                // translucent shade over the row.
                ColorDrawable drawable = new ColorDrawable(0x33000000);
                holder.itemView.setForeground(drawable);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Rows are recycled, so the overlay has to be cleared here, or a reused view that
                // once showed a filtered app would stay dimmed.
                holder.itemView.setForeground(null);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only contains is checked here, which also covers the equalsIgnoreCase case in
                // the bind step, because an equal string contains itself.
                if (enableFilter && name.contains("相机")) {
                    Toast.makeText(v.getContext(), "由于系统限制，无法替换" + name, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (listener != null) {
                        // position is the value captured when this row was bound.
                        listener.onItemClick(v, resolveInfo, position);
                    }
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.fj_app_icon);
            nameView = itemView.findViewById(R.id.fj_app_name);
        }
    }

    @Override
    public void release() {
        super.release();
        packageManager = null;
    }
}
