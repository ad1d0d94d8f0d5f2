/*
 * A background color panel for the fit editor that previews a tapped palette color on the FitView
 * at once and, when the panel is closed without confirming, puts the earlier background back.
 * attach shows the panel in the two-level view, saves the FitView's background object, image path,
 * blur progress and picker flag, and finds the palette index that matches the current color.
 * Confirm replaces the saved object with the live one and refreshes the background view before
 * closing through the activity's back press. Because the saved object then matches, onBackPressed
 * restores nothing; plain close keeps the old snapshot, so it is restored.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ArrayRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import listener.BackPressCallback;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.List;

public class FitColorBgView implements BackPressCallback, View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private View mBgColorLayout;
    private RecyclerView mColorRecyclerView;
    private ColorAdapter mColorAdapter;
    /**
     * The palette comes from the colors array resource, and list positions index it directly.
     */
    private int[] colors;
    private FitView fitView;
    private boolean resetColorType;
    private int resetBackgroundBlurProgress;
    private String resetBackgroundPath;
    private Object resetBackground;
    private FitBackgroundView fitBgView;
    /**
     * The value -1 means no palette row is checked, for example when the background is an image or
     * a color from the picker.
     */
    private int currentColorIndex;
    private CenterLayoutManager centerLayoutManager;

    public FitColorBgView(PhotoEditorActivity mActivity, FitView fitView, FitBackgroundView fitBgView) {
        this.mActivity = mActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mBgColorLayout = mActivity.getLayoutInflater().inflate(LayoutRes.layout_fit_color_bg, null);
        // Returning true consumes touches on the panel so they do not pass through.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(IdRes.bg_color_panel).setBackgroundColor(Color.TRANSPARENT);
        mBgColorLayout.findViewById(IdRes.btn_close).setOnClickListener(this);
        mBgColorLayout.findViewById(IdRes.btn_confirm).setOnClickListener(this);

        mColorRecyclerView = mBgColorLayout.findViewById(IdRes.color_recycler);
        colors = mActivity.getResources().getIntArray(ArrayRes.colors);

        int space = DensityUtils.dp2px(mActivity, 16.0f);
        mColorRecyclerView.setHasFixedSize(true);
        mColorRecyclerView.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        mColorAdapter = new ColorAdapter();
        mColorRecyclerView.setAdapter(mColorAdapter);
    }

    public void attach(FitTwoLevelView twoLevelView) {
        twoLevelView.show(this, mBgColorLayout);

        // These four values are the snapshot that onBackPressed puts back.
        resetBackground = fitView.getBackgroundObj();
        resetBackgroundPath = fitView.getBackgroundImagePath();
        resetBackgroundBlurProgress = fitView.getBackgroundBlurProgress();
        resetColorType = fitView.isPickerBgColor();

        currentColorIndex = -1;
        // Only an Integer background that was not set by the picker is matched against the
        // palette. The loop does not break, so if a color appears twice the later index wins.
        if (resetBackground instanceof Integer && !fitView.isPickerBgColor()) {
            for (int i = 0; i < colors.length; i++) {
                if ((Integer) resetBackground == colors[i]) {
                    currentColorIndex = i;
                }
            }

        }
        mColorAdapter.notifyCheckChanged();
        // The scroll is posted to the list's queue, so it runs after attach returns and only when
        // a match was found.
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
        // The snapshot is restored only when the live object differs by reference from the saved
        // one. After confirm they are the same object, so the confirmed color stays.
        if (resetBackground != fitView.getBackgroundObj()) {
            fitView.setBackgroundObj(resetBackground);
            fitView.setBackgroundImagePath(resetBackgroundPath);
            fitView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
            fitView.setPickerBgColor(resetColorType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.btn_confirm:
                resetBackground = fitView.getBackgroundObj();
                fitBgView.refreshSelection();
                // falls through: confirming also closes the panel
            case IdRes.btn_close:
                mActivity.onBackPressed();
                break;
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivSelect;

        public ColorHolder(View view) {
            super(view);
            ivSelect = view.findViewById(IdRes.iv_select);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            itemView.setBackgroundColor(colors[position]);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Choosing a palette color clears the image path, sets blur progress to 125 and clears
            // the picker flag. That lets a later attach match the color back to this palette
            // index.
            fitView.setBackgroundImagePath("");
            fitView.setBackgroundBlurProgress(125);
            fitView.setBackgroundColor(colors[position]);
            fitView.setPickerBgColor(false);
            // The index updates before the refresh, so the payload pass moves the check mark to
            // this row.
            currentColorIndex = position;
            mColorAdapter.notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            // At most one row is checked, and none when the index is -1.
            boolean currentItem = currentColorIndex == position;
            ivSelect.setVisibility(currentItem ? View.VISIBLE : View.GONE);
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_fit_color, parent, false));
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
            // With no payload this does the full bind with the background color. The "check"
            // payload only toggles the check mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }
}
