/*
 * Lists the color presets from ColorManager behind one extra leading entry that stands for no
 * color. Adapter positions are shifted by one against the preset list, so position p shows preset
 * p - 1. The ColorNoneSelectListener owns the selection. During a check refresh it answers two
 * questions: whether none is chosen, and which color int is chosen. Clicking the none entry
 * reports color 0 and a preset reports its first color; the adapter triggers no refresh on click.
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

public class ColorNoneAdapter extends RecyclerView.Adapter {

    private List items;
    private final GradientDrawable selectionDrawable;
    private ColorNoneSelectListener listener;
    private AppCompatActivity activity;
    private int theme;
    private int shape;

    public ColorNoneAdapter(AppCompatActivity appCompatActivity, ColorNoneSelectListener listener) {
        // Shortcut constructor with theme and shape both 0; shape 0 gives the 4dp frame radius.
        this(appCompatActivity, 0, 0, listener);
    }

    @Override
    public int getItemCount() {
        // first item is the "none" entry
        return this.items.size() + 1;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public void bindHolder(ColorHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ColorHolder) viewHolder, position);
    }

    public void bindHolderWithPayloads(ColorHolder viewHolder, int position, List list) {
        if (list.isEmpty()) {
            // Empty payloads pass through the base class to the two-argument onBindViewHolder and
            // so to a full bind.
            super.onBindViewHolder(viewHolder, position, list);
        } else {
            viewHolder.refreshCheckState(position);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemColor, viewGroup, false));
    }

    public ColorNoneAdapter(AppCompatActivity activity, int theme, int shape, ColorNoneSelectListener colorNoneSelectListener) {
        this.activity = activity;
        this.theme = theme;
        this.shape = shape;
        this.listener = colorNoneSelectListener;
        // The preset list is fetched once here, and no method in this adapter replaces it.
        this.items = ColorManager.getInstance(activity).getColorConfigs();
        this.selectionDrawable = new GradientDrawable();
        // Shape 1 yields a 20dp corner radius and anything else 4dp; the stroke is 2dp in every
        // case.
        int radius = DensityUtil.dpToPx(activity, shape == 1 ? 20.0f : 4.0f);
        this.selectionDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.selectedStroke));
        this.selectionDrawable.setCornerRadius(radius);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindHolderWithPayloads((ColorNoneAdapter.ColorHolder) viewHolder, position, list);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View view) {
            super(view);
            this.colorButton = view.findViewById(ResourceIds.colorButton);
            this.colorButton.setTheme(theme);
            this.colorButton.setShape(shape);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Position 0 is the none entry, which gets style 0 and no color; other rows get style
            // 3 and preset position - 1, so position 1 shows preset 0.
            if (position == 0) {
                this.colorButton.setStyle(0);
            } else {
                this.colorButton.setStyle(3);
                this.colorButton.setColor(((ColorEntity) items.get(position - 1)).getColor0(), false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == 0) {
                // The none entry reports color 0, so the listener can tell it from a preset whose
                // first color is 0 only by the position.
                listener.onColorSelected(position, 0);
            } else {
                listener.onColorSelected(position, ((ColorEntity) items.get(position - 1)).getColor0());
            }
        }

        public void refreshCheckState(int position) {
            GradientDrawable gradientDrawable;
            boolean selected = false;
            // The none row is judged only by isNoneSelected and returns early, without comparing
            // colors.
            if (position == 0) {
                FrameLayout frameLayout = (FrameLayout) this.itemView;
                if (listener.isNoneSelected()) {
                    gradientDrawable = selectionDrawable;
                } else {
                    gradientDrawable = null;
                }
                frameLayout.setForeground(gradientDrawable);
                return;
            }
            // Compares against the color the button kept from its last full bind, so a payload
            // refresh depends on that bind having run. Color rows ignore isNoneSelected and rely
            // on getSelectedColor alone.
            if (listener.getSelectedColor() == this.colorButton.getColor()) {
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

    public interface ColorNoneSelectListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isNoneSelected();
    }
}
