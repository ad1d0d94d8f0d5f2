/*
 * Shows a list of color swatches. Position 0 is the custom-color entry, and each later position
 * shows the color0 of the ColorEntity one index earlier in ColorManager's color configs. The
 * adapter stores no selection of its own: each holder asks the OnColorSelectListener for the
 * selected color and whether the custom entry is selected, then puts one shared stroked drawable
 * over the matching swatch. onClick only reports the position and color. Outlines are redrawn when
 * notifyCheckStateChanged runs, which sends a "check" payload to every row.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.view.ColorButton;
import com.mirezo.library.DensityUtil;
import app.gradient.ColorEntity;
import app.gradient.ColorManager;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorHolder> {
    /**
     * Passed to every ColorButton this adapter creates. Only the constructors set it.
     */
    private int theme;
    /**
     * Passed to every ColorButton, and it also picks the outline's corner radius in the
     * constructor.
     */
    private int shape;
    /**
     * Holds ColorEntity items; the item at index i is shown at adapter position i + 1.
     */
    private List colors;
    /**
     * A single instance shared as the foreground of whichever rows count as selected.
     */
    private final GradientDrawable selectedDrawable;
    private AppCompatActivity activity;
    private OnColorSelectListener listener;

    /**
     * Uses theme 0 and shape 0, so the outline gets the 4dp corner radius.
     */
    public ColorPickerAdapter(AppCompatActivity activity, OnColorSelectListener listener) {
        this(activity, 0, 0, listener);
    }

    public ColorPickerAdapter(AppCompatActivity activity, int shape, OnColorSelectListener listener) {
        this(activity, 0, shape, listener);
    }

    /**
     * The color list is fetched once here. getItemCount and every bind read this same reference.
     */
    public ColorPickerAdapter(AppCompatActivity activity, int theme, int shape, OnColorSelectListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.shape = shape;
        this.listener = listener;
        colors = ColorManager.getInstance(activity).getColorConfigs();
        selectedDrawable = new GradientDrawable();
        // Shape 1 gives a 20dp radius and any other value gives 4dp, so that a round swatch gets a
        // round outline.
        int rad = DensityUtil.dpToPx(activity, shape == 1 ? 20.0f : 4.0f);
        selectedDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.border));
        selectedDrawable.setCornerRadius(rad);
    }

    @Override
    public int getItemCount() {
        // The first item is the custom color entry
        return colors.size() + 1;
    }

    /**
     * The "check" payload sends every position, including the custom entry, to refreshCheckState
     * instead of a full bind.
     */
    public void notifyCheckStateChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Empty payloads mean a full rebind, which super forwards to the two-argument
     * onBindViewHolder. Any payload only re-evaluates the outline.
     */
    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemColorPicker, parent, false));
    }

    /**
     * The implementer owns the selection state; the adapter reads it again on every bind and check
     * refresh.
     */
    public interface OnColorSelectListener {

        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isCustomColorSelected();
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ColorButton colorButton;

        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(ResourceIds.colorButton);
            colorButton.setTheme(theme);
            colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        /**
         * Position 0 gets style 1 and no fixed color. Any other position gets style 3 and the
         * color from colors.get(position - 1), so position 3 shows the entry at index 2.
         */
        public void bind(int position) {
            if (position == 0) {
                colorButton.setStyle(1);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(((ColorEntity) colors.get(position - 1)).getColor0(), false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                // The custom entry always reports color 0; the listener decides what picking it
                // means.
                listener.onColorSelected(position, 0);
            } else {
                listener.onColorSelected(position, ((ColorEntity) colors.get(position - 1)).getColor0());
            }
        }

        /**
         * When the custom entry is selected, it takes on the listener's selected color and the
         * outline. When it is not, its color resets to 0. A preset is outlined only when custom is
         * not selected and its stored color equals the selected color, so a custom color equal to
         * a preset never outlines both.
         */
        public void refreshCheckState(int position) {
            if (position == 0) {
                if (listener.isCustomColorSelected()) {
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(selectedDrawable);
                } else {
                    colorButton.setColor(0, false);
                    ((FrameLayout) itemView).setForeground(null);
                }
            } else {
                boolean checked = !listener.isCustomColorSelected() && listener.getSelectedColor() == colorButton.getColor();
                ((FrameLayout) itemView).setForeground(checked ? selectedDrawable : null);
            }
        }
    }
}
