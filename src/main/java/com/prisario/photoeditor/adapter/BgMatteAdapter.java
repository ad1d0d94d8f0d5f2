/*
 * Shows a fixed set of matte backgrounds whose drawable resource ids come from
 * EditorConfigs.itemIcons rather than from a passed-in list. Each row is a bare ImageView: its
 * background carries the matte and its image slot carries the selection frame, so neither
 * overwrites the other. Selection lives in the MatteSelectListener as a position. A click reports
 * the position and resource id, then refreshes all rows with the "check" payload.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorConfigs;
import app.resources.ResIdsTable;
import app.resources.ResourceIdsPrimary;

import java.util.List;

/**
 * Item count and drawables both come from EditorConfigs.itemIcons, so that array's length
 * bounds every position.
 */
public class BgMatteAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private MatteSelectListener listener;

    public BgMatteAdapter(AppCompatActivity activity, MatteSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return EditorConfigs.itemIcons.length;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public void bindHolder(BgMatteHolder holder, int position) {
        holder.bind(position);
    }

    public void bindHolderWithPayloads(BgMatteHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // Empty payloads mean a full rebind, which the base class sends on to the two-argument
            // onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgMatteHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BgMatteHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemBgMatte, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BgMatteHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindHolderWithPayloads((BgMatteHolder) viewHolder, position, payloads);
    }

    class BgMatteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;

        public BgMatteHolder(View view) {
            super(view);
            // The inflated root itself must be an ImageView, because the whole item view is cast
            // here.
            imageView = (ImageView) view;
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            imageView.setBackgroundResource(EditorConfigs.itemIcons[position]);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            int i = getAdapterPosition();
            // The listener gets the resource id stored at that index along with the position; the
            // refresh after it runs even when the same matte is clicked again.
            listener.onMatteSelected(i, EditorConfigs.itemIcons[i]);
            notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            if (listener.getSelectedMatte() == position) {
                imageView.setImageResource(ResIdsTable.selectedFrame);
            } else {
                // Clearing the image removes only the frame, while the matte set as background in
                // bind stays visible.
                imageView.setImageDrawable(null);
            }
        }
    }

    public interface MatteSelectListener {
        void onMatteSelected(int position, int matteId);

        int getSelectedMatte();
    }
}
