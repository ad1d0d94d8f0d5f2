/*
 * Builds the rotate menu for one template photo: a cursor seek bar for free rotation, plus rotate,
 * zoom in, zoom out, reset and close buttons, all acting on the template view group. Showing the
 * menu disables photo swapping and seeds the bar with the current template view's put degrees.
 * Hiding it re-enables swapping, saves the single operation and puts the bar back to 0.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;

import app.editor.EditorUtils;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

public class TemplateSingleRotateMenu extends MenuPanel implements View.OnClickListener, CursorSeekBar.ProgressListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;

    private CursorSeekBar cursorSeekBar;

    public TemplateSingleRotateMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        mActivity = activity;
        mTemplateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public int getHeight() {
        // The height is fixed at 180dp, converted to pixels.
        return DensityUtil.dp2px(mActivity, 180.0F);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutTemplateSingleRotate;
    }

    @Override
    public void hide() {
        mTemplateViewGroup.setSwapEnabled(true);
        // The operation is saved on hide, and the bar is put back to 0; the next show reloads the
        // degrees from the view.
        mTemplateViewGroup.saveSingleOperation();
        cursorSeekBar.setProgress(0, false);
    }

    public void initView() {
        view.findViewById(ResourceIds.rotateReset).setOnClickListener(this);
        view.findViewById(ResourceIds.rotateClose).setOnClickListener(this);

        cursorSeekBar = (CursorSeekBar) view.findViewById(ResourceIds.cursorSeekBar);
        cursorSeekBar.setListener(this);

        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.rotate), ResIdsTable.icRotate, ResourceIds2.rotate, this);
        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.zoomIn), ResIdsTable.icZoomIn, ResourceIds2.zoomIn, this);
        EditorUtils.setItemIconTextAndClick((LinearLayout) view.findViewById(ResourceIds.zoomOut), ResIdsTable.icZoomOut, ResourceIds2.zoomOut, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.rotateReset) {
            // Reset clears the photo's single operation and returns the bar to 0, passing true as
            // the second argument where hide passes false.
            mTemplateViewGroup.resetSingleOperation();
            cursorSeekBar.setProgress(0f, true);
        } else if (id == ResourceIds.rotateClose) {
            mActivity.hideMenu();
        } else if (id == ResourceIds.rotate) {
            // The rotate button calls setSingleRotate with no angle, whereas the bar passes its
            // progress as the angle.
            mTemplateViewGroup.setSingleRotate();
        } else if (id == ResourceIds.zoomIn) {
            mTemplateViewGroup.setSingleZoomIn();
        } else if (id == ResourceIds.zoomOut) {
            mTemplateViewGroup.setSingleZoomOut();
        }
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
        // Only changes reported with fromUser true rotate the photo; all other progress changes
        // are ignored.
        if (fromUser) {
            mTemplateViewGroup.setSingleRotate(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {

    }

    @Override
    public void show() {
        mTemplateViewGroup.setSwapEnabled(false);
        // The current template view must be non-null here, because getPutDegrees is called on it
        // directly.
        cursorSeekBar.setProgress(mTemplateViewGroup.getCurrentTemplateView().getPutDegrees(), false);
    }
}
