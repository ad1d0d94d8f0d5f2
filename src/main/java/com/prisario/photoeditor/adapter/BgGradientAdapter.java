/*
 * Feeds a RecyclerView of gradient swatches, each drawn by a ColorGradientButton from a
 * ColorEntity's gradient type, orientation and colors. The GradientSelectListener both receives
 * clicks and reports which entity is selected, so the adapter keeps no selection of its own. A
 * click forwards the entity and then calls notifyCheckChanged. That call rebinds every row with
 * the "check" payload, so only the selection frame is redrawn and the gradient is left as it is.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gradient.ColorEntity;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.view.ColorGradientButton;

import java.util.List;

public class BgGradientAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    private GradientSelectListener listener;

    public BgGradientAdapter(AppCompatActivity activity, List list, GradientSelectListener listener) {
        this.activity = activity;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyCheckChanged() {
        // The "check" payload reaches the three-argument onBindViewHolder as a non-empty list, so
        // every row takes the light refreshCheckState path instead of a full bind.
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public void bindHolder(BgGradientHolder holder, int position) {
        holder.bind(position);
    }

    public void bindHolderWithPayloads(BgGradientHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind; the base adapter routes it to the
            // two-argument onBindViewHolder and so to bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgGradientHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BgGradientHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemBgGradient, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BgGradientHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindHolderWithPayloads((BgGradientHolder) viewHolder, position, payloads);
    }

    class BgGradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorEntity colorEntity;
        private ColorGradientButton colorGradientButton;

        public BgGradientHolder(View view) {
            super(view);
            colorGradientButton = view.findViewById(ResourceIds.colorGradientButton);
            // The radius is set once per holder here because it is the same for every row.
            colorGradientButton.setRadius(0);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Cached so that onClick and later payload refreshes, which receive only a position,
            // can still reach this row's entity.
            colorEntity = (ColorEntity) items.get(position);
            colorGradientButton.setGradientType(colorEntity.getGradientType());
            colorGradientButton.setOrientation(colorEntity.getOrientation());
            colorGradientButton.setColors(colorEntity.getColors());
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            int i = getAdapterPosition();
            listener.onGradientSelected(i, colorEntity);
            // Runs after the listener has recorded the new selection, so each row's refresh sees
            // the updated getSelectedGradient.
            notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            // Selection is matched by equals on the entity cached in bind, so the position
            // argument is not used; a null selection marks no row.
            if (colorEntity.equals(listener.getSelectedGradient())) {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, ResIdsTable.selectedFrame));
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    public interface GradientSelectListener {
        void onGradientSelected(int position, ColorEntity colorEntity);

        ColorEntity getSelectedGradient();
    }
}
