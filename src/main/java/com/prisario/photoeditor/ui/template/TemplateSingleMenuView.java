/*
 * Shows a 100 dp menu panel of edits for the template's currently selected photo, with every item
 * labelled through ActivityUtils and all clicks going to one handler. Items that open another
 * panel (rotate, filter, add photo) first slide this menu away. Flips act on the group in place
 * and leave the menu open. Crop and save hand the current photo's real path to ActivityNavigator.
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
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;

public class TemplateSingleMenuView extends BaseFunctionView implements View.OnClickListener {
    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private View mView;

    public TemplateSingleMenuView(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        // A fixed 100 dp height converted to pixels, unlike the screen-fraction height of the
        // add-photo panel.
        super(activity, (FrameLayout) activity.findViewById(IdRes.layout_single_menu), DensityUtils.dp2px(activity, 100f));
        mActivity = activity;
        mTemplateViewGroup = templateViewGroup;
        // Inflating with the panel as parent but not attaching lets the root keep layout params
        // that suit a FrameLayout, which addView then uses.
        mView = activity.getLayoutInflater().inflate(LayoutRes.layout_template_single_menu, mFunctionView, false);
        mFunctionView.addView(mView);
        mView.findViewById(IdRes.single_menu_close).setOnClickListener(this);

        // Every item shares the same click handler, so the view id alone decides the action.
        LinearLayout rotateLayout = mView.findViewById(IdRes.single_menu_rotate);
        rotateLayout.setOnClickListener(this);
        ActivityUtils.setupMenuItem(rotateLayout, DrawableRes.ic_rotate, StringRes.rotate);

        LinearLayout filterLayout = mView.findViewById(IdRes.single_menu_filter);
        filterLayout.setOnClickListener(this);
        ActivityUtils.setupMenuItem(filterLayout, DrawableRes.ic_filter, StringRes.filter);

        LinearLayout flipV = mView.findViewById(IdRes.single_menu_flip_v);
        flipV.setOnClickListener(this);
        ActivityUtils.setupMenuItem(flipV, DrawableRes.ic_flip_vertical, StringRes.flip_vertical);
        LinearLayout flipH = mView.findViewById(IdRes.single_menu_flip_h);
        flipH.setOnClickListener(this);
        ActivityUtils.setupMenuItem(flipH, DrawableRes.ic_flip_horizontal, StringRes.flip_horizontal);

        LinearLayout cropLayout = mView.findViewById(IdRes.single_menu_crop);
        cropLayout.setOnClickListener(this);
        ActivityUtils.setupMenuItem(cropLayout, DrawableRes.ic_crop, StringRes.crop);

        LinearLayout saveLayout = mView.findViewById(IdRes.single_menu_save);
        saveLayout.setOnClickListener(this);
        ActivityUtils.setupMenuItem(saveLayout, DrawableRes.ic_save, StringRes.save);

        LinearLayout addPhotoLayout = mView.findViewById(IdRes.single_menu_add_photo);
        addPhotoLayout.setOnClickListener(this);
        ActivityUtils.setupMenuItem(addPhotoLayout, DrawableRes.ic_add_photo, StringRes.add_photo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.single_menu_close) { // 隐藏菜单
            hide();
        } else if (id == IdRes.single_menu_rotate) { // 打开旋转视图
            hide();
            mActivity.showSingleRotateView();
        } else if (id == IdRes.single_menu_filter) { // 打开滤镜的视图
            hide();
            mActivity.showFilterView();
        } else if (id == IdRes.single_menu_flip_v) { // 上下翻转
            // Flips change the current photo directly, and the menu stays open.
            mTemplateViewGroup.setSingleFlipV();
        } else if (id == IdRes.single_menu_flip_h) { // 左右翻转
            mTemplateViewGroup.setSingleFlipH();
        } else if (id == IdRes.single_menu_crop) {
            // Crop and save pass distinct codes, 0x23 and 0x24, along with the current photo's
            // real path, and the menu is not hidden first.
            CropActivity.openActivity(mActivity, 0x23, mTemplateViewGroup.getCurrentPhoto().getRealPath(), null);
        } else if (id == IdRes.single_menu_save) {
            ActivityNavigator.openMosaic(mActivity, mTemplateViewGroup.getCurrentPhoto().getRealPath(), 0x24);
        } else if (id == IdRes.single_menu_add_photo) {   // 加照片，替换
            hide();
            // Passes 1. TemplateAddPhotoView treats any openType other than 0 as replacing the
            // current photo rather than adding one, and it hides the use-count badges in that
            // mode.
            mActivity.showAddPhotoView(1);
        }
    }

    @Override
    public void show() {
        // Ignored unless the panel is fully hidden, because restarting would snap an open panel
        // back to its hidden margin before sliding in. A call made while a hide animation is
        // running is also dropped, since the margin is then neither fully hidden nor fully shown.
        if (isAllHide()) {
            super.show();
        }
    }
}
