/*
 * Shows a row of actions for the one photo selected in the stitch view, built from the menu
 * config's effect items. A tap looks up the item's integer tag. Depending on the tag, it opens
 * another screen for the photo, edits the photo in place and reloads it, replaces or deletes it,
 * or passes tags 100-105 to the activity's filter menu. With no photo selected, any tap just
 * closes the menu.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;

import app.editor.EditorUtils;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class StitchSingleEditMenu extends MenuPanel implements View.OnClickListener, OnNavigationClickListener {

    private StitchActivity mActivity;
    private CustomHorizontalScrollView singleScrollView;
    private StitchView stitchView;
    private NavigationLayout navigationLayout;
    private boolean init;

    public StitchSingleEditMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.stitchSingleEditMenu;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 72.0F);
    }

    @Override
    public void hide() {

    }
    public void initView() {
        view.findViewById(ResourceIds.singleEditClose).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIds.singleScrollView);
        navigationLayout = view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.fillNavigationWithMargin(mActivity, navigationLayout,
                EditorLauncher.getConfig().getMenuConfig().getEffectItems());
        // The listener removes itself so it runs on the first layout only: it jumps to the end,
        // then calls scrollToStart with 1000L.
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000L);
            }
        });
    }



    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int position) {
        StitchPhoto photoInfo = stitchView.getCurrentPhoto();
        if (photoInfo == null) {
            mActivity.hideMenu();
            return;
        }
        // Tags are read from the child views filled in initView and must be Integers for the
        // unboxing cast.
        int tag = (int) navigationLayout.getChildAt(position).getTag();
        switch (tag) {
            case 0:
                ActivityNavigator.openMosaic(mActivity, photoInfo.getRealPath(), 66);
                break;
            case 1:
                // Rotation and flips change the photo object and then reload it into the view;
                // rotation passes true for both flags, the flips pass false.
                photoInfo.rotate(mActivity);
                stitchView.loadPhoto(photoInfo, true, true);
                break;
            case 2:
                CropActivity.openActivity(mActivity, 65, photoInfo.getPhoto().getData(), photoInfo.getCropConfig());
                break;
            case 3:
                photoInfo.vFlip(mActivity);
                stitchView.loadPhoto(photoInfo, false, false);
                break;
            case 4:
                photoInfo.hFlip(mActivity);
                stitchView.loadPhoto(photoInfo, false, false);
                break;
            case 5:
                PhotoSelectActivity.openActivity(mActivity, 50, new PhotoSelectCallback(),
                        new PhotoSelectParams().setMaxCount(1).setMode(6));
                break;
            case 6:
                // Deletion is refused when only one photo remains, so the stitch is never emptied;
                // after a delete the menu closes because its photo is gone.
                if (stitchView.getPhotos().size() > 1) {
                    stitchView.deletePhoto(photoInfo);
                    mActivity.hideMenu();
                }
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // The tag is passed on unchanged and uses the same 100-105 codes that
                // StitchFilterMenu.open accepts.
                mActivity.showFilterMenu(tag);
                break;
        }
    }

    @Override
    public void show() {
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View view = navigationLayout.getChildAt(i);
            // The item tagged 11 is shown only when there is more than one photo, so it is hidden
            // for a single-photo stitch.
            if ((Integer) view.getTag() == 11) {
                view.setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
        // The init flag skips scrollToStart on the first show, so the first-layout scroll set up
        // in initView runs alone; later shows reset the row to its start.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }
}
