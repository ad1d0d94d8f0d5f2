/*
 * Runs the fit panel: a navigation strip whose item tags choose one of four views (MultiFitBgView,
 * border, shadow, size). Each view is created on first use, added to one shared frame, and brought
 * to the front later. Only MultiFitBgView gets the second-level container and has its seek bar
 * switched, so switching away from it or hiding the panel turns that bar off, and back presses go
 * to the container. The image-pick, group and refresh calls are passed on to MultiFitBgView and do
 * nothing before it exists.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;

import app.editor.EditorUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class MultiFitFitMenu extends MenuPanel implements View.OnClickListener, OnNavigationClickListener {
    private FrameLayout fitOneLevelView;
    private MultiFitContainer bgTwoLevelMenu;
    private MultiFitBgView multiFitBgView;
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private NavigationLayout navigationLayout;
    private MultiFitBorderView multiFitBorderView;
    private MultiFitShadowView multiFitShadowView;
    private MultiFitSizeView multiFitSizeView;

    public MultiFitFitMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dpToPx(mActivity, 258.0F);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.layout_multi_fit_menu;
    }

    @Override
    public void hide() {
        showBgMenu(false);
    }

    public void initView() {
        view.findViewById(ViewIds.iv_close).setOnClickListener(this);
        fitOneLevelView = view.findViewById(ViewIds.fl_one_level);
        // The second-level container wraps fl_two_level and is handed only to MultiFitBgView.
        bgTwoLevelMenu = new MultiFitContainer((ViewGroup) view.findViewById(ViewIds.fl_two_level));
        navigationLayout = view.findViewById(ViewIds.menu_view);
        navigationLayout.setOnNavigationClickListener(this);
        // Navigation items come from the configured sticker items. Each child's tag must be an
        // Integer from 0 to 3, since it is cast and unboxed here and in onNavigationClick.
        EditorUtils.fillNavigation(mActivity, navigationLayout,
                EditorLauncher.getConfig().getMenuConfig().getStickerItems());
        // The first item is selected at start, and its tag decides which view is built first.
        navigationLayout.selectItem(0);
        int type = (int) navigationLayout.getChildAt(0).getTag();
        if (type == 0) {
            showBgMenu(true);
        } else if (type == 1) {
            showBorderMenu();
        } else if (type == 2) {
            showShadowMenu();
        } else if (type == 3) {
            showSizeMenu();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handed entirely to the second-level container's handleBack().
        return bgTwoLevelMenu.handleBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_close) {
            mActivity.onBackPressed();
        }
    }

    public void onImageBlurPickBack(String path, boolean isNew) {
        if (multiFitBgView != null) {
            multiFitBgView.onImageBlurPicked(path, isNew);
        }
    }

    @Override
    public void onNavigationClick(int index) {
        // Reselecting the current item does nothing. For tags 1 to 3 the chosen view is raised
        // first, then showBgMenu(false) turns off MultiFitBgView's seek bar if that view exists.
        // Tag 0 creates or raises MultiFitBgView and turns its bar on.
        if (navigationLayout.getSelectedIndex() != index) {
            navigationLayout.selectItem(index);
            int type = (int) navigationLayout.getChildAt(index).getTag();
            if (type == 0) {
                showBgMenu(true);
            } else if (type == 1) {
                showBorderMenu();
                showBgMenu(false);
            } else if (type == 2) {
                showShadowMenu();
                showBgMenu(false);
            } else if (type == 3) {
                showSizeMenu();
                showBgMenu(false);
            }
        }
    }

    public void openGroup(String group) {
        if (multiFitBgView != null) {
            multiFitBgView.openImageGroup(group);
        }
    }

    public void refreshImageData() {
        if (multiFitBgView != null) {
            multiFitBgView.refreshImageData();
        }
    }

    @Override
    public void show() {
        // On show, MultiFitBgView's blur is reset, and its seek bar is turned on only when the
        // selected item has tag 0. With the shadow item (tag 2) selected, for example, the bar
        // stays off.
        if (multiFitBgView != null) {
            multiFitBgView.resetBlur();
            int selectedIndex = navigationLayout.getSelectedIndex();
            int type = (int) navigationLayout.getChildAt(selectedIndex).getTag();
            multiFitBgView.updateSeekbar(type == 0);
        }
    }

    private void showBgMenu(boolean show) {
        if (show) {
            // Created on the first request and added to the shared frame; later requests only
            // raise it.
            if (multiFitBgView == null) {
                multiFitBgView = new MultiFitBgView(mActivity, multiFitConfigure, bgTwoLevelMenu);
                multiFitBgView.addTo(fitOneLevelView);
            } else {
                multiFitBgView.bringToFront(fitOneLevelView);
            }
        }
        // The seek bar update runs for both show and hide, but only once the view exists, so a
        // hide before any creation does nothing.
        if (multiFitBgView != null) {
            multiFitBgView.updateSeekbar(show);
        }
    }

    private void showBorderMenu() {
        // Same create-once-then-raise pattern as showBgMenu, without any seek bar handling.
        if (multiFitBorderView == null) {
            multiFitBorderView = new MultiFitBorderView(mActivity, multiFitConfigure);
            multiFitBorderView.addTo(fitOneLevelView);
        } else {
            multiFitBorderView.bringToFront(fitOneLevelView);
        }
    }

    private void showShadowMenu() {
        if (multiFitShadowView == null) {
            multiFitShadowView = new MultiFitShadowView(mActivity, multiFitConfigure);
            multiFitShadowView.addTo(fitOneLevelView);
        } else {
            multiFitShadowView.bringToFront(fitOneLevelView);
        }
    }

    private void showSizeMenu() {
        if (multiFitSizeView == null) {
            multiFitSizeView = new MultiFitSizeView(mActivity, multiFitConfigure);
            multiFitSizeView.addTo(fitOneLevelView);
        } else {
            multiFitSizeView.bringToFront(fitOneLevelView);
        }
    }
}
