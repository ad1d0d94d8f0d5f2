/*
 * Holder base that pairs a full bind, taking a position and an item, with a lighter refresh by
 * position. BaseRecyclerAdapter calls refresh when a bind carries payloads.
 */
package com.prisario.photoeditor.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected AppCompatActivity mActivity;

    public BaseViewHolder(View view, AppCompatActivity appCompatActivity) {
        super(view);
        this.mActivity = appCompatActivity;
    }

    public abstract void bind(int position, Object obj);

    public abstract void refresh(int position);
}
