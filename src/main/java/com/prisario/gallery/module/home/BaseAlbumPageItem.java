/*
 * Base for the home screen's album page: it builds the selection title bar and the album list
 * view, loads album data, and turns button clicks and popup menu picks into settings changes,
 * events or activity launches. The constructor runs initView and then initData, so the recycler
 * view exists before the subclass adapter is attached. loadInBackground gathers counts and groups
 * into a LoadResult, and onLoadEnded hands it to the subclass's refreshData, scrolls to a newly
 * created album and updates the permission tip. Selection state lives in mAlbumSelector, whose
 * listener callbacks keep the count, select-all and delete controls in step.
 */
package com.prisario.gallery.module.home;

import android.app.Dialog;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.common.util.CollectionUtils;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.NewAlbumDialog;
import com.prisario.gallery.dialog.PermissionGuideDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtil;
import com.lb.library.permission.PermissionUtils;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;
import app.gallery.util.SelectionManager;

import app.gallery.sync.DBManager;

import belnefen.HiddenImageDao;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.MediaChangeEvent;
import event.SortChangedEvent;
import event.ViewAsChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import config.AppState;

import app.shortcut.ShortcutUtil;

import app.dispatch.MainThreadDispatcher;

import gallery.menu.BaseTitleMenu;
import gallery.menu.GalleryMenuItems;
import gallery.menu.PopupMenuItem;
import gallery.menu.SortPopupMenu;
import gallery.menu.TopMorePopupMenu;
import gallery.menu.TopSubPopupMenu;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.FileUtils;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ToastHelper;
import app.gallery.util2.ViewHelper;

import photo.hd.video.beauty.camera.R;

import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the adapter, the data refresh, the scroll to a new album, the check-state
 * redraw, the album list and the selectable count; the base class calls these hooks but holds no
 * album list of its own.
 */
public abstract class BaseAlbumPageItem extends BaseCustomPagerItem implements GroupSelection.GroupSelectionListener {

    protected GalleryRecyclerView mContentRecyclerView;
    protected AutoRefreshLayout mRefreshLayout;
    /**
     * Dragging starts disabled in initView; the callback asks canPositionMove for each target
     * position.
     */
    protected ItemDragCallback mDragCallback;
    protected ItemTouchHelper mItemTouchHelper;
    /**
     * Created in initData, so it is null until the constructor finishes; isInEdit guards against
     * that.
     */
    protected GroupSelection mAlbumSelector;
    protected ImageView mSelectMenu;
    protected TextView mSelectCount;
    protected ColorImageView mSelectAll;
    protected TextView mSelectDelete;
    /**
     * Set by the new album dialog's onComplete and cleared in onLoadEnded once the loaded groups
     * contain it.
     */
    private GroupEntity mScrollAlbum;
    private View mPermissionLayout;
    /**
     * Holds the most recently shown popup so dispatchTouchEvent can dismiss it on the next touch.
     */
    private BaseTitleMenu baseTitleMenu;

    /**
     * The order matters: initData reads mContentRecyclerView, which initView assigns.
     */
    public BaseAlbumPageItem(BaseGalleryActivity activity) {
        super(activity);
        initView();
        initData();
    }

    /**
     * Called by the drag callback for each position an item is dragged over; returning false
     * blocks the move.
     */
    protected abstract boolean canPositionMove(int toPosition);

    private void initData() {
        mAlbumSelector = new GroupSelection();
        // Adds 8dp spacing between items and a 2dp edge padding around the list.
        mContentRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(mActivity, 8f)));
        int paddingEdge = DensityUtil.dp2px(mActivity, 2f);
        mContentRecyclerView.setPadding(paddingEdge, paddingEdge, paddingEdge, paddingEdge);
        // The subclass adapter is created after decoration and padding are in place and before
        // this page becomes the selection listener, so selection callbacks always find an adapter.
        initAdapter();
        mAlbumSelector.setListener(this);
    }

    protected abstract void initAdapter();

    private void initView() {
        // Title bar used in selection mode; its select-all, delete and menu clicks all route to
        // onClick.
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_album_title_operation, null);
        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        mSelectDelete = mOperationTitleView.findViewById(R.id.select_delete);
        mSelectDelete.setOnClickListener(this);
        mSelectMenu = mOperationTitleView.findViewById(R.id.select_menu);
        mSelectMenu.setOnClickListener(this);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_album_page_item, null);
        mPermissionLayout = mContentView.findViewById(R.id.permission_tip_layout);
        mContentView.findViewById(R.id.permission_button).setOnClickListener(this);

        mRefreshLayout = mContentView.findViewById(R.id.swipe_refresh_layout);
        mContentRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRefreshLayout.bindWithRecyclerView(mContentRecyclerView);
        // Kept invisible until the first onLoadEnded makes it visible, so nothing shows before
        // data arrives.
        mContentRecyclerView.setVisibility(View.INVISIBLE);
        mContentRecyclerView.setAlwaysScrollToTop(true);

        // Drag permission is delegated to the subclass through canPositionMove; dragging stays off
        // until something calls setDragEnabled(true).
        mDragCallback = new ItemDragCallback(new ItemDragCallback.PositionMoveCallback() {

            @Override
            public boolean canMove(int toPosition) {
                return canPositionMove(toPosition);
            }
        });
        mDragCallback.setDragEnabled(false);
        mItemTouchHelper = new ItemTouchHelper(mDragCallback);
        mItemTouchHelper.attachToRecyclerView(mContentRecyclerView);
        ImageView newAlbum = mContentView.findViewById(R.id.new_album_button);
        // The lighting filter multiplies the icon's RGB channels by the theme color, so a white
        // icon takes on that color.
        newAlbum.setColorFilter(new LightingColorFilter(mActivity.getResources().getColor(R.color.activity_theme), 1));
        newAlbum.setOnClickListener(this);
    }

    /**
     * Returns true at the first selected album whose id equals LOCATION_ID and false for an empty
     * selection; onSelectSizeChanged uses it to disable delete.
     */
    private boolean isContainInvaildGroup() {
        List<GroupEntity> groupEntities = mAlbumSelector.getSelected();
        boolean flag = false;
        for (GroupEntity groupEntity : groupEntities) {
            if (groupEntity.getId() == GroupEntity.LOCATION_ID) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        boolean listMode = AppSettings.getInstance().isViewAsList();
        items.add(listMode ? PopupMenuItem.ofTitleResWithHook(R.string.view_as_list) : PopupMenuItem.ofTitleRes(R.string.view_as_list));
        items.add(!listMode ? PopupMenuItem.ofTitleResWithHook(R.string.view_as_grid) : PopupMenuItem.ofTitleRes(R.string.view_as_grid));
        return items;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.ofTitleRes(R.string.search_photos));
        items.add(PopupMenuItem.ofTitleRes(R.string.select));
        items.add(PopupMenuItem.ofChecked(R.string.view_as));
        items.add(PopupMenuItem.ofChecked(R.string.sort_by));
        if (this instanceof AlbumGridPageItem) {
            items.add(PopupMenuItem.ofChecked(R.string.display_columns));
        }
        if (AppState.isVip) {
            items.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        items.add(PopupMenuItem.ofTitleRes(R.string.exclude_album));
        items.add(PopupMenuItem.ofTitleRes(R.string.new_album));
        items.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return items;
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return GalleryMenuItems.getSortItemsForMode(true);
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return GalleryMenuItems.getColumnCountItems();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<GroupEntity> selected = mAlbumSelector.getSelected();
        List<PopupMenuItem> items = new ArrayList<>();
        PopupMenuItem renameItem = PopupMenuItem.ofTitleRes(R.string.main_rename);
        PopupMenuItem coverItem = PopupMenuItem.ofChecked(R.string.set_cover);
        PopupMenuItem exifItem = PopupMenuItem.ofTitleRes(R.string.main_exif);
        if (selected.size() != 1 || GalleryGroupUtils.isSystemGroup(selected.get(0))) {
            renameItem.setEnabled(false);
        }
        if (selected.size() != 1) {
            exifItem.setEnabled(false);
            coverItem.setEnabled(false);
        }
        // Unpin is offered only when every selected album is pinned; any unpinned one switches the
        // entry to pin.
        if (GalleryGroupUtils.allPinned(selected)) {
            items.add(PopupMenuItem.ofTitleRes(R.string.unpin));
        } else {
            items.add(PopupMenuItem.ofTitleRes(R.string.pin));
        }
        items.add(renameItem);
        items.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        items.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        if (selected.size() == 1 && ShortcutManagerCompat.isRequestPinShortcutSupported(mActivity)) {
            items.add(PopupMenuItem.ofTitleRes(R.string.create_shortcut));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.main_share));
        items.add(coverItem);
        items.add(exifItem);
        items.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        return items;
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return GalleryMenuItems.getSelectSortItems();
    }

    @Override
    public boolean isInEdit() {
        // The null check covers calls made before initData has created the selector.
        return mAlbumSelector != null && mAlbumSelector.isSelectMode();
    }

    @Override
    public void load() {
        loadData(AppConfig.hasSyncData);
    }

    @Override
    protected Object loadInBackground() {
        LoadResult result = new LoadResult();
        result.imageCount = DBManager.getInstance().countImages();
        result.groups = GalleryGroupUtils.loadGroupsWithDefaults(mActivity, AppConfig.modeUnused);
        result.hiddenCount = HiddenImageDao.getInstance().loadTrashed().size();
        return result;
    }

    @Override
    protected void onLoadEnded(Object refresh, Object object) {
        // Records whether the load was complete; onClick refuses select-all until this is true.
        hasLoadAllData = (boolean) refresh;
        LoadResult result = (LoadResult) object;
        ((MainActivity) mActivity).changeAllImageCount(result.imageCount);
        // The subclass refreshes first so its list matches result.groups before scrollToNewAlbum
        // uses an index from that list.
        refreshData(result);
        // After creating a new album, mScrollAlbum waits until it appears in the results and is
        // then scrolled into view; the pending album is kept until a load finds it.
        if (mScrollAlbum != null) {
            // indexOf matches by equals, so the entity built in the dialog must compare equal to
            // the loaded one; if it is not found the album stays pending for the next load.
            int index = result.groups.indexOf(mScrollAlbum);
            if (index >= 0 && index < result.groups.size()) {
                // The scroll margin is a third of the shorter screen side; for example 1080 by
                // 2340 pixels gives 360.
                int edgeSpace = Math.min(ScreenUtils.getScreenWidth(mActivity), ScreenUtils.getScreenHeight(mActivity)) / 3;
                scrollToNewAlbum(index, edgeSpace);
                mScrollAlbum = null;
            }
        }
        // The empty view is attached only after a load has ended, so it does not appear while data
        // is still loading.
        mContentRecyclerView.setEmptyView(mContentView.findViewById(R.id.empty_view));
        mContentRecyclerView.setVisibility(View.VISIBLE);

        // Pinned shortcuts are refreshed against the new group list on each load, but only where
        // the launcher supports them.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(mActivity)) {
            ShortcutUtil.refreshShortcuts(mActivity, result.groups);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // The tip is shown while PermissionUtils reports the permission denied and hidden
        // otherwise; onPermissionAccess also hides it.
        if (PermissionUtils.isDenied(mActivity, 3)) {
            mPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            mPermissionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any button is handled.
        if (ViewHelper.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.new_album_button) {
            // Creating an album is refused when the album list is empty or null; the menu's new
            // album entry applies the same check.
            if (CollectionUtils.isEmpty(getAlbumList())) {
                ToastUtil.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            showNewAlbumDialog();
        } else if (id == R.id.select_all) {
            if (!hasLoadAllData) {
                ToastHelper.showToast(mActivity, R.string.data_loading_warming);
                return;
            }
            // The button's selected state tells whether everything is already selected, so a tap
            // toggles between full selection and none.
            changeAllSelected(!v.isSelected());
        } else if (id == R.id.select_delete) {
            List<GroupEntity> selected = mAlbumSelector.getSelected();
            if (CollectionUtils.isEmpty(selected)) {
                ToastUtil.showShortToast(mActivity, R.string.selected_bucket);
                return;
            }
            // Deletes every image of the selected albums; selection mode ends only if the callback
            // reports success, so a failure leaves the selection in place.
            List list = DBManager.getInstance().getImagesForGroups(selected);
            ImageOperations.deleteImages(mActivity, list, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        stopSelectModel();
                    }
                }
            });
        } else if (id == R.id.select_menu) {
            // The more menu needs at least one selection, since several of its actions read the
            // first selected album.
            if (CollectionUtils.isEmpty(mAlbumSelector.getSelected())) {
                ToastUtil.showShortToast(mActivity, R.string.selected_bucket);
                return;
            }
            baseTitleMenu = new TopMorePopupMenu(mActivity, this);
            baseTitleMenu.show(v);
        } else if (id == R.id.permission_button) {
            PermissionUtils.requestVisualMediaPermissions(mActivity, 2000, 3, new PermissionGuideDialog());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (baseTitleMenu != null && baseTitleMenu.isShowing()) {
            baseTitleMenu.onDismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (mAlbumSelector.isSelectMode()) {
            stopSelectModel();
            return true;
        }
        return false;
    }

    public void startSelectModel() {
        // Sets the mode first so notifyCheckChanged redraws items with the new state.
        mAlbumSelector.setSelectMode(true);
        notifyCheckChanged();
    }

    @Override
    public void stopSelectModel() {
        mAlbumSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    protected abstract void refreshData(LoadResult result);

    protected abstract void scrollToNewAlbum(int position, int edgeSpace);

    @Override
    public void onSelectStateChanged(boolean selected) {
        mRefreshLayout.setSelectModel(selected);
        ((MainActivity) mActivity).changeTitleView(selected);
        resetTitleState();
        notifyCheckChanged();
        if (selected) {
            mContentView.findViewById(R.id.new_album_view).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.new_album_view).setVisibility(View.VISIBLE);
        }
    }

    protected abstract void notifyCheckChanged();

    private void resetTitleState() {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    @Override
    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, selectSize));
        boolean fullSelect = selectSize > 0 && selectSize == getSelectCount();
        mSelectAll.setSelected(fullSelect);
        if (getSelectCount() == 0) {
            mSelectAll.setEnabled(false);
            mSelectAll.setAlpha(0.4f);
        } else {
            mSelectAll.setEnabled(true);
            mSelectAll.setAlpha(1.0f);
        }
        if (isContainInvaildGroup()) {
            mSelectDelete.setAlpha(0.4f);
            mSelectDelete.setEnabled(false);
        } else {
            mSelectDelete.setAlpha(1.0f);
            mSelectDelete.setEnabled(true);
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.select) {
            // 多选照片
            startSelectModel();
        } else if (item.getTitleRes() == R.string.view_as) {
            // 视图选择
            baseTitleMenu = new SortPopupMenu(mActivity, 1, this);
            // The same SortPopupMenu class serves view as, sort by and display columns, told apart
            // by the mode value 1, 2 or 3.
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == R.string.view_as_list) {
            // Each view and sort choice writes the setting and dispatches an event only when the
            // value actually changes, so picking the current option does nothing.
            if (!AppSettings.getInstance().isViewAsList()) {
                AppSettings.getInstance().setViewAsList(true);
                MainThreadDispatcher.getInstance().dispatch(ViewAsChangeEvent.of(true));
            }
        } else if (item.getTitleRes() == R.string.view_as_grid) {
            if (AppSettings.getInstance().isViewAsList()) {
                AppSettings.getInstance().setViewAsList(false);
                MainThreadDispatcher.getInstance().dispatch(ViewAsChangeEvent.of(false));
            }
        } else if (item.getTitleRes() == R.string.sort_by) {
            baseTitleMenu = new SortPopupMenu(mActivity, 2, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == R.string.sort_default) {
            // Sort codes stored here: default 0, name 1, count 2, date 3, custom 4, last modified
            // 7. Only the default choice also resets the stored default album sort in the
            // database.
            if (AppSettings.getInstance().getAlbumSortType() != 0) {
                AppSettings.getInstance().setAlbumSortType(0);
                DBManager.getInstance().resetAlbumDefaultSort();
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_name) {
            if (AppSettings.getInstance().getAlbumSortType() != 1) {
                AppSettings.getInstance().setAlbumSortType(1);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_count) {
            if (AppSettings.getInstance().getAlbumSortType() != 2) {
                AppSettings.getInstance().setAlbumSortType(2);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_last_modify) {
            if (AppSettings.getInstance().getAlbumSortType() != 7) {
                AppSettings.getInstance().setAlbumSortType(7);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_date) {
            if (AppSettings.getInstance().getAlbumSortType() != 3) {
                AppSettings.getInstance().setAlbumSortType(3);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.custom) {
            if (AppSettings.getInstance().getAlbumSortType() != 4) {
                AppSettings.getInstance().setAlbumSortType(4);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_reverse) {
            // Reverse always flips the stored flag and dispatches, with no check for change.
            AppSettings.getInstance().toggleMainAlbumSortReverse();
            MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
        } else if (item.getTitleRes() == R.string.display_columns) {
            baseTitleMenu = new SortPopupMenu(mActivity, 3, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == 2) {
            // Compares with AppConfig.pageLimit rather than the stored size; for example with
            // pageLimit 3, choosing 2 stores 2 and dispatches a ColumnsChangeEvent, while choosing
            // 3 does nothing.
            if (AppConfig.pageLimit != 2) {
                AppSettings.getInstance().setAlbumViewSize(2);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == 3) {
            if (AppConfig.pageLimit != 3) {
                AppSettings.getInstance().setAlbumViewSize(3);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == 4) {
            if (AppConfig.pageLimit != 4) {
                AppSettings.getInstance().setAlbumViewSize(4);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            List<GroupEntity> groupEntities = mAlbumSelector.getSelected();
            List imageEntities;
            // With no albums selected the slide show uses all images, reversed when album image
            // sort is reversed, and an empty result shows a toast instead. With a selection it
            // uses those albums' images without reversal or an empty check.
            if (groupEntities.isEmpty()) {
                imageEntities = DBManager.getInstance().getAllImages();
                if (imageEntities.size() == 0) {
                    ToastUtil.showShortToast(mActivity, R.string.not_play_slide);
                    return;
                }
                if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                    Collections.reverse(imageEntities);
                }
            } else {
                imageEntities = DBManager.getInstance().getImagesForGroups(groupEntities);
            }
            PhotoPreviewActivity.openSlideActivity(mActivity, imageEntities, null);
        } else if (item.getTitleRes() == R.string.exclude_album) {
            // 打开排除相册
            ExcludeAlbumActivity.open(mActivity);
        } else if (item.getTitleRes() == R.string.new_album) {
            if (CollectionUtils.isEmpty(getAlbumList())) {
                ToastUtil.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            showNewAlbumDialog();
        } else if (item.getTitleRes() == R.string.pin) {
            // A copy of the selection is passed, and selection mode ends only when the call
            // returns true.
            if (ImageOperations.setAlbumsPinned(new ArrayList<>(mAlbumSelector.getSelected()), true)) {
                stopSelectModel();
            }
        } else if (item.getTitleRes() == R.string.unpin) {
            if (ImageOperations.setAlbumsPinned(new ArrayList<>(mAlbumSelector.getSelected()), false)) {
                stopSelectModel();
            }
        } else if (item.getTitleRes() == R.string.main_rename) {
            // Reads the first selected album; the more menu enables rename only for a single
            // non-system album.
            showEditDialog((GroupEntity) mAlbumSelector.getSelected().get(0));
        } else if (item.getTitleRes() == R.string.copy_to) {
            List imageEntities = DBManager.getInstance().getImagesForGroups(mAlbumSelector.getSelected());
            MoveToAlbumActivity.openMoveActivity(mActivity, imageEntities, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            List imageEntities = DBManager.getInstance().getImagesForGroups(mAlbumSelector.getSelected());
            MoveToAlbumActivity.openMoveActivity(mActivity, imageEntities, false);
        } else if (item.getTitleRes() == R.string.create_shortcut) {
            // Requests the shortcut for the single selected album, then lets MainActivity track
            // the request.
            ShortcutUtil.createShortcut(mActivity, (GroupEntity) mAlbumSelector.getSelected().get(0));
            ((MainActivity) mActivity).startShortcutRequest();
        } else if (item.getTitleRes() == R.string.main_share) {
            // The selected albums' images serve both as the content to share and, through the
            // SelectionManager, as its selection.
            ArrayList groups = new ArrayList<>(mAlbumSelector.getSelected());
            List children = DBManager.getInstance().getImagesForGroups(groups);
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.retainSelected(children);
            selectionManager.replaceSelected(children);
            ShareDialogs.share(mActivity, children, selectionManager);
        } else if (item.getTitleRes() == R.string.set_cover) {
            baseTitleMenu = new TopSubPopupMenu(mActivity, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == 0) {
            // Opens the cover picker for the single selected album and leaves selection mode at
            // once.
            SetCoverActivity.open(mActivity, (GroupEntity) mAlbumSelector.getSelected().get(0));
            stopSelectModel();
        } else if (item.getTitleRes() == 1) {
            // Stores the single selected album with an empty string, then dispatches
            // DataChangeEvent.create(0) so listeners reload, and leaves selection mode.
            GroupEntity groupEntity = (GroupEntity) mAlbumSelector.getSelected().get(0);
            DBManager.getInstance().insertAlbum(groupEntity, "");
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
            stopSelectModel();
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailAlbumActivity.openDetailAlbumActivity(mActivity, (GroupEntity) mAlbumSelector.getSelected().get(0), true);
        }
    }

    protected abstract int getSelectCount();

    /**
     * Enters selection mode if needed before changing the selection. Full selection takes a copy
     * of the album list with every DIVIDE_ID entry removed, so the subclass list is untouched; for
     * example [A, divider, B] selects [A, B]. Passing false clears the selection.
     */
    public void changeAllSelected(boolean fullSelect) {
        if (!mAlbumSelector.isSelectMode()) {
            mAlbumSelector.setSelectMode(true);
        }
        if (!fullSelect) {
            mAlbumSelector.clearSelection();
        } else {
            ArrayList<GroupEntity> groups = new ArrayList<>(getAlbumList());
            for (Iterator<GroupEntity> iterator = groups.iterator(); iterator.hasNext(); ) {
                GroupEntity groupEntity = iterator.next();
                if (groupEntity.getId() == GroupEntity.DIVIDE_ID) {
                    iterator.remove();
                }
            }
            mAlbumSelector.replaceSelection(groups);
        }
        notifyCheckChanged();
    }

    protected abstract List<GroupEntity> getAlbumList();

    /**
     * The dialog's edit callback prefills a generated default name, selects all of it on focus and
     * shows the keyboard.
     */
    public void showNewAlbumDialog() {
        BaseDialog dialog = new NewAlbumDialog(mActivity, new NewAlbumDialog.OnAlbumCreateListener() {
            @Override
            public void onEditReady(EditText editText) {
                String defaultName = FileUtils.newAlbumName(mActivity);
                editText.setText(defaultName);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(mActivity.getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, mActivity);
            }

            @Override
            public void onComplete(Dialog dlg, String path) {
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(path);
                // The bucket id hashes the lowercased path, so paths differing only in letter case
                // get the same id.
                groupEntity.setBucketId(path.toLowerCase().hashCode());
                groupEntity.setBucketName(FileUtils.fileName(path));
                // Remembered so the next load that contains this album scrolls to it.
                mScrollAlbum = groupEntity;
                AddSelectPictureActivity.open(mActivity, groupEntity, AppConfig.modeUnused);
                dlg.dismiss();
            }
        });
        // Any exception from showing the dialog is printed and swallowed, leaving the page without
        // the dialog.
        try {
            dialog.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    @Subscribe
    public void onPermissionAccess(MediaChangeEvent event) {
        mPermissionLayout.setVisibility(View.GONE);
    }

    /**
     * Carries one background load's results to onLoadEnded; groups is a raw list that is indexed
     * and passed to the shortcut refresh there.
     */
    static class LoadResult {
        List groups;
        int imageCount;
        int hiddenCount;
    }
}
