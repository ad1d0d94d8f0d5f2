/*
 * Panel for rotating and flipping the selected collage item. show turns off adjust, swap and move
 * on the CollageView and loads the item's rotation into the cursor seek bar; hide turns them back
 * on, calls saveSingleOperation and sets the bar to 0, so each show must be paired with a hide.
 * Dragging the bar sets the item's rotation, and the buttons reset, flip or turn it through
 * rotate90.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;

import app.editor.EditorUtils;
import app.resources.ResIdsLut;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class CollageSingleRotateMenu extends MenuPanel implements View.OnClickListener, CursorSeekBar.ProgressListener {

    private CollageActivity mActivity;
    private CollageView collageView;
    private CursorSeekBar cursorSeekBar;

    public CollageSingleRotateMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 180);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.collage_single_rotate_menu;
    }

    @Override
    public void hide() {
        collageView.setAdjustEnabled(true);
        collageView.setSwapEnabled(true);
        collageView.setMoveEnabled(true);
        collageView.invalidate();
        collageView.saveSingleOperation();
        // The bar is set to 0 here, and show loads the next item's rotation into it again.
        cursorSeekBar.setProgress(0, false);
    }

    public void initView() {
        view.findViewById(ResourceIds.rotate_reset).setOnClickListener(this);
        view.findViewById(ResourceIds.rotate_close).setOnClickListener(this);
        cursorSeekBar = view.findViewById(ResourceIds.cursor_seek_bar);
        cursorSeekBar.setListener(this);
        // Each row gets its icon, label and this panel as click listener; onClick tells the rows
        // apart by view id.
        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.rotate_flip_vertical), ResIdsTable.ic_flip_vertical, ResIdsLut.flip_vertical, this);
        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.rotate_flip_horizontal), ResIdsTable.ic_flip_horizontal, ResIdsLut.flip_horizontal, this);
        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.rotate_clockwise), ResIdsTable.ic_rotate_clockwise, ResIdsLut.rotate_clockwise, this);
    }

    @Override
    public void onClick(View v) {
        // Every button, close included, first needs a selected item; without one the panel closes.
        CollageItem item = collageView.getCurrentLayout();
        if (item == null) {
            mActivity.hideMenu();
            return;
        }
        int viewId = v.getId();
        if (viewId == ResourceIds.rotate_reset) {
            // Reset clears the item's extra transform, and the bar goes back to 0 to match.
            item.resetExtraTransform();
            collageView.invalidate();
            cursorSeekBar.setProgress(0, true);
        } else if (viewId == ResourceIds.rotate_close) {
            mActivity.hideMenu();
        } else if (viewId == ResourceIds.rotate_flip_vertical) {
            item.flipVertical();
            collageView.invalidate();
        } else if (viewId == ResourceIds.rotate_flip_horizontal) {
            item.flipHorizontal();
            collageView.invalidate();
        } else if (viewId == ResourceIds.rotate_clockwise) {
            item.rotate90();
            collageView.invalidate();
        }
    }

    @Override
    public void onProgressChanged(CursorSeekBar CursorSeekBar, float value, boolean fromUser) {
        // Changes not flagged as coming from the user are ignored, so only drags change the
        // rotation.
        if (fromUser) {
            if (collageView.getCurrentLayout() != null) {
                // The bar value goes to setRotation unchanged, the same scale show reads back
                // through getRotation.
                collageView.getCurrentLayout().setRotation(value);
                collageView.invalidate();
            } else {
                mActivity.hideMenu();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar CursorSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar CursorSeekBar) {
    }

    @Override
    public void show() {
        collageView.setAdjustEnabled(false);
        collageView.setSwapEnabled(false);
        collageView.setMoveEnabled(false);
        collageView.invalidate();
        // With no selected item the bar keeps whatever value it last had.
        if (collageView.getCurrentLayout() != null) {
            cursorSeekBar.setProgress(collageView.getCurrentLayout().getRotation(), false);
        }
    }
}
