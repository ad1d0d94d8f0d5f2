/*
 * Shows the adjustment tools as a RecyclerView row of icon, name and value label, and highlights
 * the one the listener reports as selected. Icon and name resources come from EditorConfigs at
 * construction, while the ImageFilter items arrive later through setAdjustItems; all three lists
 * are read by the same position. A click formats that item's value, passes the index and filter to
 * the listener, then asks every row to redraw with a "check" payload. That payload runs only
 * onRefresh, which recolors the row and updates its value label without resetting the icon or
 * name.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import filter.ImageFilter;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter {
    private List iconIds;
    private List nameIds;
    /**
     * Null until setAdjustItems is called; getItemCount reports 0 in the meantime, so no row is
     * bound before then.
     */
    private List adjustItems;
    private AppCompatActivity activity;
    private OnAdjustSelectListener listener;
    private int selectedColor;
    private int normalColor;

    /**
     * The adapter keeps no selection of its own: onRefresh asks getSelectedIndex on every redraw,
     * so the listener owns the selection state.
     */
    public interface OnAdjustSelectListener {
        void onItemSelected(int adjustIndex, ImageFilter imageFilter);

        int getSelectedIndex();
    }

    public AdjustAdapter(AppCompatActivity appCompatActivity, OnAdjustSelectListener onAdjustSelectListener) {
        this.activity = appCompatActivity;
        this.listener = onAdjustSelectListener;
        // onBind reads both lists by position up to getItemCount, so each needs at least as many
        // entries as the items given to setAdjustItems.
        this.iconIds = EditorConfigs.getOptionIconIds(false);
        this.nameIds = EditorConfigs.getMenuIconIds(false);
        this.selectedColor = ContextCompat.getColor(appCompatActivity, ColorRes.colorSelected);
        this.normalColor = ContextCompat.getColor(appCompatActivity, ColorRes.colorNormal);
    }

    /**
     * With the "check" payload, bindHolderWithPayloads sends each row to onRefresh instead of a
     * full bind, so only colors and value labels are redrawn.
     */
    private void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        if (this.adjustItems == null) {
            return 0;
        }
        return this.adjustItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((AdjustHolder) viewHolder, position);
    }

    public void bindHolder(AdjustHolder adjustHolder, int position) {
        adjustHolder.onBind(position);
    }

    /**
     * An empty payload list means a full bind: RecyclerView.Adapter's default three-argument
     * onBindViewHolder calls the two-argument one, which reaches bindHolder. Any non-empty
     * payload, whatever it holds, is treated as a refresh.
     */
    public void bindHolderWithPayloads(AdjustHolder adjustHolder, int position, List list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(adjustHolder, position, list);
        } else {
            adjustHolder.onRefresh(position);
        }
    }

    @Override
    public AdjustHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AdjustHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.item_adjust, viewGroup, false));
    }

    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAdjustThumb;
        private TextView tvAdjustName;
        private TextView tvAdjustValue;

        public AdjustHolder(View view) {
            super(view);
            this.ivAdjustThumb = view.findViewById(ResourceIds.adjust_thumb);
            this.tvAdjustName = view.findViewById(ResourceIds.adjust_name);
            this.tvAdjustValue = view.findViewById(ResourceIds.adjust_value);
            view.setOnClickListener(this);
        }

        private void onBind(int position) {
            this.ivAdjustThumb.setImageResource(((Integer) AdjustAdapter.this.iconIds.get(position)).intValue());
            this.tvAdjustName.setText(((Integer) AdjustAdapter.this.nameIds.get(position)).intValue());
            onRefresh(position);
        }

        /**
         * SRC_IN keeps the icon's shape but paints it in the selected or normal color, and both
         * text labels follow the same color.
         */
        private void onRefresh(int position) {
            if (AdjustAdapter.this.listener.getSelectedIndex() == position) {
                this.ivAdjustThumb.setColorFilter(AdjustAdapter.this.selectedColor, PorterDuff.Mode.SRC_IN);
                this.tvAdjustName.setTextColor(AdjustAdapter.this.selectedColor);
                this.tvAdjustValue.setTextColor(AdjustAdapter.this.selectedColor);
            } else {
                this.ivAdjustThumb.setColorFilter(AdjustAdapter.this.normalColor, PorterDuff.Mode.SRC_IN);
                this.tvAdjustName.setTextColor(AdjustAdapter.this.normalColor);
                this.tvAdjustValue.setTextColor(AdjustAdapter.this.normalColor);
            }
            ImageFilter imageFilter = (ImageFilter) AdjustAdapter.this.adjustItems.get(position);
            boolean isVisible = SeekValueUtils.isVisible(imageFilter);
            // The value stays hidden only on unselected items for which isVisible reports true
            boolean hideValue = AdjustAdapter.this.listener.getSelectedIndex() != position && isVisible;
            // INVISIBLE keeps the label's space so the row layout does not shift.
            this.tvAdjustValue.setVisibility(hideValue ? View.INVISIBLE : View.VISIBLE);
            // Example: with the selection at 2, row 2 always shows its value, while row 0 shows it
            // only when SeekValueUtils.isVisible returns false for its filter.
            if (!hideValue) {
                this.tvAdjustValue.setText(SeekValueUtils.formatValue(SeekValueUtils.getSecondaryValue(imageFilter), SeekValueUtils.isCenterValue(imageFilter)));
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return -1 while the list is being changed, so such clicks
            // are ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            ImageFilter imageFilter = (ImageFilter) AdjustAdapter.this.adjustItems.get(adapterPosition);
            // The clicked row's label is set before the listener runs; refreshChecks then redraws
            // every row, including this one, using the listener's index.
            this.tvAdjustValue.setText(SeekValueUtils.formatValue(SeekValueUtils.getSecondaryValue(imageFilter), SeekValueUtils.isCenterValue(imageFilter)));
            AdjustAdapter.this.listener.onItemSelected(adapterPosition, imageFilter);
            // Runs after onItemSelected, so the highlight moves only if the listener has updated
            // getSelectedIndex by then; otherwise the old row stays highlighted.
            AdjustAdapter.this.refreshChecks();
        }
    }

    /**
     * Keeps the given list reference and rebinds every row; passing null empties the list.
     */
    public void setAdjustItems(List list) {
        this.adjustItems = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindHolderWithPayloads((AdjustHolder) viewHolder, position, list);
    }
}
