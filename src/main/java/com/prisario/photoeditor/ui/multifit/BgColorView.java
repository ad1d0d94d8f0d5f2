/*
 * Runs the solid-colour background panel of the multi-fit editor. attach shows the layout, takes a
 * snapshot of the shared MultiFitParams and marks the preset colour that equals the current
 * background, then scrolls to it. Tapping a colour writes it into the params and redraws at once.
 * Cancel and back restore the snapshot. Save first moves the snapshot to the current state and
 * tells BackgroundView which entry opened the panel.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ArrayRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import listener.BackPressCallback;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.List;

public class BgColorView implements View.OnClickListener, BackPressCallback {

    private View mBgColorLayout;
    private RecyclerView mColorRecyclerView;
    private MultiFitActivity mActivity;
    private MultiFitParams multiFitParams;
    private BackgroundView mBackgroundView;

    /**
     * Snapshot fields, filled in attach and written back by onBackPressed.
     */
    private int resetBackgroundBlurProgress;
    private String resetBackgroundPath;
    private boolean resetSameBg;
    private Object resetBackground;
    /**
     * Index passed in by the caller and handed back to BackgroundView on save.
     */
    private int openIndex;
    private CenterLayoutManager centerLayoutManager;
    private ColorAdapter mColorAdapter;
    private int colors[];
    /**
     * Index into colors of the checked swatch, or -1 when the background is not one of the
     * presets.
     */
    private int currentColorIndex;

    public BgColorView(MultiFitActivity context, MultiFitParams multiFitParams, BackgroundView backgroundView, int index) {
        mActivity = context;
        this.multiFitParams = multiFitParams;
        mBackgroundView = backgroundView;
        openIndex = index; // 记录打开颜色是哪个

        mBgColorLayout = context.getLayoutInflater().inflate(LayoutRes.layout_background_color, null);
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 不传递事件
            }
        });
        mBgColorLayout.findViewById(IdRes.cancel).setOnClickListener(this);
        mBgColorLayout.findViewById(IdRes.save).setOnClickListener(this);
        mColorRecyclerView = mBgColorLayout.findViewById(IdRes.color_recycler_view);
        // Preset colours come from an integer array resource, and the adapter shows one item per
        // entry.
        colors = context.getResources().getIntArray(ArrayRes.background_multi_fit_color);
        int padding = DensityUtils.dp2px(context, 16);
        mColorRecyclerView.setHasFixedSize(true);
        // No gap between swatches, but 16dp of padding at the start and end of the row.
        mColorRecyclerView.addItemDecoration(new SpacingDecoration(0, true, false, padding, padding));
        centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        mColorAdapter = new ColorAdapter();
        mColorRecyclerView.setAdapter(mColorAdapter);
    }

    public void attach(MultiFitTwoLevelView twoLevelView, View bottomMenu) {
        twoLevelView.show(this, mBgColorLayout, bottomMenu);
        resetSameBg = multiFitParams.isEnabled();
        resetBackground = multiFitParams.getBackground();// 可能是bitmap获取int 或者drawable
        resetBackgroundPath = multiFitParams.getName(); // 图片模糊啊背景path
        resetBackgroundBlurProgress = multiFitParams.getSize();


        // The index is reset on every attach, then set only if the background is an Integer equal
        // to a preset. If two presets are equal, the later index wins.
        currentColorIndex = -1;
        if (resetBackground instanceof Integer) {
            for (int i = 0; i < colors.length; i++) {
                if (((int) resetBackground) == colors[i]) {
                    currentColorIndex = i;
                }
            }
        }
        // Rebinds the check marks so they match the new currentColorIndex.
        mColorAdapter.notifyCheckChanged(); // 只是清除原来的选中
        // Posted, so the smooth scroll runs after the pending layout pass, once the list has items
        // to scroll through.
        mColorRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (currentColorIndex != -1) {
                    centerLayoutManager.smoothScrollToPosition(mColorRecyclerView, new RecyclerView.State(), currentColorIndex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The background is compared by reference, and only the enabled flag and background decide
        // whether the snapshot is restored.
        if (resetSameBg != multiFitParams.isEnabled()
                || resetBackground != multiFitParams.getBackground()) {

            multiFitParams.setEnabled(resetSameBg);
            multiFitParams.setBackground(resetBackground);
            multiFitParams.setName(resetBackgroundPath);
            multiFitParams.setSize(resetBackgroundBlurProgress);
            mActivity.refreshBackground();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cancel) {
            mActivity.onBackPressed();
        } else if (id == IdRes.save) {
            // Only the enabled flag and background are updated, which are the two values
            // onBackPressed compares.
            resetSameBg = multiFitParams.isEnabled();
            resetBackground = multiFitParams.getBackground();
            mBackgroundView.setCurrentSelectIndex(openIndex);
            mActivity.onBackPressed();
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ColorHolder colorHolder = new ColorHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_background_color, parent, false));
            return colorHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position, @NonNull List<Object> payloads) {
            // The "check" payload only toggles the selection mark, without resetting the swatch
            // colour.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }


    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivSelect;


        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(IdRes.iv_selected);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The whole item view is painted with the preset colour.
            itemView.setBackgroundColor(colors[position]);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Selecting a colour turns the background on, clears the picture name and stores the
            // colour as an int in the background.
            int position = getAdapterPosition();

            multiFitParams.setEnabled(true);
            multiFitParams.setName("");
            // The size is set to a fixed 125 on every colour tap, whatever the blur slider shows.
            multiFitParams.setSize(125);
            multiFitParams.setBackground(colors[position]);
            currentColorIndex = position;
            mColorAdapter.notifyCheckChanged();
            mActivity.refreshBackground();
        }

        /**
         * Only the item whose position equals currentColorIndex shows the mark.
         */
        public void refreshCheckState(int position) {
            boolean selected = currentColorIndex == position;
            ivSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }


}
