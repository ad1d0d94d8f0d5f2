/*
 * Lists pens as square thumbnails. The image for position i comes from the int array returned by
 * EditorConfigs.getAdjustIds(), and the Brush comes from the pens list at the same index. Because
 * the item count follows the array and not the list, the list needs at least as many entries as
 * the array, or List.get throws during bind. A click hands the row's Brush to OnPenSelectListener
 * and then refreshes every row with a "check" payload, which outlines the row whose Brush equals
 * getSelectedPen().
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorConfigs;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import brush.Brush;
import com.welmerix.common.view.square.SquareFrameLayout;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class DrawPenAdapter extends RecyclerView.Adapter<DrawPenAdapter.PenHolder> {
    private GradientDrawable selectedDrawable;
    /**
     * Image resources per row; the array's length is the item count.
     */
    private final int[] penColors;
    private List pens;
    private AppCompatActivity activity;
    private OnPenSelectListener listener;

    public DrawPenAdapter(AppCompatActivity activity, List pens, OnPenSelectListener listener) {
        this.activity = activity;
        // Read by position alongside penColors; the adapter keeps the caller's list reference.
        this.pens = pens;
        this.listener = listener;
        penColors = EditorConfigs.getAdjustIds();
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.border));
        selectedDrawable.setCornerRadius(DensityUtil.dpToPx(activity, 4.0f));
    }

    /**
     * The "check" payload routes every row to refreshCheckState, leaving the thumbnail alone.
     */
    public void notifyCheckStateChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return penColors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull PenHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public PenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PenHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemDrawPen, parent, false));
    }

    /**
     * Empty payloads mean a full bind through super; any payload only re-checks the outline.
     */
    @Override
    public void onBindViewHolder(@NonNull PenHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    public interface OnPenSelectListener {
        void onPenSelected(Brush brush);

        Brush getSelectedPen();
    }

    class PenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareFrameLayout frameLayout;
        private ImageView thumb;
        private Brush pen;

        public PenHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(ResourceIds.frame);
            thumb = itemView.findViewById(ResourceIds.thumb);
            itemView.setOnClickListener(this);
        }

        /**
         * The pen must be assigned before refreshCheckState, which compares it with the listener's
         * selection.
         */
        public void bind(int position) {
            thumb.setImageResource(penColors[position]);
            pen = (Brush) pens.get(position);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // The listener records the new pen first, so the refresh that follows sees it as
            // selected.
            listener.onPenSelected(pen);
            notifyCheckStateChanged();
        }

        /**
         * Uses equals against getSelectedPen(); a null selection outlines no row.
         */
        public void refreshCheckState(int position) {
            if (pen.equals(listener.getSelectedPen())) {
                frameLayout.setForeground(selectedDrawable);
            } else {
                frameLayout.setForeground(null);
            }
        }
    }
}
