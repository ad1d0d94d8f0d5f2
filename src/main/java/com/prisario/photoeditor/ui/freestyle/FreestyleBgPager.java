/*
 * Builds the horizontal strip of built-in background choices for the freestyle editor and sends
 * each tap to the parent view, the background menu state or a sub-panel. The adapter reads the
 * highlighted item back through its callback from parentView and bgMenu, so this pager keeps no
 * selection of its own. White and black are applied at once. The color, gradient and matte choices
 * open a panel in the shared overlay holder, and the back handler closes that panel before the
 * pager itself handles back.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;

/**
 * 照片编辑背景二级菜单
 */

public class FreestyleBgPager extends BasePagerItem {
    private FreestyleActivity activity;
    private RecyclerView recyclerView;
    private FreestyleParentView parentView;
    private BgAdapter adapter;
    /**
     * Holds the selected background index that getSelectedIndex reports; this pager writes it only
     * for white (-5) and black (-6).
     */
    private FreestyleBgMenu bgMenu;
    private FreestyleOverlayHolder overlayHolder;

    public FreestyleBgPager(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu freestyleBgMenu, FreestyleOverlayHolder overlayParentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = freestyleBgMenu;
        this.overlayHolder = overlayParentView;
        // initView runs in the constructor, so the content view and adapter exist as soon as the
        // pager is built.
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        this.mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFreestyleBg, null);
        this.recyclerView = mContentView.findViewById(ResourceIds.bgRecyclerView);
        // Spacing is 4 dp turned into pixels; at a density of 2.0 that is 8 px on each side.
        int dpToPx = DensityUtil.dpToPx(activity, 4);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, dpToPx, dpToPx));
        adapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
            @Override
            public int getSelectedColor() {
                // getBgObject is cast to int only while the parent is in color-picker mode; any
                // other background reports 0.
                if (parentView.isPickerColor()) {
                    return (int) parentView.getBgObject();
                }
                return 0;
            }

            @Override
            public int getSelectedIndex() {
                return bgMenu.getBgState();
            }

            @Override
            public void onBuiltInGroupClick(BgGroup group) {
                // The resource index picks the action: -2 starts the picker, -5 and -6 set a solid
                // color and record that index, and -7, -8 and -9 open a panel in the overlay.
                // Every branch except -2 first ends picker mode, and any other index does nothing.
                if (group.getResourcesIndex() == -2) { // 颜色选择器
                    activity.onColorPickerStart();
                } else if (group.getResourcesIndex() == -5) { // 白色
                    activity.onColorPickerEnd();
                    parentView.setColorBg(Color.WHITE, false);
                    bgMenu.setBgState(-5);
                } else if (group.getResourcesIndex() == -6) { // 黑色
                    activity.onColorPickerEnd();
                    parentView.setColorBg(Color.BLACK, false);
                    bgMenu.setBgState(-6);
                } else if (group.getResourcesIndex() == -7) { // 颜色
                    activity.onColorPickerEnd();
                    // The panel gets the same parentView and bgMenu so it can change the
                    // background itself, and it is attached to overlayHolder so onBackPressed can
                    // remove it.
                    new FreestyleBgColorView(activity, parentView, bgMenu).attach(overlayHolder);
                } else if(group.getResourcesIndex()==-8){ // 渐变
                    activity.onColorPickerEnd();
                    new FreestyleBgGradientView(activity,parentView,bgMenu).attach(overlayHolder);
                } else if(group.getResourcesIndex()==-9){ // 磨砂
                    activity.onColorPickerEnd();
                    new FreestyleBgMatteView(activity,parentView,bgMenu).attach(overlayHolder);
                }
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean downloadedGroup) {

            }
        }, false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 后退时移除Overlay层
     */
    @Override
    public boolean onBackPressed() {
        // An open overlay takes the back press; only when nothing is shown does the base class
        // handle it.
        if (overlayHolder.removeOverlay()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void refreshData() {
        // Makes the adapter ask the callback again, so the checks follow bgMenu and the parent
        // color after they change outside this list.
        adapter.refreshChecks();
    }

}
