/*
 * Generic base for the RecyclerView adapters: it owns the item list and a single click listener,
 * and subclasses read data and listener directly while binding. None of the list methods here call
 * a notify method, so a change appears only after a refresh is triggered elsewhere.
 */
package com.lansanix.shortcut.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<B, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<B> data = new ArrayList<>();
    protected BaseAdapter.OnItemClickListener<B> listener;

    public void setItem(List<B> items) {
        resetItem();
        addItem(items);
    }
    public void addItem(List<B> items) {
        // data is protected and a subclass could set it to null, so a fresh copy of items is made
        // in that case instead of appending; a null items argument throws in either branch.
        if (data == null) {
            data = new ArrayList<>(items);
        } else {
            data.addAll(items);
        }
    }
    public void resetItem() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows rather than failing.
        return data == null ? 0 : data.size();
    }


    public void setListener(OnItemClickListener<B> listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<B> {
        void onItemClick(View view, B bean, int position);
    }

    public void release() {
        if (data != null) {
            data.clear();
        }
        listener = null;
    }
}
