/*
 * Hosts the video gallery screen by placing exactly one page item, either a timeline view or a
 * folder view, into the main container. The activity owns the title bar, the pop-up menus and
 * activity results. It hands page-specific menu lists, unknown menu clicks, the selection title
 * view and back handling to the current page item. The view mode is stored in GallerySettings and
 * read when views are bound, and the folder and timeline menu choices both save the mode and
 * rebuild the page.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.camerapro.core.data.scan.MediaScanner;
import com.prisario.camerapro.core.data.event.BusEvents;
import app.dispatch.MainThreadDispatcher;
import gallery.menu.BaseTitleMenu;
import com.prisario.camerapro.popup.FirstSubMenuListPopup;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.PopupMenuItems;
import com.prisario.camerapro.popup.SecondSubMenuPopup;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.camerapro.gallery.module.home.BaseCustomPagerItem;
import com.prisario.camerapro.gallery.module.home.VideoFolderPageItem;
import com.prisario.camerapro.gallery.module.home.VideoTimelinePageItem;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.mirezo.library.AndroidUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class VideoAlbumActivity extends BaseGalleryActivity implements View.OnClickListener,
        BaseTitleMenu.PopupListener {

    private ViewFlipper mTitleViewFlipper;
    private ViewGroup mOperationView;
    private TextView mPicCount;
    private ViewGroup mMainContainer;
    /**
     * The only page item currently attached. It is replaced by replaceItemView and is null only
     * before bindView has run.
     */
    private BaseCustomPagerItem mCurrentPagerItem;

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_album;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        findViewById(R.id.back).setOnClickListener(this);
        TextView mPhoneName = findViewById(R.id.photo_name);
        mPhoneName.setText(R.string.video);
        mPicCount = findViewById(R.id.pic_count);
        findViewById(R.id.image_main_iv_function_pup).setOnClickListener(this);
        mOperationView = mTitleViewFlipper.findViewById(R.id.main_operation);
        mMainContainer = findViewById(R.id.main_container);
        // The first page is built from the saved mode, so the screen reopens in the last chosen
        // view.
        replaceItemView(AppSettings.getInstance().isTimeline());
    }

    /**
     * Detaches the old page before creating the new one, so only one page is ever attached to
     * mMainContainer. Because mMainContainer is set in bindView, bindView must run first.
     */
    public void replaceItemView(boolean isTimeline) {
        if (mCurrentPagerItem != null) {
            mCurrentPagerItem.detachFromParent();
        }
        if (isTimeline) {
            mCurrentPagerItem = new VideoTimelinePageItem(this);
        } else {
            mCurrentPagerItem = new VideoFolderPageItem(this);
        }
        mCurrentPagerItem.attachToParent(mMainContainer);
    }

    public void changeTitleCount(int count) {
        // Guards against calls made before bindView has found the view. A count of 5 is shown
        // through the brackets_format string.
        if (mPicCount != null) {
            mPicCount.setText(getString(R.string.brackets_format, count));
        }
    }


    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mCurrentPagerItem == null ? null : mCurrentPagerItem.getTopMorePopupItem();
    }


    /**
     * Entering selection mode replaces any earlier content of main_operation with the current
     * page's operation view before flipping to the next header. Leaving only flips back and keeps
     * the views in place.
     */
    public void changeTitleView(boolean isSelectMode) {
        if (isSelectMode) {
            View operationView = mCurrentPagerItem.getOperationTitleView();
            mOperationView.removeAllViews();
            mOperationView.addView(operationView);

            mTitleViewFlipper.showNext();
        } else {
            mTitleViewFlipper.showPrevious();
        }
    }


    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mCurrentPagerItem == null ? null : mCurrentPagerItem.getMainPopupItem();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return mCurrentPagerItem == null ? null : mCurrentPagerItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // The first sub-menu is always the same folder/timeline list, whichever page is showing.
        return PopupMenuItems.getFolderTimelineItems();
    }

    /**
     * Navigation, mode switches, column choice, creation and settings are handled here; any other
     * title falls through to the current page item.
     */
    @Override
    public void onMenuItemClick(PopupMenuItem item, View clickedView) {
        if (item.getTitleRes() == R.string.view_as) {
            FirstSubMenuListPopup imageMainFirstSubPopup = new FirstSubMenuListPopup(this, this);
            imageMainFirstSubPopup.show(clickedView);
        } else if (item.getTitleRes() == R.string.folder) {
            // Saves the mode before rebuilding, so a later bindView restores the same view: false
            // means folder, true means timeline.
            AppSettings.getInstance().setTimelineMode(false);
            replaceItemView(false);
        } else if (item.getTitleRes() == R.string.timeline) {
            AppSettings.getInstance().setTimelineMode(true);
            replaceItemView(true);
        } else if (item.getTitleRes() == R.string.display_columns) {
            BaseTitleMenu imgMainSecondSubPopup = new SecondSubMenuPopup(this, this);
            imgMainSecondSubPopup.show(clickedView);
        } else if (item.getTitleRes() == R.string.create_video) {
            OperationUtils.showMakerGift(this);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onMenuItemClick(item, clickedView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.image_main_iv_function_pup) {
            new MainPopupMenu(this, this).show(v);
        }
    }

    public static void openVideoAlbum(Context context) {
        AndroidUtil.start(context, VideoAlbumActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rescan runs when request 2 or 3 returns RESULT_OK, or when request 1 returns with any
        // result. Request 6 instead passes back handling to the current page.
        if (((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) || requestCode == 1) {
            MediaScanner.getInstance().scan();
        } else if (requestCode == 6) {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a refresh event on every resume, including the first.
        MainThreadDispatcher.getInstance().post(BusEvents.createRefreshEvent());
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base class tears the activity down.
        if (mCurrentPagerItem != null) {
            mCurrentPagerItem.detachFromParent();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The page gets the first chance to consume back; only when it returns false, or no page
        // exists, does the default back behaviour run.
        if (mCurrentPagerItem == null || !mCurrentPagerItem.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
