/*
 * Builds the bottom menu for editing one photo in a template. Its row of navigation items is
 * filled from the menu config's mosaic items, and each item's tag dispatches it to a flip, a
 * shift, the rotate menu, the filter menu, crop, cutout or the add menu. While shown, the menu
 * turns off photo swapping in the template view group, and it turns swapping back on when hidden.
 * After the first layout the scroll view runs once to the end and back to the start; later shows
 * only jump back to the start.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CutoutActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;

import app.editor.EditorUtils;
import com.prisario.photoeditor.utils.ActivityNavigator;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class TemplateSingleEditMenu extends MenuPanel implements View.OnClickListener, OnNavigationClickListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;

    /**
     * init stays false until show has run once, so the first show leaves the scrolling to the
     * first-layout listener.
     */
    private boolean init;
    private CustomHorizontalScrollView singleScrollView;
    private NavigationLayout navigationLayout;

    public TemplateSingleEditMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        mActivity = activity;
        mTemplateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public int getHeight() {
        // The height is fixed at 72dp, converted to pixels for the screen density.
        return DensityUtil.dp2px(mActivity, 72.0F);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutTemplateSingleEdit;
    }

    @Override
    public void hide() {
        mTemplateViewGroup.setSwapEnabled(true);
    }

    public void initView() {
        view.findViewById(ResourceIds.singleEditClose).setOnClickListener(this);

        singleScrollView = (CustomHorizontalScrollView) view.findViewById(ResourceIds.singleScrollView);

        navigationLayout = (NavigationLayout) view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.fillNavigationWithMargin(mActivity, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getMosaicItems());

        // The listener removes itself first, so the jump to the end and the scrollToStart(1000)
        // call happen only once, after the first layout, when the scroll view has its size.
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The only click source is the close button, and it hides the whole menu through the
        // activity.
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int index) {
        // the tag of each navigation item tells which action it stands for
        int identify = (int) navigationLayout.getChildAt(index).getTag();
        // The cast unboxes the tag, so every child must carry an Integer tag. A tag that matches
        // no case does nothing.
        switch (identify) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // Tags 100 to 105 all open the filter menu, which receives the tag itself to tell
                // them apart.
                mActivity.showFilterMenu(identify);
                break;
            case 1:
                mTemplateViewGroup.setSingleFlipV();
                break;
            case 2:
                mTemplateViewGroup.setSingleFlipH();
                break;
            case 0:
                // Tag 0 opens the rotate menu instead of acting at once, while tags 1 to 6 act
                // directly on the selected photo.
                mActivity.showSingleRotateMenu();
                break;
            case 3:
                mTemplateViewGroup.setSingleTranslateLeft();
                break;
            case 4:
                mTemplateViewGroup.setSingleTranslateRight();
                break;
            case 5:
                mTemplateViewGroup.setSingleTranslateTop();
                break;
            case 6:
                mTemplateViewGroup.setSingleTranslateBottom();
                break;
            case 7:
                TemplatePhoto templatePhoto = mTemplateViewGroup.getCurrentPhoto();
                if (templatePhoto != null) {
                    // Crop opens with request code 65 only when a photo is selected, and it
                    // receives the photo's data and its current crop config.
                    CropActivity.openActivity(mActivity, 65, templatePhoto.getPhoto().getData(), templatePhoto.getCropConfig());
                }
                break;
            case 8:
                // Cutout uses request code 66; like crop, it is opened only when a photo is selected.
                TemplatePhoto cutoutPhoto = mTemplateViewGroup.getCurrentPhoto();
                if (cutoutPhoto != null) {
                    ActivityNavigator.openCutout(mActivity, cutoutPhoto.getRealPath(), CutoutActivity.TYPE_CUTOUT_IMAGE, 66);
                }
                break;
            case 9:
                // Tag 9 opens the add menu with argument 1.
                mActivity.showAddMenu(1);
                break;
        }
    }

    @Override
    public void show() {
        mTemplateViewGroup.setSwapEnabled(false);
        if (init) {
            // Later shows scroll back to the start; the first show is left to the layout listener.
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
