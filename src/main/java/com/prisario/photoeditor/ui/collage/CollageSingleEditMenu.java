/*
 * Edit bar for the selected photo in a collage. Its navigation row is filled from the editor's
 * menu configuration, and each child's tag is an action code that onNavigationClick dispatches on:
 * codes 0 to 11 act on the current CollageItem or photo or open other menus and screens, while 100
 * to 105 open the filter menu. show hides the swap and delete entries when the collage holds a
 * single photo, and the activity's hideMenu closes the panel after actions that end the edit.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;

import app.editor.EditorUtils;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class CollageSingleEditMenu extends MenuPanel implements View.OnClickListener, OnNavigationClickListener {

    private CollageActivity mActivity;
    private CollageView collageView;
    private CustomHorizontalScrollView singleScrollView;
    private boolean init;
    private NavigationLayout navigationLayout;

    public CollageSingleEditMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getHeight() {
        // A fixed 72 dp, converted to pixels for the screen density.
        return DensityUtil.dp2px(mActivity, 72);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.collage_single_edit_menu;
    }

    public void initView() {
        view.findViewById(ResourceIds.single_edit_close).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIds.single_scroll_view);
        navigationLayout = view.findViewById(ResourceIds.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        EditorUtils.fillNavigationWithMargin(mActivity, navigationLayout,
                EditorLauncher.getConfig().getMenuConfig().getExtendedItems());
        // Runs only after the first layout, since the listener removes itself; the row is then
        // scrolled to its end and back to the start, the latter with an argument of 1000.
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
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void onNavigationClick(int index) {
        // With no selected item no action applies, so the panel closes.
        CollageItem item = collageView.getCurrentLayout();
        if (item == null) {
            mActivity.hideMenu();
            return;
        }
        // Each navigation child carries its action code as tag
        View child = navigationLayout.getChildAt(index);
        // The tag must be an Integer; a child without one fails at this cast.
        int id = (Integer) child.getTag();
        switch (id) {
            case 0:
                collageView.setSwapAction();
                mActivity.hideMenu();
                break;
            case 1:
                mActivity.showSingleRotateMenu();
                break;
            case 2:
                // Mosaic here and crop under code 9 need a current photo; without one the panel
                // closes instead.
                if (collageView.getCurrentPhoto() != null) {
                    ActivityNavigator.openMosaic(mActivity, collageView.getCurrentPhoto().getRealPath(), 0x42);
                } else {
                    mActivity.hideMenu();
                }
                break;
            case 3:
                item.flipHorizontal();
                collageView.invalidate();
                break;
            case 4:
                item.flipVertical();
                collageView.invalidate();
                break;
            case 5:
                // Rotates by -90 degrees about the centre of the item's bounds, whereas code 6
                // uses rotate90.
                item.rotateBy(-90f, item.getBounds().centerX(), item.getBounds().centerY());
                collageView.invalidate();
                break;
            case 6:
                item.rotate90();
                collageView.invalidate();
                break;
            case 7:
                item.zoomIn();
                collageView.invalidate();
                break;
            case 8:
                item.zoomOut();
                collageView.invalidate();
                break;
            case 9:
                CollagePhoto collagePhoto = collageView.getCurrentPhoto();
                if (collagePhoto != null) {
                    CropActivity.openActivity(mActivity, 0x41, collagePhoto.getPhoto().getData(), collagePhoto.getCropConfig());
                } else {
                    mActivity.hideMenu();
                }
                break;
            case 10:
                mActivity.showAddMenu(1);
                break;
            case 11:
                // The last photo is never deleted: with a single photo nothing happens and the
                // panel stays open.
                if (collageView.getCollagePhotos().size() > 1) {
                    collageView.deleteCurrentPhoto();
                    mActivity.hideMenu();
                }
                break;
        }
        // Filter shortcuts
        switch (id) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                mActivity.showFilterMenu(id);
                break;
        }
    }

    @Override
    public void show() {
        // Swap and delete need at least two photos, so their entries are hidden otherwise; all
        // other children keep their visibility.
        for (int i = 0, size = navigationLayout.getChildCount(); i < size; i++) {
            View child = navigationLayout.getChildAt(i);
            switch ((Integer) child.getTag()) {
                case 0:
                    child.setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
                    break;
                case 11:
                    child.setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
        // The first show relies on the layout listener's scroll; every later show resets the row
        // to its start.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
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
