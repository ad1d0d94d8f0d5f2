/*
 * Runs the doodle panel of the grid collage screen, where the user draws with a pen over the
 * shared DrawView. The title bar's cancel, save, undo and redo buttons, a seek bar, a color list,
 * a style list and an eraser toggle all act on that one DrawView. The seek bar changes pen size or
 * pen opacity, and the mode is read from the label text each time. The holders draw their
 * highlight from the outer fields mCurrentSelectColorIndex and mCurrentSelectTypeIndex. Each click
 * changes one of those fields and then tells the adapter to redraw.
 */
package com.prisario.photoeditor.ui.collage;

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
import app.editor.function.GridCollageFunctionBar;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.DrawView;
import com.welmerix.common.view.square.SquareFrameLayout;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;

import java.util.List;

/**
 * One instance listens for clicks, path stack changes and seek bar moves, and each callback reads
 * the view id or the label text to decide what to do.
 */
public class GridCollageDoodleView extends GridCollageFunctionBar
        implements View.OnClickListener, DrawView.OnPathStackChangedListener, SeekBar.OnSeekBarChangeListener {

    private DrawView mDrawView;
    private DoodlePenPreviewView doodlePenPreviewView;
    private View mView;
    private View mDoodleTitleView;
    private View mDoodleUndoBtn;
    private View mDoodleRedoBtn;

    private TextView tvAdjustType;
    private TextView tvProgressSize;
    private AppCompatSeekBar seekBar;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;

    private ImageView doodleEraser;

    private DoodlePenAdapter mDoodlePenAdapter;
    private DoodleTypeAdapter mDoodleTypeAdapter;
    /**
     * Index into the adapter's penColors. The DoodlePenAdapter constructor sets it to 5, and each
     * holder compares it with its own position to draw the selection mark.
     */
    private int mCurrentSelectColorIndex;
    private int mPenColor;
    /**
     * Seek bar progress in the range 0 to 100, not a pixel width. It is converted by the formula
     * before it reaches DrawView.
     */
    private int mPenSize;
    /**
     * Last progress chosen in opacity mode, starting at 100. It is put back on the seek bar when
     * the user switches to opacity mode.
     */
    private int mPenOpacity=100;

    /**
     * Position of the highlighted style item. It is -1 while the eraser is on, so no item matches
     * and none is highlighted.
     */
    private int mCurrentSelectTypeIndex;
    /**
     * This style and mLastSelectTypeIndex are saved when the eraser turns on, so that turning it
     * off restores them.
     */
    private DrawView.PenStyle mLastPenStyle;
    private int mLastSelectTypeIndex;

    public GridCollageDoodleView(GridCollageActivity activity) {
        super(activity);
        mDrawView = (DrawView) activity.findViewById(IdRes.draw_view);
         doodlePenPreviewView = (DoodlePenPreviewView) activity.findViewById(IdRes.pen_preview_view);
        mPenColor = mActivity.getResources().getColor(ColorRes.default_pen_color);
        // With the default of 20 the formula gives 20 / 100 * 20 + 2 = 6.
        mPenSize = 20;
        // maps progress 0..100 to a stroke width of 2..22
        mDrawView.setPenSize((int) (mPenSize / 100f * 20 + 2));
        mDrawView.setOnPathStackChanged(this);

        mView = activity.getLayoutInflater().inflate(LayoutRes.layout_collage_doodle, null);
        mDoodleTitleView = activity.findViewById(IdRes.doodle_title_bar);
        // Returning true takes every touch on the panel, so touches never pass through to the
        // views behind it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mDoodleTitleView.findViewById(IdRes.doodle_cancel).setOnClickListener(this);
        mDoodleTitleView.findViewById(IdRes.doodle_save).setOnClickListener(this);
        mDoodleUndoBtn = mDoodleTitleView.findViewById(IdRes.doodle_undo);
        mDoodleUndoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled. onPathStackChanged turns them on once DrawView
        // reports entries.
        mDoodleUndoBtn.setAlpha(0.4f);
        mDoodleUndoBtn.setEnabled(false);

        mDoodleRedoBtn = mDoodleTitleView.findViewById(IdRes.doodle_redo);
        mDoodleRedoBtn.setOnClickListener(this);
        mDoodleRedoBtn.setAlpha(0.4f);
        mDoodleRedoBtn.setEnabled(false);

        tvAdjustType = mView.findViewById(IdRes.tv_adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = mView.findViewById(IdRes.tv_progress_size);
        seekBar = (AppCompatSeekBar) mView.findViewById(IdRes.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        doodleEraser = mView.findViewById(IdRes.doodle_eraser);
        doodleEraser.setOnClickListener(this);
        doodleEraser.setSelected(false);

        RecyclerView doodlePenList = mView.findViewById(IdRes.doodle_pen_list);

        int space = DensityUtils.dp2px(mActivity, 3);
        doodlePenList.addItemDecoration(new SpacingDecoration(space, true, false));
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        doodlePenList.setLayoutManager(layoutManager1);
        mDoodlePenAdapter = new DoodlePenAdapter();
        doodlePenList.setAdapter(mDoodlePenAdapter);
        // The adapter constructor on the line above has already set the index to 5, so this scroll
        // only works because it runs after the adapter is created.
        layoutManager1.scrollToPositionWithOffset(mCurrentSelectColorIndex, 0);

        int edge = DensityUtils.dp2px(mActivity, 8);
        RecyclerView doodleTypeList = mView.findViewById(IdRes.doodle_type_list);
        doodleTypeList.addItemDecoration(new SpacingDecoration(edge, true, false, edge, edge));
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        doodleTypeList.setLayoutManager(layoutManager2);
        mDoodleTypeAdapter = new DoodleTypeAdapter();
        doodleTypeList.setAdapter(mDoodleTypeAdapter);

        // center the type list when it is narrower than the screen
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) doodleTypeList.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so this check also passes for
        // them. Only a fixed width at least as wide as the screen skips the centering.
        if (params.width < DisplayUtil.getScreenWidth(mActivity)) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            doodleTypeList.setLayoutParams(params);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back throws away strokes that were not saved before the base class handles the press.
        mDrawView.clearPath();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel clears the paths and save keeps them through saveState. Both then hide the panel,
        // so hide itself never throws strokes away.
        if (id == IdRes.doodle_cancel) {
            mDrawView.clearPath();
            hide();
            return;
        }

        if (id == IdRes.doodle_save) {
            mDrawView.saveState();
            hide();
            return;
        }

        if (id == IdRes.doodle_undo) {
            mDrawView.undo();
            return;
        }

        if (id == IdRes.doodle_redo) {
            mDrawView.redo();
            return;
        }

        // The popup is built once, on first use. Its listener flips the label and loads the stored
        // value for the other mode onto the seek bar. That fires onProgressChanged whenever the
        // value differs, so the stored value also reaches DrawView.
        if (id == IdRes.tv_adjust_type) {
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.AdjustTypeListener() {
                    @Override
                    public void onAdjustTypeSwitched() {
                        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.pen_size))) {
                            tvAdjustType.setText(mActivity.getString(StringRes.pen_opacity));
                            seekBar.setProgress(mPenOpacity);
                        } else {
                            tvAdjustType.setText(mActivity.getString(StringRes.pen_size));
                            seekBar.setProgress(mPenSize);
                        }
                    }
                });
            }
            // The popup is given the name of the current mode so it can show it.
            if (tvAdjustType.getText().equals(mActivity.getString(StringRes.pen_size))) {
                doodleAdjustTypePopup.setText(mActivity.getString(StringRes.pen_size));
            } else {
                doodleAdjustTypePopup.setText(mActivity.getString(StringRes.pen_opacity));
            }
            doodleAdjustTypePopup.show(view);
            return;
        }

        // Turning the eraser on saves the current style and index, then sets the index to -1.
        // Turning it off restores both. Either way the style list is refreshed so its highlight
        // matches.
        if (id == IdRes.doodle_eraser) {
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
            mDoodleTypeAdapter.refreshCheckStates();
        }
    }

    @Override
    public void onPathStackChanged(int undoSize, int redoSize) {
        // Each button is enabled only while its stack has entries, and is dimmed to 0.4 alpha when
        // empty.
        mDoodleUndoBtn.setAlpha(undoSize > 0 ? 1.0f : 0.4f);
        mDoodleUndoBtn.setEnabled(undoSize > 0);
        mDoodleRedoBtn.setAlpha(redoSize > 0 ? 1.0f : 0.4f);
        mDoodleRedoBtn.setEnabled(redoSize > 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // In size mode the progress maps to a width from 2 to 22. For example, 50 gives 50 / 100 *
        // 20 + 2 = 12. In eraser mode the preview draws twice the width, 24, so it matches the
        // eraser.
        tvProgressSize.setText(String.valueOf(i));
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.pen_size))) {
            mPenSize = i;
            mDrawView.setPenSize((int) (mPenSize / 100f * 20 + 2));
            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
            } else {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
            }
        } else {
            // Opacity mode passes the raw progress, 0 to 100, straight to setPenAlpha.
            mPenOpacity=i;
            mDrawView.setPenAlpha(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The preview appears only in size mode, with the same width rule as onProgressChanged.
        // onStopTrackingTouch hides it again.
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.pen_size))) {
            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
            } else {
                doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
            }
            doodlePenPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(StringRes.pen_size))) {
            doodlePenPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        mDoodleTitleView.setVisibility(View.GONE);
        mDrawView.setDrawEnable(false);
    }

    /**
     * When fromCancel is true, mView is added to the container. When false, mView must already be
     * a child and is only brought to the front. Adding a view that already has a parent throws an
     * exception in Android.
     */
    public void show(boolean fromCancel) {
        super.show();
        if (fromCancel) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
        mDoodleTitleView.setVisibility(View.VISIBLE);
        mDrawView.setDrawEnable(true);
    }


    /**
     * Supplies one swatch per color in the doodle_pen_colors array.
     */
    private class DoodlePenAdapter extends RecyclerView.Adapter<DoodlePenHold> {

        private final int[] penColors;

        public DoodlePenAdapter() {
            penColors = mActivity.getResources().getIntArray(ArrayRes.doodle_pen_colors);
            // Picks index 5 as the starting color and applies it to DrawView right away, so the
            // array must hold at least six colors.
            mCurrentSelectColorIndex = 5;
            mDrawView.setPenColor(penColors[mCurrentSelectColorIndex]);
        }


        @Override
        public DoodlePenHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DoodlePenHold(LayoutInflater.from(mActivity).inflate(LayoutRes.item_doodle_pen, parent, false));
        }

        @Override
        public int getItemCount() {
            return penColors.length;
        }

        @Override
        public void onBindViewHolder(DoodlePenHold holder, int position) {
            holder.bind(position);
        }

    }


    private class DoodlePenHold extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mColorImg;

        public DoodlePenHold(View itemView) {
            super(itemView);
            mColorImg = (ImageView) itemView.findViewById(IdRes.color_image);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            Drawable drawable = ContextCompat.getDrawable(mActivity, DrawableRes.pen_color_background);
            // A LightingColorFilter with this color as the multiplier and 0 as the add tints the
            // swatch background to the pen color.
            drawable.setColorFilter(new LightingColorFilter(mDoodlePenAdapter.penColors[position], 0));
            mColorImg.setBackground(drawable);
            if (mCurrentSelectColorIndex == position) {
                mColorImg.setImageResource(DrawableRes.pen_color_selected);
            } else {
                mColorImg.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Redrawing the old position and then the new one moves the selection mark from one
            // swatch to the other.
            mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);
            mCurrentSelectColorIndex = getAdapterPosition();
            mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);

            // Picking a color stores it and applies it to DrawView, whatever style is active.
            mPenColor = mDoodlePenAdapter.penColors[mCurrentSelectColorIndex];
            mDrawView.setPenColor(mPenColor);
            // picking a color leaves eraser mode and falls back to the plain pen
            if (mDrawView.getPenStyle() == DrawView.PenStyle.ERASER) {
                mDrawView.setPenStyle(DrawView.PenStyle.PEN);
                mCurrentSelectTypeIndex = 0;
                mDoodleTypeAdapter.refreshCheckStates();
                doodleEraser.setSelected(false);
            }
        }

    }


    /**
     * Supplies one item per thumbnail. Each position maps to a pen style in
     * DoodleTypeHold.onClick.
     */
    private class DoodleTypeAdapter extends RecyclerView.Adapter<DoodleTypeHold> {

        private final int[] typeThumbs = MosaicResources.getDoodleTypeThumbs();

        private Drawable selectedOverlay;

        public DoodleTypeAdapter() {
            selectedOverlay = ContextCompat.getDrawable(mActivity, DrawableRes.type_selected_overlay);
        }


        @Override
        public void onBindViewHolder(DoodleTypeHold holder, int position, List<Object> payloads) {
            // An empty payload means a full rebind through super, which calls the two-argument
            // onBindViewHolder. The "check" payload from refreshCheckStates updates only the
            // highlight and leaves the thumbnail alone.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.refreshCheckState(position);

        }

        @Override
        public DoodleTypeHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DoodleTypeHold(LayoutInflater.from(mActivity).inflate(LayoutRes.item_doodle_type, parent, false));
        }

        @Override
        public int getItemCount() {
            return typeThumbs.length;
        }

        @Override
        public void onBindViewHolder(DoodleTypeHold holder, int position) {
            holder.bind(position);
        }

        // the payload makes holders only refresh their check state
        private void refreshCheckStates() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }

    private class DoodleTypeHold extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumb;
        private SquareFrameLayout frameLayout;

        public DoodleTypeHold(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(IdRes.type_frame_layout);
            thumb = itemView.findViewById(IdRes.type_thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Positions 0 to 6 map in order to PEN, DASH, BLUR, LINE, RECT, OVAL and ARROW. Any
            // higher position leaves the current style unchanged.
            int position = getAdapterPosition();
            switch (position) {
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
                default:
                    break;
            }
            // Choosing a style here replaces ERASER, so the eraser only needs to be marked off,
            // with nothing restored.
            if (doodleEraser.isSelected()) {
                doodleEraser.setSelected(false);
            }
            mCurrentSelectTypeIndex = position;
            mDoodleTypeAdapter.refreshCheckStates();
        }

        public void bind(int position) {
            thumb.setImageResource(mDoodleTypeAdapter.typeThumbs[position]);
            refreshCheckState(position);
        }

        public void refreshCheckState(int position) {
            // Only the item whose position equals mCurrentSelectTypeIndex gets the overlay. With
            // -1, no item does.
            frameLayout.setForeground(mCurrentSelectTypeIndex == position ? mDoodleTypeAdapter.selectedOverlay : null);
        }
    }

}
