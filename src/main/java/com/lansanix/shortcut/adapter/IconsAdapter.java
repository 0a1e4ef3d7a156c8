/*
 * Shows a list of drawable resource ids and marks one of them as selected. A tap records its
 * position, rebinds every row so that only this row shows the selection mark, and then reports the
 * id to the item listener.
 */
package com.lansanix.shortcut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.shortcut.R;

public class IconsAdapter extends BaseAdapter<Integer, IconsAdapter.ViewHolder> {
    /**
     * -1 matches no position, so nothing is marked until the first tap.
     */
    private int currentSelected = -1; // 标记当前选中的项



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_icons, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.icon.setImageResource(data.get(position));

        if (position == currentSelected) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener((View v) -> {
            currentSelected = position; // 更新选中项的标记
            // The full refresh is what hides the old mark: selecting 2 and then 5 rebinds row 2
            // with GONE and row 5 with VISIBLE.
            notifyDataSetChanged(); // 刷新 RecyclerView

            if (listener != null) {
                listener.onItemClick(v, data.get(position), position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fj_icon);
            selected = itemView.findViewById(R.id.fj_icon_selected);
        }
    }

}
