/*
 * Hosts the video album, showing one swappable page at a time, either a folder view or a timeline
 * view, chosen from a stored setting. The activity keeps a single BaseCustomPagerItem attached to
 * the main container and forwards to it the back handling, scrolling, select-mode title bar and
 * most popup menu contents. It handles the menu commands for view type, sort, columns, slideshow
 * and settings itself, and passes any other item to the page. It also relaunches the app's
 * launcher screen when back is pressed on the last open activity.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.home.BaseCustomPagerItem;
import com.prisario.gallery.module.home.VideoFolderPageItem;
import com.prisario.gallery.module.home.VideoTimelinePageItem;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;

import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;

import event.ResumeEvent;

import theme.Theme;

import java.util.List;

import app.camera.AdManager;
import app.dispatch.MainThreadDispatcher;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.GalleryMenuItems;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.SortPopupMenu;

public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, BaseTitleMenu.PopupListener {

    private ViewFlipper mTitleViewFlipper;
    private TextView mPicCount;
    private ViewGroup mOperationView;

    /**
     * The only page attached to mMainContainer. It is replaced by replaceItemView and detached in
     * onDestroy.
     */
    private BaseCustomPagerItem mCurrentPagerItem;
    private ViewGroup mMainContainer;
    /**
     * The last menu shown; dispatchTouchEvent dismisses it on the next touch while it is showing.
     */
    private BaseTitleMenu baseTitleMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_album;
    }

    @Override
    protected boolean isCheckScroll() {
        return true;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        findViewById(R.id.back).setOnClickListener(this);
        TextView photoNameView = findViewById(R.id.photo_name);
        photoNameView.setText(R.string.video);
        mPicCount = findViewById(R.id.pic_count);
        ImageView mainPop = findViewById(R.id.image_main_iv_function_pup);
        mainPop.setOnClickListener(this);
        mOperationView = mTitleViewFlipper.findViewById(R.id.main_operation);
        mMainContainer = findViewById(R.id.main_container);
        // The stored setting picks the first page: true gives the timeline and false the folder
        // view.
        replaceItemView(AppSettings.getInstance().isVideoAlbumShowType());
        // Keep the content below the top system inset
        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                mContentView.setPadding(0, systemInset.top, 0, 0);
                return insets;
            }
        });
    }

    /**
     * The null check covers calls that arrive before bindView has found the count view.
     */
    public void changeTitleCount(int count) {
        if (mPicCount != null) {
            mPicCount.setText(getString(R.string.brackets_format, count));
        }
    }

    public void changeTitleView(boolean isSelectMode) {
        if (isSelectMode) {
            View operationView = mCurrentPagerItem.getOperationTitleView();
            // Clearing the container first means it only ever holds the current page's bar. It
            // also detaches a view returned again, because addView throws if a view still has a
            // parent.
            mOperationView.removeAllViews();
            mOperationView.addView(operationView);
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public boolean isNavigationHide() {
        return true;
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        // Shows or hides the banner area at the bottom of the screen.
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    @Override
    public void scrollToItem(ImageEntity imageEntity) {
        if (mCurrentPagerItem != null) {
            // Records the position the page scrolled to in the inherited mScrollIndex; with no
            // page, nothing changes.
            mScrollIndex = mCurrentPagerItem.scrollToItem(imageEntity);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch while the popup menu is showing only dismisses the menu
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && baseTitleMenu != null) {
            if (baseTitleMenu.isShowing()) {
                baseTitleMenu.onDismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts a ResumeEvent each time this screen returns to the foreground.
        MainThreadDispatcher.getInstance().dispatch(ResumeEvent.create());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the navigation bar again whenever the window regains focus.
            hideNavigationBar();
        }
    }

    public static void openVideoAlbum(final Activity activity) {
        // The album starts only from inside the Runnable passed to the interstitial call.
        AdManager.showFeaturesInterstitial(activity, 1, new Runnable() {

            @Override
            public void run() {
                AndroidUtil.start(activity, VideoAlbumActivity.class);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The page gets the first chance at back, for example to leave its select mode; if it
        // consumes back, the activity stays open.
        if (mCurrentPagerItem != null && mCurrentPagerItem.onBackPressed()) {
            return;
        }
        // When this is the last open activity, relaunch the app's main screen
        if (AppContextHolder.getInstance().getActivityCount() <= 1) {
            // A failure to find or start the launch intent is only logged, and the activity still
            // finishes through super.onBackPressed.
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.image_main_iv_function_pup) {
            baseTitleMenu = new MainPopupMenu(this, this);
            baseTitleMenu.show(v);
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        if (mCurrentPagerItem == null) {
            return null;
        }
        return mCurrentPagerItem.getMainPopupItem();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View v) {
        int itemId = item.getTitleRes();

        // View-as, sort-by and display-columns each open a SortPopupMenu with its own integer
        // argument, and that menu becomes the one dismissed on touch.
        if (itemId == R.string.view_as) {
            baseTitleMenu = new SortPopupMenu(this, 1, this);
            baseTitleMenu.show(v);
        } else if (itemId == R.string.folder) {
            // Folder and timeline both save the choice first and then swap the page, so the next
            // launch opens the same view.
            AppSettings.getInstance().setVideoAlbumShowType(false);
            replaceItemView(false);
        } else if (itemId == R.string.timeline) {
            AppSettings.getInstance().setVideoAlbumShowType(true);
            replaceItemView(true);
        } else if (itemId == R.string.sort_by) {
            baseTitleMenu = new SortPopupMenu(this, 2, this);
            baseTitleMenu.show(v);
        } else if (itemId == R.string.display_columns) {
            baseTitleMenu = new SortPopupMenu(this, 3, this);
            baseTitleMenu.show(v);
        } else if (itemId == R.string.create_video) {
            ImageOperations.openSlideshowPromo(this);
        } else if (itemId == R.string.setting) {
            SettingActivity.openSetting(this);
        } else if (mCurrentPagerItem != null) {
            mCurrentPagerItem.onMenuItemClick(item, v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 starts a recent-source sync whatever the result code is.
        if (requestCode == 1) {
            SourceSyncManager.getInstance().startRecentSync();
        } else if (resultCode == RESULT_OK) {
            // Codes 6 and 8 only act on RESULT_OK, and then they call the page's back handling.
            if (requestCode == 6 || requestCode == 8) {
                if (mCurrentPagerItem != null) {
                    mCurrentPagerItem.onBackPressed();
                }
            }
        }
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        // The sub-menus return null only while no page is attached.
        if (mCurrentPagerItem == null) {
            return null;
        }
        return mCurrentPagerItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        if (mCurrentPagerItem == null) {
            return null;
        }
        return mCurrentPagerItem.getThirdSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // The first sub-menu is the fixed folder and timeline choice, not something supplied by
        // the page.
        return GalleryMenuItems.getFolderTimelineItems();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        if (mCurrentPagerItem == null) {
            return null;
        }
        return mCurrentPagerItem.getTopMorePopupItem();
    }

    public void replaceItemView(boolean timeline) {
        // The old page is detached before the new one is attached, so the container never holds
        // two pages.
        if (mCurrentPagerItem != null) {
            mCurrentPagerItem.detachFromParent();
        }
        if (timeline) {
            mCurrentPagerItem = new VideoTimelinePageItem(this);
        } else {
            mCurrentPagerItem = new VideoFolderPageItem(this);
        }
        mCurrentPagerItem.attachToParent(mMainContainer);
    }

    @Override
    protected void onDestroy() {
        // Detaches the page before the activity's own teardown.
        if (mCurrentPagerItem != null) {
            mCurrentPagerItem.detachFromParent();
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A theme change reapplies the status bar style and hides the navigation bar again.
        changeStateBar();
        hideNavigationBar();
    }
}
