/*
 * Shows the basic background choices for a collage as a horizontal list and applies the chosen one
 * to the collage's parent view. A BgAdapter draws the built-in entries and asks an anonymous
 * BgCallback what to mark, using the parent view's picker colour and the mode shared through
 * CollageBgMenu. A click starts the screen colour picker, sets a plain white or black background,
 * or opens a colour, gradient or matte editor inside the shared CollageMenuContainer.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class CollageBgBasicMenu extends BasePagerItem {

    private BgAdapter adapter;
    private CollageActivity activity;
    private CollageBgMenu bgMenu;
    private CollageMenuContainer container;
    private CollageParentView parentView;
    private RecyclerView recyclerView;

    public CollageBgBasicMenu(CollageActivity activity, CollageParentView parentView, CollageBgMenu collageBgMenu,
                              CollageMenuContainer collageMenuContainer) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = collageBgMenu;
        this.container = collageMenuContainer;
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
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collage_bg_basic_menu, null);
        recyclerView = mContentView.findViewById(ResourceIds.recycler_view);
        // Four dp converted to pixels for the screen density, used as spacing between list items.
        int spacing = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        adapter = new BgAdapter(activity, new BgAdapter.BgCallback() {

            @Override
            public int getSelectedColor() {
                if (parentView.isPickerColor()) {
                    return (Integer) parentView.getBgObject();
                }
                return 0;
            }

            @Override
            public int getSelectedIndex() {
                // The check mark follows the mode stored in the shared CollageBgMenu, the same
                // value the white and black branches write.
                return bgMenu.getMode();
            }

            @Override
            public void onBuiltInGroupClick(BgGroup bgGroup) {
                if (bgGroup.getResourcesIndex() == -2) {
                    activity.onColorPickerStart();
                } else if (bgGroup.getResourcesIndex() == -5) {
                    activity.onColorPickerEnd();
                    // The mode is set to the same index so the adapter can check the right entry.
                    parentView.setColorBg(Color.WHITE, false);
                    bgMenu.setMode(-5);
                } else if (bgGroup.getResourcesIndex() == -6) {
                    activity.onColorPickerEnd();
                    parentView.setColorBg(Color.BLACK, false);
                    bgMenu.setMode(-6);
                } else if (bgGroup.getResourcesIndex() == -7) {
                    activity.onColorPickerEnd();
                    // The colour, gradient and matte editors are built anew on each click and
                    // attached to the shared container, from which onBackPressed removes them.
                    new CollageBgColorView(activity, parentView, bgMenu).attach(container);
                } else if (bgGroup.getResourcesIndex() == -8) {
                    activity.onColorPickerEnd();
                    new CollageBgGradientView(activity, parentView, bgMenu).attach(container);
                } else if (bgGroup.getResourcesIndex() == -9) {
                    activity.onColorPickerEnd();
                    new CollageBgMatteView(activity, parentView, bgMenu).attach(container);
                }
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean newGroupBean) {
            }
        }, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // An open editor in the container is closed first and the back press is consumed; the base
        // class handles it only when the container is empty.
        if (container.removeTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void refreshData() {
        // Only the check marks are refreshed; the entries themselves are not rebuilt.
        adapter.refreshChecks();
    }
}
