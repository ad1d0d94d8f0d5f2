/*
 * Shows the images of one album inside a swappable page item, which is either a grid or a
 * timeline, taking the album from the launching intent or from a shortcut's JSON extra. The
 * activity owns the title bar, whose view flipper shows child 0 for the normal title and child 1
 * for the selection title. It routes button clicks and popup menu choices to the current page
 * item, to ImageOperations or to other screens. Display choices such as timeline mode, sort type,
 * column count and date grouping are written to AppSettings and AppConfig, then announced as
 * MainThreadDispatcher events. bindView and replaceItemView both read mGroupEntity, which is set
 * in interceptBeforeSetContentView, so that method has to run first.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.home.AlbumImageBasePageItem;
import com.prisario.gallery.module.home.AlbumImageGridPageItem;
import com.prisario.gallery.module.home.AlbumImageTimelinePageItem;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import app.camera.AdManager;

import org.greenrobot.eventbus.Subscribe;

import app.dispatch.MainThreadDispatcher;

import app.gallery.util.GalleryGroupUtils;

import app.gallery.sync.SourceSyncManager;

import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.ExitAlbumEvent;
import event.SortChangedEvent;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.GalleryMenuItems;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.SortPopupMenu;
import gallery.menu.TopMorePopupMenu;

import app.shortcut.ShortcutUtil;

import theme.Theme;

import app.gallery.util2.AlbumUtil;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;

/**
 * Acts as the click listener for every title button and as the PopupListener for every popup it
 * opens; each popup asks it for items through the get...PopupItem methods and reports the choice
 * back through onMenuItemClick.
 */
public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, BaseTitleMenu.PopupListener {

    private ViewGroup mMainContainer;
    private ImageView mMainMorePop;
    private ImageView mSelectMore;

    private ViewFlipper mTitleViewFlipper;
    private ImageView mBack;
    private TextView mPicCount;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private TextView mSelectUnfavorite;
    private TextView mSelectDelete;
    private TextView mSelectShare;
    private TextView mPhotoName;
    /**
     * Page currently attached to mMainContainer, replaced wholesale by replaceItemView. The click,
     * menu and selection handlers dereference it without a null check, so they depend on bindView
     * having created it.
     */
    private AlbumImageBasePageItem mCurrentPageItem;
    /**
     * Album being shown: the parceled intent extra, or the group decoded from the shortcut JSON in
     * interceptBeforeSetContentView and onNewIntent.
     */
    private GroupEntity mGroupEntity;
    /**
     * Decides whether the favorite actions add or remove, since they pass its negation to
     * ImageOperations.setFavorite; it also picks the remove or add label in the selection menu and
     * is refreshed on every selection size change.
     */
    private boolean isAllFavorite;
    /**
     * Last popup shown, kept so that a touch-down anywhere or a page swap can dismiss it.
     */
    private BaseTitleMenu mPopupMenu;
    /**
     * True while the screen shows a group from a shortcut; exit() then leaves the activity open.
     */
    private boolean isShortcut;
    /**
     * Passed unchanged to the page items and to AddSelectPictureActivity; defaults to
     * AppConfig.modeUnused when the extra is absent.
     */
    private int mDataType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mBack = this.findViewById(R.id.back);
        mPhotoName = findViewById(R.id.photo_name);
        // mGroupEntity is already set at this point; a missing group extra would throw here.
        mPhotoName.setText(mGroupEntity.getBucketName());
        mPicCount = findViewById(R.id.pic_count);

        mMainMorePop = this.findViewById(R.id.image_main_iv_function_pup);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = findViewById(R.id.select_count);
        mSelectDelete = findViewById(R.id.select_delete);
        mSelectUnfavorite = findViewById(R.id.select_unfavorite);
        mSelectShare = findViewById(R.id.select_share);

        mSelectMore = findViewById(R.id.select_menu);


        // In the favorites album the delete button is swapped for an unfavorite button.
        if (mGroupEntity.getId() == GroupEntity.FAVORITE_ID) {
            mSelectDelete.setVisibility(View.GONE);
            mSelectUnfavorite.setVisibility(View.VISIBLE);
        }

        // Listeners are attached before the first page item is built.
        initListener();
        mMainContainer = findViewById(R.id.main_container);
        // Builds the initial page in the mode last saved in AppSettings.
        replaceItemView(AppSettings.getInstance().isAlbumImageTimeline());

        // Pad the content below the top window inset
        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the top system bar inset is applied, as top padding, and the insets are
                // returned as received rather than marked consumed.
                Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                mContentView.setPadding(0, inset.top, 0, 0);
                return insets;
            }
        });
    }

    /**
     * Every listener is this activity; onClick tells the views apart by id.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        mSelectMore.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectUnfavorite.setOnClickListener(this);
        mSelectDelete.setOnClickListener(this);
        mSelectShare.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a popup is open, the first touch-down only closes it and is swallowed, so the tap
        // does not also reach the view beneath.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                mPopupMenu.onDismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isCheckScroll() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mGroupEntity = getIntent().getParcelableExtra("group_entity");
        mDataType = getIntent().getIntExtra("data_type", AppConfig.modeUnused);
        if (ShortcutUtil.isShortcutIntent(getIntent())) {
            mGroupEntity = ShortcutUtil.fromJson(getIntent().getStringExtra("extra_data"));
            if (TextUtils.isEmpty(mGroupEntity.getBucketName())) {
                ToastUtil.showShortToast(this, R.string.shortcut_data_error);
                finish();
                return true;
            } else if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                VideoAlbumActivity.openVideoAlbum(this);
                finish();
                return true;
            } else if (mGroupEntity.getId() == GroupEntity.LOCATION_ID) {
                AddressAlbumActivity.openAddress(this);
                finish();
                return true;
            } else {
                isShortcut = true;
            }
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 leave selection mode and restart the recent-source sync whatever
        // the result code is. Code 1 only restarts the sync. Codes 6 to 8 leave selection mode
        // only on RESULT_OK, and any other code is ignored.
        if (requestCode == 3 || requestCode == 2) {
            mCurrentPageItem.stopSelectedModel();
            SourceSyncManager.getInstance().startRecentSync();
        } else if (requestCode == 1) {
            SourceSyncManager.getInstance().startRecentSync();
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 6:
                    case 7:
                    case 8:
                        mCurrentPageItem.stopSelectedModel();
                        break;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, without closing the screen.
        if (mCurrentPageItem.getPictureSelector().isSelectMode()) {
            mCurrentPageItem.stopSelectedModel();
            return;
        }
        // Relaunch the main screen when this is the last open activity
        if (AppContextHolder.getInstance().getActivityCount() <= 1) {
            // Any exception from building or starting the launch intent is printed, and the
            // activity still closes below.
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ViewHelper.isFastClick reports as too close to the previous one are dropped.
        if (ViewHelper.isFastClick()) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.image_main_iv_function_pup) {
            mPopupMenu = new MainPopupMenu(this, this);
            mPopupMenu.show(view);
        } else if (vId == R.id.back) {
            onBackPressed();
        } else if (vId == R.id.select_all) {
            // The select-all view's selected flag mirrors whether everything is selected, so a
            // click requests the opposite state.
            mCurrentPageItem.changeAllSelected(!view.isSelected());
        } else if (vId == R.id.select_unfavorite) {
            List<ImageEntity> list = mCurrentPageItem.getSelectImages();
            // When nothing is selected, each selection action shows a hint naming videos or
            // pictures, chosen by whether this is the video group.
            if (list.isEmpty()) {
                if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                    ToastUtil.showShortToast(this, R.string.selected_video);
                } else {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                }
            } else {
                // Selection mode ends only if setFavorite reports success.
                if (ImageOperations.setFavorite(this, list, !isAllFavorite)) {
                    mCurrentPageItem.stopSelectedModel();
                }
            }
        } else if (vId == R.id.select_delete) {
            List<ImageEntity> list = mCurrentPageItem.getSelectImages();
            if (list.isEmpty()) {
                if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                    ToastUtil.showShortToast(this, R.string.selected_video);
                } else {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                }
                return;
            }
            // Deletion reports through the callback, and selection mode ends only on a true
            // result.
            ImageOperations.deleteImages(this, list, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean result) {
                    if (result) {
                        mCurrentPageItem.stopSelectedModel();
                    }
                }
            });
        } else if (vId == R.id.select_share) {
            List<ImageEntity> list = mCurrentPageItem.getSelectImages();
            if (list.isEmpty()) {
                if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                    ToastUtil.showShortToast(this, R.string.selected_video);
                } else {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                }
            } else {
                // The share dialog receives the full image list together with the selector that
                // holds the current selection.
                ShareDialogs.share(this, mCurrentPageItem.getAllImages(), mCurrentPageItem.getPictureSelector());
            }
        } else if (vId == R.id.select_menu) {
            List<ImageEntity> list = mCurrentPageItem.getSelectImages();
            if (list.isEmpty()) {
                if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                    ToastUtil.showShortToast(this, R.string.selected_video);
                } else {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                }
            } else {
                // The selection overflow menu builds its items from getTopMorePopupItem.
                mPopupMenu = new TopMorePopupMenu(this, AlbumImageActivity.this);
                mPopupMenu.show(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base teardown; the null check covers a finish in which
        // no page was ever created.
        if (mCurrentPageItem != null) {
            mCurrentPageItem.detachFromParent();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<ImageEntity> list = mCurrentPageItem.getSelectImages();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        items.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        if (mGroupEntity.getId() == GroupEntity.FAVORITE_ID) {
            items.add(PopupMenuItem.ofTitleRes(R.string.delete));
        } else {
            items.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        }
        if (list.size() == 1 && !GalleryGroupUtils.hasVisibleImage(list)) {
            items.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return items;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        if (!GalleryGroupUtils.isSystemGroup(mGroupEntity) && !AlbumUtil.isRestrictedPath(this, mGroupEntity.getAlbumPath(), false)) {
            items.add(PopupMenuItem.ofTitleRes(R.string.add_photos));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.select));

        items.add(PopupMenuItem.ofChecked(R.string.view_as));
        if (mCurrentPageItem != null && mCurrentPageItem instanceof AlbumImageGridPageItem) {
            items.add(PopupMenuItem.ofChecked(R.string.sort_by));
        }

        items.add(PopupMenuItem.ofChecked(R.string.display_columns));
        if (mCurrentPageItem != null && mCurrentPageItem instanceof AlbumImageTimelinePageItem) {
            items.add(PopupMenuItem.ofChecked(R.string.date_view));
        }
        if (!GalleryGroupUtils.isSystemGroup(mGroupEntity)) {
            items.add(PopupMenuItem.ofTitleRes(R.string.main_rename));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        items.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return items;
    }

    /**
     * Submenu lists come from GalleryMenuItems; their choices are handled in onMenuItemClick along
     * with the main and selection items.
     */
    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return GalleryMenuItems.getViewModeItems();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return GalleryMenuItems.getSortItems();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return GalleryMenuItems.getColumnCountItemsWithFive();
    }

    @Override
    public List<PopupMenuItem> getFourthSubPopupItem() {
        return GalleryMenuItems.getDateViewItems();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.add_photos) {
            AddSelectPictureActivity.open(this, mGroupEntity, mDataType);
        } else if (item.getTitleRes() == R.string.select) {
            // Selection mode is refused on an empty album, reusing the slideshow toast.
            if (mCurrentPageItem.getAllImages().size() == 0) {
                ToastUtil.showShortToast(this, R.string.not_play_slide);
            } else {
                mCurrentPageItem.startSelectedModel();
            }
        } else if (item.getTitleRes() == R.string.view_as) {
            // Type 1 opens the view-mode submenu; types 2, 3 and 4 below open the sort, column and
            // date-view submenus.
            mPopupMenu = new SortPopupMenu(this, 1, this);
            mPopupMenu.show(view);
        } else if (item.getTitleRes() == R.string.view_as_grid) {
            // Switching mode saves the choice and rebuilds the page; picking the mode already
            // active does nothing.
            if (AppSettings.getInstance().isAlbumImageTimeline()) {
                AppSettings.getInstance().setAlbumImageTimeline(false);
                replaceItemView(false);
            }
        } else if (item.getTitleRes() == R.string.timeline) {
            if (!AppSettings.getInstance().isAlbumImageTimeline()) {
                AppSettings.getInstance().setAlbumImageTimeline(true);
                replaceItemView(true);
            }
        } else if (item.getTitleRes() == R.string.sort_by) {
            mPopupMenu = new SortPopupMenu(this, 2, this);
            mPopupMenu.show(view);
        } else if (item.getTitleRes() == R.string.sort_by_image_name) {
            // Each sort choice stores its own code in AppSettings and broadcasts SortChangedEvent
            // only when the code changes. For example, choosing image name while code 1 is stored
            // does nothing.
            if (AppSettings.getInstance().getAlbumImageSortType() != 1) {
                AppSettings.getInstance().setAlbumImageSortType(1);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_path) {
            if (AppSettings.getInstance().getAlbumImageSortType() != 5) {
                AppSettings.getInstance().setAlbumImageSortType(5);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.size) {
            if (AppSettings.getInstance().getAlbumImageSortType() != 2) {
                AppSettings.getInstance().setAlbumImageSortType(2);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_last_modify) {
            if (AppSettings.getInstance().getAlbumImageSortType() != 7) {
                AppSettings.getInstance().setAlbumImageSortType(7);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_date) {
            if (AppSettings.getInstance().getAlbumImageSortType() != 3) {
                AppSettings.getInstance().setAlbumImageSortType(3);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_random) {
            // Random is stored and broadcast every time, even if it is already active.
            AppSettings.getInstance().setAlbumImageSortType(6);
            MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
        } else if (item.getTitleRes() == R.string.sort_reverse) {
            // Reverse flips a flag kept apart from the sort code and always broadcasts.
            AppSettings.getInstance().toggleAlbumImageSortReverse();
            MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
        } else if (item.getTitleRes() == R.string.display_columns) {
            mPopupMenu = new SortPopupMenu(this, 3, this);
            mPopupMenu.show(view);
        } else if (item.getTitleRes() == 2) {
            if (AppConfig.maxCount != 2) {
                AppSettings.getInstance().setColumnsSize(2);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == 3) {
            if (AppConfig.maxCount != 3) {
                AppSettings.getInstance().setColumnsSize(3);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == 4) {
            if (AppConfig.maxCount != 4) {
                AppSettings.getInstance().setColumnsSize(4);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == 5) {
            if (AppConfig.maxCount != 5) {
                AppSettings.getInstance().setColumnsSize(5);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.date_view) {
            mPopupMenu = new SortPopupMenu(this, 4, this);
            mPopupMenu.show(view);
        } else if (item.getTitleRes() == R.string.date_view_day) {
            // Day grouping saves and announces the date mode. It then restores maxCount from the
            // saved column size, clears the auto column with 0 and announces the columns. For
            // example, a saved size of 3 gives maxCount 3.
            if (AppConfig.dateMode != AppConfig.modeDay) {
                AppConfig.dateMode = AppConfig.modeDay;
                AppSettings.getInstance().setDateViewType(AppConfig.dateMode);
                MainThreadDispatcher.getInstance().dispatch(new DateViewChangeEvent());
                AppConfig.maxCount = AppSettings.getInstance().getColumnsSize();
                AppSettings.getInstance().setImageAutoColumn(0);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.date_view_month) {
            // Month grouping forces both maxCount and the auto column to 5 instead of using the
            // saved column size.
            if (AppConfig.dateMode != AppConfig.modeMonth) {
                AppConfig.dateMode = AppConfig.modeMonth;
                AppSettings.getInstance().setDateViewType(AppConfig.dateMode);
                MainThreadDispatcher.getInstance().dispatch(new DateViewChangeEvent());
                AppConfig.maxCount = 5;
                AppSettings.getInstance().setImageAutoColumn(5);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.main_rename) {
            showRenameDialog(mGroupEntity);
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // The slideshow needs at least one image and receives the whole album list.
            if (mCurrentPageItem.getAllImages().size() == 0) {
                ToastUtil.showShortToast(this, R.string.not_play_slide);
                return;
            }
            PhotoPreviewActivity.openSlideActivity(this, mCurrentPageItem.getAllImages(), mGroupEntity);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else {
            omSelectMenuClick(item);
        }
    }

    /**
     * Applies a selection overflow choice to the current selection. Set-as uses list.get(0), which
     * relies on getTopMorePopupItem offering it only for a one-image selection.
     */
    private void omSelectMenuClick(PopupMenuItem item) {
        List<ImageEntity> list = mCurrentPageItem.getSelectImages();

        if (item.getTitleRes() == R.string.copy_to) {
            // The boolean picks copy with true or move with false.
            MoveToAlbumActivity.openMoveActivity(this, list, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, list, false);
        } else if (item.getTitleRes() == R.string.remove_collection || item.getTitleRes() == R.string.collection) {
            // The same favorite toggle as the unfavorite button: selection mode ends only on
            // success.
            if (ImageOperations.setFavorite(this, list, !isAllFavorite)) {
                mCurrentPageItem.stopSelectedModel();
            }
        } else if (item.getTitleRes() == R.string.delete) {
            ImageOperations.deleteImages(this, list, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean result) {
                    if (result) {
                        mCurrentPageItem.stopSelectedModel();
                    }
                }
            });
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageOperations.setAs(this, list.get(0));
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailActivity.openDetailActivity(this, list);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ShortcutUtil.isShortcutIntent(intent)) {
            mGroupEntity = ShortcutUtil.fromJson(intent.getStringExtra("extra_data"));
            if (TextUtils.isEmpty(mGroupEntity.getBucketName())) {
                ToastUtil.showShortToast(this, R.string.shortcut_data_error);
                finish();
            } else if (mGroupEntity.getId() == GroupEntity.VIDEO_ID) {
                VideoAlbumActivity.openVideoAlbum(this);
                finish();
            } else if (mGroupEntity.getId() == GroupEntity.LOCATION_ID) {
                AddressAlbumActivity.openAddress(this);
                finish();
            } else {
                mPhotoName.setText(mGroupEntity.getBucketName());
                isShortcut = true;
                replaceItemView(AppSettings.getInstance().isAlbumImageTimeline());
            }
        } else {
            isShortcut = false;
        }
    }

    /**
     * Closes the screen unless it was opened from a shortcut.
     */
    public void exit() {
        if (!isShortcut) {
            finish();
        }
    }

    public void setPicCount(int picCount) {
        // The null check allows calls before bindView has found the counter view.
        if (mPicCount != null) {
            mPicCount.setText(getString(R.string.brackets_format, picCount));
        }
    }

    public void onSelectSizeChanged(int size) {
        // Select-all shows as selected when the selected count equals the size of the full list,
        // for example 12 of 12.
        mSelectCount.setText(getString(R.string.selected_count, size));
        refreshAllSelectState(size == mCurrentPageItem.getAllImages().size());
        isAllFavorite = mCurrentPageItem.getPictureSelector().isAllSelected();
    }

    private void refreshAllSelectState(boolean selected) {
        mSelectAll.setSelected(selected);
    }

    /**
     * Flips between the normal title (child 0) and the selection title (child 1). Either way it
     * resets the count text to 0 and clears select-all.
     */
    public void onSelectStateChanged(boolean start) {
        if (start) {
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
        resetTitleState();
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    public static void openAlbum(Activity activity, GroupEntity groupEntity) {
        // Opens the album with the data type left as AppConfig.modeUnused.
        openAlbum(activity, groupEntity, AppConfig.modeUnused);
    }

    public static void openAlbum(final Activity activity, final GroupEntity groupEntity, final int dataType) {
        // The intent is built and started only inside the runnable handed to
        // AdManager.showFeaturesInterstitial, so the album opens when that runnable runs.
        AdManager.showFeaturesInterstitial(activity, 1, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AlbumImageActivity.class);
                intent.putExtra("group_entity", groupEntity);
                intent.putExtra("data_type", dataType);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shows a rename dialog pre-filled with the current name, fully selected on focus, with the
     * keyboard shown. A blank or whitespace-only entry shows a hint and keeps the dialog open.
     * Otherwise the entry, untrimmed, is applied to the group and the title only if
     * ImageOperations.renameAlbum succeeds, and the dialog closes either way.
     */
    public void showRenameDialog(final GroupEntity group) {
        BaseDialog dialog = new EditTextDialog(this, 1, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onEditReady(EditText text) {
                text.setText(group.getBucketName());
                text.setSelectAllOnFocus(true);
                text.setHighlightColor(getResources().getColor(R.color.edit_text_hight_hint));
                KeyboardUtils.showKeyboard(text, AlbumImageActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String field) {
                if (TextUtils.isEmpty(field.trim())) {
                    ToastUtil.showShortToast(AlbumImageActivity.this, R.string.new_album_name);
                    return;
                }
                if (ImageOperations.renameAlbum(group, field)) {
                    group.setBucketName(field);
                    mPhotoName.setText(field);
                }
                dialog.dismiss();
            }

        });
        // Exceptions from show are printed rather than thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The navigation bar is hidden again each time the window regains focus.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    @Override
    public boolean isNavigationHide() {
        return true;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        changeStateBar();
        hideNavigationBar();
    }

    /**
     * Swaps the page. The old page is detached first and the new grid or timeline page is attached
     * to mMainContainer. Then any open popup is dismissed and the title returns to the normal
     * child 0.
     */
    public void replaceItemView(boolean isTimeline) {
        if (mCurrentPageItem != null) {
            mCurrentPageItem.detachFromParent();
        }
        if (isTimeline) {
            mCurrentPageItem = new AlbumImageTimelinePageItem(this, mGroupEntity, mDataType);
        } else {
            mCurrentPageItem = new AlbumImageGridPageItem(this, mGroupEntity, mDataType);
        }

        mCurrentPageItem.attachToParent(mMainContainer);
        if (mPopupMenu != null) {
            mPopupMenu.onDismiss();
        }
        // On the first call from bindView the flipper is already set; the check guards callers
        // that run before it.
        if (mTitleViewFlipper != null) {
            mTitleViewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    @Override
    public void scrollToItem(ImageEntity image) {
        // Stores the position returned by the page in mScrollIndex; the call is ignored when no
        // page exists.
        if (mCurrentPageItem != null) {
            mScrollIndex = mCurrentPageItem.scrollToItem(image);
        }
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        // Shows or hides the banner layout with the given visibility value.
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }
}
