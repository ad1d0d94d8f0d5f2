/*
 * Supplies a RecyclerView of solid color swatches from a list of ColorEntity, using each entity's
 * first color value. The ColorSelectListener holds the selection as a color int, so a row counts
 * as selected when its color equals getSelectedColor. Several rows sharing that color would all
 * show the frame. One stroked GradientDrawable, built in the constructor from the shape setting,
 * becomes the foreground of selected rows. A click only reports position and color; frames change
 * only when notifyCheckChanged or setColors runs.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gradient.ColorEntity;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {

    private List colors;
    private final GradientDrawable selectionDrawable;
    private final ColorSelectListener listener;
    private BaseActivity activity;
    private int shape;

    public ColorAdapter(BaseActivity baseActivity, List colors, ColorSelectListener colorSelectListener) {
        // Delegates with shape 0, which the main constructor treats as the 4dp-corner case.
        this(baseActivity, 0, colors, colorSelectListener);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Linear scan that returns the first index whose first color equals the value, or -1 when none
     * does; duplicates resolve to the earliest entry.
     */
    public int findPosition(int colorValue) {
        for (int position = 0; position < colors.size(); position++) {
            if (((ColorEntity) colors.get(position)).getColor0() == colorValue) {
                return position;
            }
        }
        return -1;
    }

    public void notifyCheckChanged() {
        // Sends the "check" payload to every row so that only the selection frame is redrawn.
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public void bindHolder(ColorAdapter.ColorHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ColorHolder) viewHolder, position);
    }

    public void bindHolderWithPayloads(ColorAdapter.ColorHolder viewHolder, int position, List list) {
        if (list.isEmpty()) {
            // No payload means a full bind through the base class, which calls the two-argument
            // onBindViewHolder.
            super.onBindViewHolder(viewHolder, position, list);
        } else {
            viewHolder.refreshCheckState(position);
        }
    }

    @Override
    public ColorAdapter.ColorHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemColor, viewGroup, false));
    }

    public void setColors(List list) {
        this.colors = list;
        // A full refresh is used because the new list may differ in both length and content.
        this.notifyDataSetChanged();
    }

    public ColorAdapter(BaseActivity baseActivity, int shape, List colors, ColorSelectListener colorSelectListener) {
        this.activity = baseActivity;
        this.shape = shape;
        this.colors = colors;
        this.listener = colorSelectListener;
        this.selectionDrawable = new GradientDrawable();
        // The corner radius follows the shape: 1 gives 20dp and any other value gives 4dp, so
        // shape 0 yields a 4dp frame.
        int radius = DensityUtil.dpToPx(baseActivity, shape == 1 ? 20f : 4f);
        // The frame outline is a 2dp stroke in the selectedStroke color.
        this.selectionDrawable.setStroke(DensityUtil.dpToPx(baseActivity, 2f), ContextCompat.getColor(baseActivity, ColorRes.selectedStroke));
        this.selectionDrawable.setCornerRadius(radius);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindHolderWithPayloads((ColorAdapter.ColorHolder) viewHolder, position, list);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View view) {
            super(view);
            colorButton = view.findViewById(ResourceIds.colorButton);
            // Applied once per holder; no method here changes shape after construction.
            colorButton.setShape(shape);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            colorButton.setColor(((ColorEntity) colors.get(position)).getColor0(), false);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // No refresh is triggered here; the frames update only when notifyCheckChanged or a
            // rebind runs.
            listener.onColorSelected(position, ((ColorEntity) colors.get(position)).getColor0());
        }

        public void refreshCheckState(int position) {
            ((FrameLayout) itemView).setForeground(listener.getSelectedColor() == ((ColorEntity) colors.get(position)).getColor0() ? selectionDrawable : null);
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int position, int colorValue);

        int getSelectedColor();
    }
}
