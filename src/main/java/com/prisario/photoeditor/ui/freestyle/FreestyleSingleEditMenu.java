/*
 * Toolbar of actions for the selected layer in the freestyle editor, filled with items from the
 * menu config. The action comes from each item's tag, not its position: a position fragment, the
 * border menu, replace or crop of the current photo, in-place rotate or flip, add photo, or a
 * filter menu. With no current layer, a tap only hides the menu. show hides the position item for
 * a layer of type 0 and scrolls back to the start on every showing after the first.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import app.editor.EditorUtils;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.fragment.FreestylePositionFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleLayer;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;

public class FreestyleSingleEditMenu extends MenuPanel implements View.OnClickListener, OnNavigationClickListener {
    private FreestyleActivity mActivity;
    private CustomHorizontalScrollView singleScrollView;
    private NavigationLayout navigationLayout;
    private FreeStyleView mFreeStyleView;
    /**
     * Stays false until the first show, so only later showings reset the scroll.
     */
    private boolean init;

    public FreestyleSingleEditMenu(FreestyleActivity mActivity, FreeStyleView freeStyleView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mFreeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dpToPx(mActivity, 72);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutFreestyleSingleEdit;
    }

    public void initView() {
        view.findViewById(ResourceIds.singleEditClose).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIds.singleScrollView);
        navigationLayout = view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        // The items come from the menu config; onNavigationClick and show read their tags as ints,
        // so each child needs an Integer tag.
        EditorUtils.fillNavigationWithMargin(mActivity, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getFrameItems());
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so this runs only once, after the first layout,
                // when the scroll view has its size.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    /**
     * 关闭按钮
     */
    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    /**
     * 菜单点击事件
     */
    @Override
    public void onNavigationClick(int position) {
        // With no current layer, no action applies and the menu just closes.
        FreestyleLayer currentLayout = mFreeStyleView.getCurrentLayout();
        if (currentLayout == null) {
            mActivity.hideMenu();
            return;
        }

        int tag = (int) navigationLayout.getChildAt(position).getTag();
        switch (tag) {
            case 0: // 位置、边距、圆角
                mActivity.startFragment(new FreestylePositionFragment());
                break;
            case 1: // 边框
                mActivity.showBorderMenu();
                break;
            case 2: // 替换
                // Replace and crop need a photo state on the current layer; without one the menu
                // hides instead.
                if (mFreeStyleView.getCurrentPhoto() != null)
                    ActivityNavigator.openMosaic(mActivity, mFreeStyleView.getCurrentPhoto().getPath(), 66);
                else
                    mActivity.hideMenu();
                break;
            case 3: // 裁减
                FreestylePhotoState currentPhotoState = mFreeStyleView.getCurrentPhoto();
                if (currentPhotoState != null) {
                    CropActivity.openActivity(mActivity,65,currentPhotoState.getPhoto().getData(),currentPhotoState.getCropConfig());
                } else {
                    mActivity.hideMenu();
                }
                break;
            case 4: // 旋转
                // Rotate and flip change the layer directly, and invalidate redraws the view to
                // show the result.
                currentLayout.rotate90();
                mFreeStyleView.invalidate();
                break;
            case 5: // 翻转 垂直翻转
                currentLayout.flipVertical();
                mFreeStyleView.invalidate();
                break;
            case 6: // 翻转 水平翻转
                currentLayout.flipHorizontal();
                mFreeStyleView.invalidate();
                break;
            case 7: // 添加照片
                mActivity.showAddMenu(1);
                break;
            // Tags 100 to 105 are passed unchanged to showFilterMenu.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                mActivity.showFilterMenu(tag);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // 仅当前图层类型不为0时显示位置菜单项
        FreestyleLayer currentLayout = mFreeStyleView.getCurrentLayout();
        // Only children tagged 0 are toggled; they show when a layer exists and its layout info
        // type is not 0.
        boolean hasPhoto = currentLayout != null && currentLayout.getLayoutInfo().getType() != 0;
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View child = navigationLayout.getChildAt(i);
            if ((int) child.getTag() == 0) {
                child.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
            }
        }
        if (this.init) {
            // Skipped on the first show, which keeps the scroll from the one-time layout listener.
            singleScrollView.scrollToStart();
        }
        this.init = true;
    }

    @Override
    public void hide() {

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
