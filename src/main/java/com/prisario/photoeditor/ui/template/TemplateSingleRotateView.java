/*
 * Shows a panel, 152dp tall inside the activity's function container, for editing a single
 * template view. Each button calls the matching single-item operation on TemplateViewGroup, and
 * the seek bar sets the rotation in degrees. show syncs the seek bar to the current template
 * view's put degrees, and opens the panel and hides the action bar only when no panel is showing.
 * hide commits the edit with saveSingleOperation before it zeroes the seek bar, closes the panel
 * and brings the action bar back.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;

public class TemplateSingleRotateView extends BaseFunctionView implements View.OnClickListener, CursorSeekBar.ProgressListener {
    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private View mView;
    private CursorSeekBar transformSeekBar;

    public TemplateSingleRotateView(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity, (FrameLayout) activity.findViewById(IdRes.function_container), DensityUtils.dp2px(activity, 152.0f));
        this.mActivity = activity;
        this.mTemplateViewGroup = templateViewGroup;
        // The layout is inflated against mFunctionView with attachToRoot false, then added to it
        // explicitly on the next line.
        this.mView = activity.getLayoutInflater().inflate(LayoutRes.function_template_single_rotate, this.mFunctionView, false);
        this.mFunctionView.addView(this.mView);
        this.mView.findViewById(IdRes.btn_reset).setOnClickListener(this);
        this.mView.findViewById(IdRes.btn_close).setOnClickListener(this);
        // This view listens to the seek bar, so every slider change arrives in onProgressChanged.
        this.transformSeekBar = this.mView.findViewById(IdRes.transform_seek_bar);
        this.transformSeekBar.setListener(this);
        LinearLayout lltRotate = this.mView.findViewById(IdRes.layout_rotate);
        lltRotate.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltRotate, DrawableRes.ic_rotate, StringRes.label_rotate);
        LinearLayout lltZoomIn = this.mView.findViewById(IdRes.layout_zoom_in);
        lltZoomIn.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltZoomIn, DrawableRes.ic_zoom_in, StringRes.label_zoom_in);
        LinearLayout lltZoomOut = this.mView.findViewById(IdRes.layout_zoom_out);
        lltZoomOut.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltZoomOut, DrawableRes.ic_zoom_out, StringRes.label_zoom_out);
        LinearLayout lltLeft = this.mView.findViewById(IdRes.layout_move_left);
        lltLeft.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltLeft, DrawableRes.ic_move_left, StringRes.label_move_left);
        LinearLayout lltRight = this.mView.findViewById(IdRes.layout_move_right);
        lltRight.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltRight, DrawableRes.ic_move_right, StringRes.label_move_right);
        LinearLayout lltTop = this.mView.findViewById(IdRes.layout_move_top);
        lltTop.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltTop, DrawableRes.ic_move_top, StringRes.label_move_top);
        LinearLayout lltBottom = this.mView.findViewById(IdRes.layout_move_bottom);
        lltBottom.setOnClickListener(this);
        ActivityUtils.setupMenuItem(lltBottom, DrawableRes.ic_move_bottom, StringRes.label_move_bottom);
    }

    public void hide() {
        // The edit is saved before the seek bar is zeroed, so the stored rotation is the one the
        // user left rather than 0.
        this.mTemplateViewGroup.saveSingleOperation();
        // Zeroing here means the next show takes its starting value from the template view's own
        // degrees, not from an earlier session.
        this.transformSeekBar.setProgress(0.0f, false);
        super.hide();
        this.mActivity.showActionBar();
    }

    /**
     * Dispatches by view id; clicks from any other id are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_reset) {
            // The group is reset first, and then the slider goes back to 0 so it matches the reset
            // item.
            this.mTemplateViewGroup.resetSingleOperation();
            this.transformSeekBar.setProgress(0.0f, true);
        } else if (id == IdRes.btn_close) {
            hide();
        } else if (id == IdRes.layout_rotate) {
            this.mTemplateViewGroup.setSingleRotate();
        } else if (id == IdRes.layout_zoom_in) {
            this.mTemplateViewGroup.setSingleZoomIn();
        } else if (id == IdRes.layout_zoom_out) {
            this.mTemplateViewGroup.setSingleZoomOut();
        } else if (id == IdRes.layout_move_left) {
            this.mTemplateViewGroup.setSingleTranslateLeft();
        } else if (id == IdRes.layout_move_right) {
            this.mTemplateViewGroup.setSingleTranslateRight();
        } else if (id == IdRes.layout_move_top) {
            this.mTemplateViewGroup.setSingleTranslateTop();
        } else if (id == IdRes.layout_move_bottom) {
            this.mTemplateViewGroup.setSingleTranslateBottom();
        }
    }

    /**
     * Only changes reported as coming from the user rotate the item, so setting the slider from
     * code without that flag leaves the item as it is.
     */
    public void onProgressChanged(CursorSeekBar sb, float progress, boolean fromUser) {
        if (fromUser) {
            this.mTemplateViewGroup.setSingleRotate(progress);
        }
    }

    /**
     * Rotation is applied continuously in onProgressChanged, so the start and end of a drag need
     * no handling.
     */
    public void onStartTrackingTouch(CursorSeekBar sb) {
    }

    public void onStopTrackingTouch(CursorSeekBar sb) {
    }

    public void show() {
        // The slider is refreshed on every call, even when the panel is already open.
        this.transformSeekBar.setProgress(this.mTemplateViewGroup.getCurrentTemplateView().getPutDegrees(), true);
        // When isAllHide reports false, only the slider is updated and the panel and the action
        // bar are left as they are.
        if (isAllHide()) {
            super.show();
            this.mActivity.hideActionBar();
        }
    }
}
