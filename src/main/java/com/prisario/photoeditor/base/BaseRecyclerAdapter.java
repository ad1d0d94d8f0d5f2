/*
 * Base adapter that inflates each item from getItemLayoutId for its view type and wraps it with
 * createViewHolder. Binding goes through the payload overload. An empty payload list takes the
 * superclass's full bind path, while any payload only calls refresh on the holder.
 */
package com.prisario.photoeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    protected AppCompatActivity activity;

    public BaseRecyclerAdapter(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    public abstract BaseViewHolder createViewHolder(View view, int viewType);

    public abstract int getItemLayoutId(int position);

    public void bindPayloads(BaseViewHolder baseViewHolder, int position, List list) {
        if (list.isEmpty()) {
            // The superclass overload forwards to the two-argument onBindViewHolder, which
            // subclasses must supply for full binds.
            super.onBindViewHolder(baseViewHolder, position, list);
        } else {
            baseViewHolder.refresh(position);
        }
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(LayoutInflater.from(this.activity).inflate(getItemLayoutId(viewType), viewGroup, false), viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindPayloads((BaseViewHolder) viewHolder, position, list);
    }
}
