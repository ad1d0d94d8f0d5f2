/*
 * Lists ColorManager's color presets behind two fixed leading entries: a none entry at position 0
 * and a custom picker at position 1. Preset index k therefore sits at position k + 2. The
 * ColorNonePickerSelectListener holds the selection state and reports the chosen color and whether
 * none or the picker is active. While the picker is active its row mirrors the chosen color, and a
 * preset row is framed only when the picker is inactive and its color matches. Clicks report
 * position and color, using 0 for both fixed entries, and trigger no refresh themselves.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.view.ColorButton;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class ColorNonePickerAdapter extends RecyclerView.Adapter {

    private List items;
    private final GradientDrawable selectionDrawable;
    private ColorNonePickerAdapter.ColorNonePickerSelectListener listener;
    private AppCompatActivity activity;
    private int theme;
    private int shape;

    /**
     * There is no theme or shape parameter, so both fields keep their default of 0 and the frame
     * radius comes out at 4dp.
     */
    public ColorNonePickerAdapter(AppCompatActivity activity, ColorNonePickerAdapter.ColorNonePickerSelectListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.shape = shape;
        this.listener = listener;
        // The preset list is fetched once here, and no method in this adapter replaces it.
        this.items = ColorManager.getInstance(activity).getColorConfigs();
        this.selectionDrawable = new GradientDrawable();
        int radius = DensityUtil.dpToPx(activity, shape == 1 ? 20.0f : 4.0f);
        this.selectionDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.selectedStroke));
        this.selectionDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // position 0 is "none", position 1 is the color picker
        return items.size() + 2;
    }

    /**
     * When the flag is set the result is 1 without scanning. Otherwise preset index k maps to k +
     * 2, so a match at index 3 gives 5, and no match gives 0.
     */
    public int findPosition(int colorValue, boolean isNoneSelected) {
        if (isNoneSelected) {
            return 1;
        }

        for (int position = 0; position < items.size(); position++) {
            if (((ColorEntity) items.get(position)).getColor0() == colorValue) {
                return position + 2;
            }
        }
        return 0;
    }

    public void notifyCheckChanged() {
        // The "check" payload makes every row run only refreshCheckState instead of a full bind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorNonePickerAdapter.ColorHolder) holder, position);
    }

    public void bindHolder(ColorNonePickerAdapter.ColorHolder holder, int position) {
        holder.bind(position);
    }

    public void bindHolderWithPayloads(ColorNonePickerAdapter.ColorHolder viewHolder, int position, List list) {
        if (list.isEmpty()) {
            // Empty payloads go through the base class to the two-argument onBindViewHolder for a
            // full bind.
            super.onBindViewHolder(viewHolder, position, list);
        } else {
            viewHolder.refreshCheckState(position);
        }
    }

    @Override
    public ColorNonePickerAdapter.ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemColor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((ColorNonePickerAdapter.ColorHolder) holder, position, payloads);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View itemView) {
            super(itemView);
            this.colorButton = itemView.findViewById(ResourceIds.colorButton);
            this.colorButton.setTheme(theme);
            this.colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Style 0 for the none row, style 1 for the picker row, and style 3 plus a preset
            // color for the rest; position 2 shows preset 0.
            if (position == 0) {
                this.colorButton.setStyle(0);
            } else if (position == 1) {
                this.colorButton.setStyle(1);
            } else {
                this.colorButton.setStyle(3);
                this.colorButton.setColor(((ColorEntity) ColorNonePickerAdapter.this.items.get(position - 2)).getColor0(), false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == 0) {
                listener.onColorSelected(adapterPosition, 0);
            } else if (adapterPosition == 1) {
                // The picker row reports 0 just like the none row, so the listener can tell them
                // apart only by position.
                listener.onColorSelected(adapterPosition, 0);
            } else {
                listener.onColorSelected(adapterPosition, ((ColorEntity) ColorNonePickerAdapter.this.items.get(adapterPosition - 2)).getColor0());
            }
        }

        public void refreshCheckState(int position) {
            GradientDrawable gradientDrawable;
            boolean selected = false;
            // The none row consults only isNoneSelected and ignores the color.
            if (position == 0) {
                FrameLayout frameLayout = (FrameLayout) this.itemView;
                if (listener.isNoneSelected()) {
                    gradientDrawable = selectionDrawable;
                } else {
                    gradientDrawable = null;
                }
                frameLayout.setForeground(gradientDrawable);
            } else {
                if (position == 1) {
                    // While the picker is active, the row shows the selected color with the true
                    // flag and gets the frame. Otherwise its color is reset to 0 with false and
                    // the frame is removed. Both branches return, so the preset comparison below
                    // never runs for this row.
                    if (listener.isPickerSelected()) {
                        this.colorButton.setColor(listener.getSelectedColor(), true);
                        ((FrameLayout) this.itemView).setForeground(selectionDrawable);
                        return;
                    }
                    this.colorButton.setColor(0, false);
                    ((FrameLayout) this.itemView).setForeground(null);
                    return;
                }
                // Preset rows are framed only while the picker is inactive, so a picked color
                // equal to a preset never frames both rows. The comparison uses the color cached
                // in the button by the last full bind.
                if (!listener.isPickerSelected() && (listener.getSelectedColor() == this.colorButton.getColor())) {
                    selected = true;
                }
                FrameLayout frameLayout = (FrameLayout) this.itemView;
                if (selected) {
                    gradientDrawable = selectionDrawable;
                } else {
                    gradientDrawable = null;
                }
                frameLayout.setForeground(gradientDrawable);
            }
        }
    }

    public interface ColorNonePickerSelectListener {
        void onColorSelected(int position, int colorValue);

        int getSelectedColor();

        boolean isPickerSelected();

        boolean isNoneSelected();
    }
}
