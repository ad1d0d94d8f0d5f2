/*
 * Runs the doodle tool over a DrawView found in the activity. It wires that view to the activity's
 * title bar (cancel, confirm, undo, redo) and to an inflated bottom panel with a seek bar, an
 * eraser toggle, a color list and a stroke-type list. The seek bar edits either pen size or
 * opacity, and the label text of tvAdjustType records which. The two inner adapters share the
 * outer fields mCurrentSelectColorIndex and mCurrentSelectTypeIndex, and each pushes its choice
 * into the DrawView. The DrawView calls back with undo and redo stack sizes to enable or dim those
 * buttons. show turns drawing on and shows the title bar; hide reverses both.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ArrayRes;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.DrawView;
import com.welmerix.common.view.square.SquareFrameLayout;
import app.decoration.SpacingDecoration;
import com.lb.library.DisplayUtil;
import com.lb.library.DensityUtils;

import java.util.List;

public class FreestyleDoodleView extends FunctionView implements View.OnClickListener, DrawView.OnPathStackChangedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Serves both as the starting seek progress and as the scale of the width formula progress /
     * 100 * 20 + 2. Progress 0 gives 2 px and progress 100 gives 22 px.
     */
    private static final float MAX_PEN_SIZE = 20f;
    private DoodlePenAdapter mDoodlePenAdapter;
    private DoodleTypeAdapter mDoodleTypeAdapter;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;
    private ImageView doodleEraser;
    /**
     * Set to 5 by the DoodlePenAdapter constructor, not here.
     */
    private int mCurrentSelectColorIndex;
    /**
     * Set to -1 while the eraser is active, so no type cell draws the selected border.
     */
    private int mCurrentSelectTypeIndex;
    private DrawView mDrawView;
    private DoodlePenPreviewView doodlePenPreviewView;
    private View mDoodleRedoBtn;
    private View mDoodleTitleView;
    private View mDoodleUndoBtn;
    private View mView;
    /**
     * mLastSelectTypeIndex and mLastPenStyle are saved on entering eraser mode and restored on
     * leaving it.
     */
    private int mLastSelectTypeIndex;
    private DrawView.PenStyle mLastPenStyle;
    private ImageView doodleType;
    private int mPenColor;
    /**
     * Holds the raw seek progress, not the pixel width passed to the DrawView.
     */
    private int mPenSize;
    /**
     * Raw opacity progress, restored to the seek bar when the popup switches to opacity mode.
     */
    private int mPenOpacity = 100;
    private TextView tvAdjustType;
    private AppCompatSeekBar seekBar;
    private TextView tvProgressSize;

    public FreestyleDoodleView(FreestyleActivity freeStyleActivity) {
        super(freeStyleActivity);
        mDrawView = freeStyleActivity.findViewById(IdRes.draw_view);
        doodlePenPreviewView = freeStyleActivity.findViewById(IdRes.pen_preview_view);
        mPenColor = mActivity.getResources().getColor(ColorRes.default_pen_color);
        mPenSize = (int) MAX_PEN_SIZE;
        // Initial width traced: 20 / 100 * 20 + 2 = 6.
        mDrawView.setPenSize((int) (((float) mPenSize / 100f) * MAX_PEN_SIZE + 2f));
        mDrawView.setOnPathStackChanged(this);
        mView = freeStyleActivity.getLayoutInflater().inflate(LayoutRes.freestyle_doodle_view, null);
        mDoodleTitleView = freeStyleActivity.findViewById(IdRes.doodle_title_bar);
        // Consumes every touch on the panel, so touches do not reach views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return true;
            }
        });
        mDoodleTitleView.findViewById(IdRes.doodle_cancel).setOnClickListener(this);
        mDoodleTitleView.findViewById(IdRes.doodle_confirm).setOnClickListener(this);
        mDoodleUndoBtn = mDoodleTitleView.findViewById(IdRes.doodle_undo);
        mDoodleUndoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onPathStackChanged reports non-zero stack
        // counts.
        mDoodleUndoBtn.setAlpha(0.4f);
        mDoodleUndoBtn.setEnabled(false);
        mDoodleRedoBtn = mDoodleTitleView.findViewById(IdRes.doodle_redo);
        mDoodleRedoBtn.setOnClickListener(this);
        mDoodleRedoBtn.setAlpha(0.4f);
        mDoodleRedoBtn.setEnabled(false);
        tvAdjustType = mView.findViewById(IdRes.adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = mView.findViewById(IdRes.progress_text);

        seekBar = mView.findViewById(IdRes.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        doodleEraser = mView.findViewById(IdRes.doodle_eraser);
        doodleEraser.setOnClickListener(this);
        doodleEraser.setSelected(false);
        RecyclerView recyclerView = mView.findViewById(IdRes.doodle_pen_list);
        int space = DensityUtils.dp2px(this.mActivity, 3.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        // Orientation 0 is horizontal.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter constructor sets the selected index to 5 and applies that pen color, so the
        // scroll below lands on entry 5.
        mDoodlePenAdapter = new DoodlePenAdapter();
        recyclerView.setAdapter(mDoodlePenAdapter);
        linearLayoutManager.scrollToPositionWithOffset(mCurrentSelectColorIndex, 0);
        int space1 = DensityUtils.dp2px(this.mActivity, 8.0f);
        recyclerView = mView.findViewById(IdRes.doodle_type_list);
        recyclerView.addItemDecoration(new SpacingDecoration(space1, true, false, space1, space1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false));
        mDoodleTypeAdapter = new DoodleTypeAdapter();
        recyclerView.setAdapter(mDoodleTypeAdapter);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Centred whenever the declared layout-param width is below the screen width in pixels.
        if (layoutParams.width < DisplayUtil.getScreenWidth(this.mActivity)) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    public void hide() {
        super.hide();
        // Hiding the panel also hides the title bar and stops the DrawView from taking strokes.
        mDoodleTitleView.setVisibility(View.GONE);
        mDrawView.setDrawEnable(false);
    }

    public boolean onBackPressed() {
        // Back discards uncommitted paths before the default back handling runs.
        mDrawView.clearPath();
        return super.onBackPressed();
    }

    /**
     * Only cancel and confirm reach hide() at the end. Every other button returns early, so the
     * panel stays open.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.doodle_cancel) {
            mDrawView.clearPath();
        } else if (id == IdRes.doodle_confirm) {
            // Commits the drawn paths instead of clearing them, then falls through to hide().
            mDrawView.saveState();
        } else if (id == IdRes.doodle_undo) {
            mDrawView.undo();
            return;
        } else if (id == IdRes.doodle_redo) {
            mDrawView.redo();
            return;
        } else if (id == IdRes.adjust_type) {
            // The popup is built once. Its listener flips the label between size and opacity and
            // loads the stored value into the seek bar; setProgress fires onProgressChanged when
            // the value differs, which updates the number text.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity,
                    new DoodleAdjustTypePopup.OnAdjustListener() {
                        public void onAdjust() {
                            if (tvAdjustType.getText()
                                .equals(mActivity.getString(StringRes.doodle_size))) {
                                tvAdjustType.setText(mActivity.getString(StringRes.doodle_opacity));
                                seekBar.setProgress(mPenOpacity);
                            } else {
                                tvAdjustType.setText(mActivity.getString(StringRes.doodle_size));
                                seekBar.setProgress(mPenSize);
                            }
                        }
                    }
                );
            }
            // The popup is told the current mode, read from the label text each time it opens.
            if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
                doodleAdjustTypePopup.setText(mActivity.getString(StringRes.doodle_size));
            } else {
                doodleAdjustTypePopup.setText(mActivity.getString(StringRes.doodle_opacity));
            }
            doodleAdjustTypePopup.show(view);
            return;
        } else if (id == IdRes.doodle_eraser) {
            // Entering eraser mode saves the current type and style and sets the type index to -1.
            // Leaving it restores both.
            if (!doodleEraser.isSelected()) {
                mLastSelectTypeIndex = mCurrentSelectTypeIndex;
                mLastPenStyle = mDrawView.getPenStyle();
                doodleEraser.setSelected(true);
                mDrawView.setPenStyle(DrawView.PenStyle.ERASER);
                mCurrentSelectTypeIndex = -1;
            } else {
                doodleEraser.setSelected(false);
                mDrawView.setPenStyle(mLastPenStyle);
                mCurrentSelectTypeIndex = mLastSelectTypeIndex;
            }
            // Only the check borders are rebound; the type icons are not reloaded.
            mDoodleTypeAdapter.refreshChecks();
            return;
        } else {
            return;
        }
        hide();
    }

    /**
     * Each button is enabled only when its count is positive; 0.4 alpha marks the disabled state.
     */
    public void onPathStackChanged(int undoCount, int redoCount) {
        float alpha = 1.0f;
        mDoodleUndoBtn.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
        mDoodleUndoBtn.setEnabled(undoCount > 0);
        if (redoCount <= 0) {
            alpha = 0.4f;
        }
        mDoodleRedoBtn.setAlpha(alpha);
        mDoodleRedoBtn.setEnabled(redoCount > 0);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvProgressSize.setText(String.valueOf(progress));
        // In size mode the progress is stored and converted to pixels; progress 50 gives 50 / 100
        // * 20 + 2 = 12. The preview shows the eraser at twice the pen width.
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
            mPenSize = progress;
            mDrawView.setPenSize((int) (((float) progress / 100f) * MAX_PEN_SIZE + 2f));

            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
            }else {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
            }
        } else {
            mPenOpacity = progress;
            // In opacity mode the raw progress goes straight to setPenAlpha.
            mDrawView.setPenAlpha(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // The width preview appears only while dragging in size mode; onStopTrackingTouch hides it
        // again.
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
            }else {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
            }
            doodlePenPreviewView.setVisibility(View.VISIBLE);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
            doodlePenPreviewView.setVisibility(View.GONE);
        }
    }

    /**
     * Same contract as the background panel: pass true only on the first display. Every call shows
     * the title bar and enables drawing.
     */
    public void show(boolean firstShow) {
        super.show();
        if (firstShow) {
            mFunctionViewGroup.addView(this.mView);
        } else {
            mFunctionViewGroup.bringChildToFront(this.mView);
        }
        mDoodleTitleView.setVisibility(View.VISIBLE);
        mDrawView.setDrawEnable(true);
    }

    private class DoodlePenHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mColorImg;

        public DoodlePenHold(View view) {
            super(view);
            mColorImg = view.findViewById(IdRes.color_image);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            Drawable drawable = ContextCompat.getDrawable(FreestyleDoodleView.this.mActivity, DrawableRes.color_circle);
            // LightingColorFilter with multiply = color and add = 0 tints the circle to this
            // entry's color.
            drawable.setColorFilter(new LightingColorFilter(FreestyleDoodleView.this.mDoodlePenAdapter.colors[position], 0));
            mColorImg.setBackground(drawable);
            // Only the selected entry gets the check overlay; the others clear it, because holders
            // are recycled.
            if (mCurrentSelectColorIndex == position) {
                mColorImg.setImageResource(DrawableRes.color_selected);
            } else {
                mColorImg.setImageDrawable(null);
            }
        }

        /**
         * Rebinds the old cell, then the new one, so the check moves. Choosing a color while
         * erasing switches back to PEN, selects type 0 and unselects the eraser.
         */
        public void onClick(View view) {
            mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);
            mCurrentSelectColorIndex = getAdapterPosition();
            mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);
            mPenColor = mDoodlePenAdapter.colors[mCurrentSelectColorIndex];
            mDrawView.setPenColor(mPenColor);

            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                mDrawView.setPenStyle(DrawView.PenStyle.PEN);
                mCurrentSelectTypeIndex = 0;
                mDoodleTypeAdapter.refreshChecks();
                doodleEraser.setSelected(false);
            }
        }
    }

    private class DoodlePenAdapter extends RecyclerView.Adapter<DoodlePenHold> {
        /**
         * Read from an array resource. The constructor selects index 5, so the array needs at
         * least six entries.
         */
        private final int[] colors = FreestyleDoodleView.this.mActivity.getResources().getIntArray(ArrayRes.doodle_colors);

        public DoodlePenAdapter() {
            FreestyleDoodleView.this.mCurrentSelectColorIndex = 5;
            FreestyleDoodleView.this.mDrawView.setPenColor(this.colors[5]);
        }

        public int getItemCount() {
            return this.colors.length;
        }

        public void onBindViewHolder(DoodlePenHold holder, int position) {
            holder.bind(position);
        }

        public DoodlePenHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DoodlePenHold(LayoutInflater.from(FreestyleDoodleView.this.mActivity).inflate(LayoutRes.item_doodle_pen, parent, false));
        }
    }

    private class DoodleTypeAdapter extends RecyclerView.Adapter<DoodleTypeHold> {
        private final int[] icons = MosaicResources.getDoodleTypeThumbs();
        private Drawable selectedDrawable = ContextCompat.getDrawable(FreestyleDoodleView.this.mActivity, DrawableRes.type_selected_border);

        public DoodleTypeAdapter() {
        }

        /**
         * The "check" payload routes to the three-argument onBindViewHolder, which redraws only
         * the border.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public int getItemCount() {
            return this.icons.length;
        }

        public void onBindViewHolder(DoodleTypeHold holder, int position) {
            holder.bind(position);
        }

        public void onBindViewHolder(DoodleTypeHold holder, int position, List<Object> list) {
            // An empty payload means a full rebind through super, which calls the two-argument
            // bind.
            if (list.isEmpty()) {
                super.onBindViewHolder(holder, position, list);
            } else {
                holder.refreshCheckState(position);
            }
        }

        public DoodleTypeHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DoodleTypeHold(LayoutInflater.from(FreestyleDoodleView.this.mActivity).inflate(LayoutRes.item_doodle_type, parent, false));
        }
    }

    private class DoodleTypeHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareFrameLayout frameLayout;
        private ImageView thumb;

        public DoodleTypeHold(View view) {
            super(view);
            frameLayout = view.findViewById(IdRes.type_frame);
            thumb = view.findViewById(IdRes.type_thumb);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            thumb.setImageResource(mDoodleTypeAdapter.icons[position]);
            refreshCheckState(position);
        }

        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Positions 0 to 6 map to styles, in the same order as the icons array. Any other
            // position leaves the style unchanged but still becomes the selected index.
            switch (adapterPosition) {
                case 0:
                    mDrawView.setPenStyle(DrawView.PenStyle.PEN);
                    break;
                case 1:
                    mDrawView.setPenStyle(DrawView.PenStyle.DASH);
                    break;
                case 2:
                    mDrawView.setPenStyle(DrawView.PenStyle.BLUR);
                    break;
                case 3:
                    mDrawView.setPenStyle(DrawView.PenStyle.LINE);
                    break;
                case 4:
                    mDrawView.setPenStyle(DrawView.PenStyle.RECT);
                    break;
                case 5:
                    mDrawView.setPenStyle(DrawView.PenStyle.OVAL);
                    break;
                case 6:
                    mDrawView.setPenStyle(DrawView.PenStyle.ARROW);
                    break;
            }
            // Picking a type always leaves eraser mode.
            if (doodleEraser.isSelected()) {
                doodleEraser.setSelected(false);
            }
            mCurrentSelectTypeIndex = adapterPosition;
            mDoodleTypeAdapter.refreshChecks();
        }

        public void refreshCheckState(int position) {
            SquareFrameLayout squareFrameLayout;
            Drawable drawable = null;
            // The selected cell gets the border drawable as its foreground; all others get null.
            if (mCurrentSelectTypeIndex == position) {
                squareFrameLayout = frameLayout;
                drawable = mDoodleTypeAdapter.selectedDrawable;
            } else {
                squareFrameLayout = frameLayout;
            }
            squareFrameLayout.setForeground(drawable);
        }
    }
}
