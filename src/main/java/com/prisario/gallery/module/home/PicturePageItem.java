/*
 * Shows every image as a date-grouped timeline grid and drives its multi-select toolbar. The
 * constructor builds the views, then wires a GridLayoutManager and ImageTimelineAdapter. load()
 * queries DBManager for grouped images through loadInBackground, and onLoadEnded pushes them into
 * the adapter, hides the loading animation, scrolls and refreshes the counts. While attached, the
 * page is registered with MainThreadDispatcher, so column, date-view, slide-mode, data and
 * permission events trigger reloads or layout changes. The adapter's SelectionManager calls back
 * here to update the selected count, the select-all state and the activity title.
 */
package com.prisario.gallery.module.home;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.PermissionGuideDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.expainview.ExpainLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PaddingItemDecoration;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionUtils;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.sync.DBManager;
import app.dispatch.MainThreadDispatcher;

import org.greenrobot.eventbus.Subscribe;

import config.AppState;

import event.ColumnsChangeEvent;
import event.ConfigChangeEvent;
import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.DataRefreshEvent;
import event.DateViewChangeEvent;
import event.MediaChangeEvent;
import event.SlideModeChangeEvent;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.GalleryMenuItems;
import gallery.menu.PopupMenuItem;
import gallery.menu.SortPopupMenu;
import gallery.menu.TopMorePopupMenu;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ToastHelper;
import app.gallery.util2.ViewHelper;

public class PicturePageItem extends BaseCustomPagerItem implements SelectionManager.SelectionListener {

    private SlidingSelectLayout mSlidingSelectLayout;
    private GalleryRecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private ImageTimelineAdapter mAdapter;
    /**
     * Starts true so the first load jumps to the edge that the slide direction chooses; it is
     * cleared after each such scroll, so plain data reloads keep the user's place.
     */
    private boolean isScrollToBottom = true;
    private View mPermissionLayout;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private LottieAnimationView mAnimationView;
    private ExpainLayout mExpandLayout;
    private View mEmptyView;
    /**
     * Holds the popup last opened from this page; dispatchTouchEvent dismisses it on the next
     * touch.
     */
    private BaseTitleMenu baseTitleMenu;
    /**
     * Takes the value of SelectionManager.isAllSelected() after each selection size change; it
     * picks the favourite menu title and is negated when favourites are written.
     */
    private boolean isAllFavorite;


    public PicturePageItem(BaseGalleryActivity activity) {
        // initView must run first, because initData uses mAnimationView, mRecyclerView and
        // mSlidingSelectLayout, which initView assigns.
        super(activity);
        initView();
        initData();
    }


    private void initData() {
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        mLayoutManager = new GridLayoutManager(mActivity, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Header rows span the full row and every other cell takes one span. With 4 columns, a
        // date header covers 4 spans and each thumbnail 1, so four images fill a row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isHeaderPosition(position)) {
                    return mLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        // This is always null when reached from the constructor, so the adapter, its attachment to
        // the sliding-select layout and the selection listener are set up once.
        if (mAdapter == null) {
            mAdapter = new ImageTimelineAdapter(mActivity, null);
            mAdapter.attach(mSlidingSelectLayout, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelectionManager().setListener(this);
        }
        // Added after the adapter exists, because the decoration is built with it.
        mRecyclerView.addItemDecoration(new PickItemDecoration(mActivity, mAdapter));
    }

    private void initView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // The toolbar used in select mode; its buttons all route through onClick.
        mOperationTitleView = inflater.inflate(R.layout.layout_image_title_operation, null);
        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        mOperationTitleView.findViewById(R.id.select_delete).setOnClickListener(this);
        mOperationTitleView.findViewById(R.id.select_share).setOnClickListener(this);
        mOperationTitleView.findViewById(R.id.select_menu).setOnClickListener(this);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_picture_page_item, null);
        mSlidingSelectLayout = mContentView.findViewById(R.id.sliding_select_layout);
        mAnimationView = mContentView.findViewById(R.id.load_anim_view);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The 16dp padding is converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new PaddingItemDecoration(DensityUtil.dp2px(mActivity, 16.0F)));
        // Starts hidden while the loading animation plays; onLoadEnded later gives it mEmptyView.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
        mPermissionLayout = mContentView.findViewById(R.id.permission_tip_layout);
        mContentView.findViewById(R.id.permission_button).setOnClickListener(this);
        mExpandLayout = mContentView.findViewById(R.id.photo_expain_view);
        // The expandable layout wraps the list; onLoadEnded feeds it the image and video counts.
        mExpandLayout.setChildView(mRecyclerView);
    }

    private void omSelectMenuClick(PopupMenuItem item) {
        // Copied, so later changes to the selection do not alter the list handed to the activities
        // and operations below.
        List<ImageEntity> imageEntities = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
        if (item.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, imageEntities, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, imageEntities, false);
        } else if (item.getTitleRes() == R.string.remove_collection || item.getTitleRes() == R.string.collection) {
            // Writes the opposite of isAllFavorite to every selected item, and leaves select mode
            // only when the call succeeds.
            if (ImageOperations.setFavorite(mActivity, imageEntities, !isAllFavorite)) {
                mAdapter.exitSelectMode();
            }
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            // getTopMorePopupItem offers this entry only when exactly one item is selected, so
            // index 0 is that item.
            ImageOperations.setAs(mActivity, imageEntities.get(0));
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailActivity.openDetailActivity(mActivity, imageEntities);
        }
    }

    private void refreshAllSelectState(boolean isAllSelect) {
        mSelectAll.setSelected(isAllSelect);
    }

    private void resetTitleState() {
        // Resets to zero selected with select-all unchecked; used whenever select mode starts or
        // ends.
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        refreshAllSelectState(false);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registering makes the @Subscribe methods receive events. detachFromParent unregisters
        // before the base detach, so a detached page stops reloading.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch while a title popup is open only closes it and is consumed; otherwise this page
        // does not consume the event.
        if (baseTitleMenu != null && baseTitleMenu.isShowing()) {
            baseTitleMenu.onDismiss();
            return true;
        }
        return false;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        // The hook marks the active direction: with bottom-to-top sliding on, the reverse entry
        // gets it and the normal entry does not, and the other way round.
        list.add(AppSettings.getInstance().isBottomToTopSlide() ? PopupMenuItem.ofTitleRes(R.string.picture_slide_normal) : PopupMenuItem.ofTitleResWithHook(R.string.picture_slide_normal));
        list.add(AppSettings.getInstance().isBottomToTopSlide() ? PopupMenuItem.ofTitleResWithHook(R.string.picture_slide_reverse) : PopupMenuItem.ofTitleRes(R.string.picture_slide_reverse));
        return list;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> popupMenuItems = new ArrayList<>();
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.search_photos));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.select));
        popupMenuItems.add(PopupMenuItem.ofChecked(R.string.view_as));
        popupMenuItems.add(PopupMenuItem.ofChecked(R.string.display_columns));
        popupMenuItems.add(PopupMenuItem.ofChecked(R.string.date_view));
        // The create-video entry appears only when AppState.isVip is set.
        if (AppState.isVip) {
            popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        }
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return popupMenuItems;
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return GalleryMenuItems.getColumnCountItemsWithFive();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return GalleryMenuItems.getDateViewItems();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<ImageEntity> imageEntities = mAdapter.getSelectionManager().getSelected();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        list.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        // Set-as is offered only for a single selection for which
        // GalleryGroupUtils.hasVisibleImage returns false.
        if (imageEntities.size() == 1 && !GalleryGroupUtils.hasVisibleImage(imageEntities)) {
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    @Override
    public boolean isInEdit() {
        // Each step is null-checked, so this answers false before the adapter or its selection
        // manager exists.
        return mAdapter != null && mAdapter.getSelectionManager() != null && mAdapter.getSelectionManager().isSelectMode();
    }

    @Override
    public void load() {
        // Event handlers call this to rebuild the whole list from the database rather than patch
        // it.
        loadData(AppConfig.hasSyncData);
    }

    @Override
    protected Object loadInBackground() {
        // Wrapped in LoadResult because onLoadEnded casts its data argument back to this type.
        LoadResult loadResult = new LoadResult();
        loadResult.items = DBManager.getInstance().getImagesGroupedByDate();
        return loadResult;
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, back only leaves select mode and is consumed; outside it, back is passed
        // on.
        if (mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Clicks that ViewHelper.isFastClick reports as too quick are dropped.
        if (ViewHelper.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.select_all) {
            // Until hasLoadAllData is set, select-all only shows a warning toast.
            if (!hasLoadAllData) {
                ToastHelper.showToast(mActivity, R.string.data_loading_warming);
                return;
            }
            // The button's selected state drives the toggle. onSelectSizeChanged marks it selected
            // when every item is, so the next click deselects everything.
            mAdapter.selectAll(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // Copied first; an empty selection gets a toast instead of a delete call.
            List<ImageEntity> list = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (list.isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            ImageOperations.deleteImages(mActivity, list, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean result) {
                    // Select mode ends only on a true result; a false result keeps the selection.
                    if (result) {
                        mAdapter.exitSelectMode();
                    }
                }
            });
        } else if (id == R.id.select_share) {
            if (mAdapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            // The share dialog receives the flat item list together with the selection manager,
            // not just the selected list.
            ShareDialogs.share(mActivity, mAdapter.getFlatItems(), mAdapter.getSelectionManager());
        } else if (id == R.id.select_menu) {
            if (mAdapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            // Opened with this page as its listener. The entries it reports back reach
            // onMenuItemClick, which passes titles it does not match to omSelectMenuClick.
            baseTitleMenu = new TopMorePopupMenu(mActivity, this);
            baseTitleMenu.show(v);
        } else if (v.getId() == R.id.permission_button) {
            PermissionUtils.requestVisualMediaPermissions(mActivity, 2000, 3, new PermissionGuideDialog());
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent Event) {
        // AppConfig.maxCount holds the new column count; the adapter cache is cleared after the
        // span change.
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(AppConfig.maxCount);
            mAdapter.clearCache();
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        mExpandLayout.regainView();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        // A change of date grouping rebuilds the list and scrolls back to the edge set by the
        // slide direction.
        isScrollToBottom = true;
        load();
    }

    @Override
    protected void onLoadEnded(Object moreData, Object data) {
        LoadResult loadResult = (LoadResult) data;
        List list = loadResult.items;
        // The new list replaces all groups at once.
        mAdapter.setGroups(list);
        hasLoadAllData = (boolean) moreData;
        // The animation stops when loading is complete or a partial load already has items; an
        // incomplete empty result keeps it running instead of showing the empty view.
        if (hasLoadAllData || !list.isEmpty()) {
            mAnimationView.pauseAnimation();
            mAnimationView.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
        if (isScrollToBottom) {
            // Posted so the scroll runs after the list has taken the new groups. For example, with
            // 120 adapter rows and bottom-to-top sliding it goes to position 119; otherwise it
            // goes to 0.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isBottomToTopSlide() ? mAdapter.getItemCount() - 1 : 0);
                    // Cleared once the scroll is done, so data-only reloads keep the position.
                    isScrollToBottom = false;
                }
            });
        }
        mExpandLayout.refreshData(mAdapter.countImages(), mAdapter.countVideos());
        mExpandLayout.showBottom(AppSettings.getInstance().isBottomToTopSlide());
        ((MainActivity) mActivity).changeAllImageCount(mAdapter.getDataItemCount());
        // The permission tip is shown while access to images and videos (type 3) is partial:
        // only photos the user picked are visible.
        if (PermissionUtils.needsVisualUserSelection(mActivity, 3)) {
            mPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            mPermissionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Select mode needs at least one item; an empty grid shows a toast instead.
        if (item.getTitleRes() == R.string.select) {
            if (mAdapter.getFlatItems().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            mAdapter.enterSelectMode();
        } else if (item.getTitleRes() == R.string.view_as) {
            baseTitleMenu = new SortPopupMenu(mActivity, 1, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == R.string.picture_slide_normal) {
            // Only a real change is saved and broadcast. The SlideModeChangeEvent comes back to
            // onSlideModeChange, which reloads and scrolls again.
            if (AppSettings.getInstance().isBottomToTopSlide()) {
                AppSettings.getInstance().setBottomToTopSlide(false);
                MainThreadDispatcher.getInstance().dispatch(SlideModeChangeEvent.create());
            }
        } else if (item.getTitleRes() == R.string.picture_slide_reverse) {
            if (!AppSettings.getInstance().isBottomToTopSlide()) {
                AppSettings.getInstance().setBottomToTopSlide(true);
                MainThreadDispatcher.getInstance().dispatch(SlideModeChangeEvent.create());
            }
        } else if (item.getTitleRes() == R.string.display_columns) {
            baseTitleMenu = new SortPopupMenu(mActivity, 2, this);
            baseTitleMenu.show(view);
        // column count items carry the count itself as their title id
        } else if (item.getTitleRes() == 2) {
            // Nothing happens if the grid already has this many columns; otherwise the size is
            // saved and ColumnsChangeEvent reaches onColumnsChange.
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
            baseTitleMenu = new SortPopupMenu(mActivity, 3, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == R.string.date_view_day) {
            // Switching to day view saves the mode, triggers a reload, restores the saved column
            // count and sets the automatic column value to 0 before broadcasting the column
            // change.
            if (AppConfig.dateMode != AppConfig.modeDay) {
                AppConfig.dateMode = AppConfig.modeDay;
                AppSettings.getInstance().setDateViewType(AppConfig.dateMode);
                MainThreadDispatcher.getInstance().dispatch(new DateViewChangeEvent());
                AppConfig.maxCount = AppSettings.getInstance().getColumnsSize();
                AppSettings.getInstance().setImageAutoColumn(0);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.date_view_month) {
            // Month view forces five columns and records 5 as the automatic column value.
            if (AppConfig.dateMode != AppConfig.modeMonth) {
                AppConfig.dateMode = AppConfig.modeMonth;
                AppSettings.getInstance().setDateViewType(AppConfig.dateMode);
                MainThreadDispatcher.getInstance().dispatch(new DateViewChangeEvent());
                AppConfig.maxCount = 5;
                AppSettings.getInstance().setImageAutoColumn(5);
                MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // A slideshow needs items; it receives the whole flat list with no start item.
            if (mAdapter.getFlatItems().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            PhotoPreviewActivity.openSlideActivity(mActivity, mAdapter.getFlatItems(), null);
        } else {
            // All other titles, mainly those from the selection popup, act on the current
            // selection; titles that match none of its branches do nothing.
            omSelectMenuClick(item);
        }
    }

    @Subscribe
    public void onPermissionAccess(MediaChangeEvent event) {
        // A media access change hides the partial-access tip at once; the next onLoadEnded checks
        // it again.
        mPermissionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSelectItemChange() {
        // Redraws every check mark after an item's selection changes.
        mAdapter.refreshAllChecks();
    }

    @Override
    public void onSelectSizeChanged(int count) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, count));
        // For example, 40 of 40 data items selected marks select-all, and 39 of 40 clears it.
        refreshAllSelectState(count == mAdapter.getDataItemCount());
        isAllFavorite = mAdapter.getSelectionManager().isAllSelected();
    }

    @Override
    public void onSelectStateChanged(boolean isSelected) {
        ((MainActivity) mActivity).changeTitleView(isSelected);
        resetTitleState();
        // Switches the activity title between the normal and selection toolbars, starts the count
        // from zero, and locks the expandable layout while selecting.
        mExpandLayout.setExpainEnabled(!isSelected);
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        isScrollToBottom = true;
        load();
    }

    @Override
    public int scrollToItem(ImageEntity entity) {
        if (mAdapter != null && mRecyclerView != null) {
            // Returns the adapter index, and scrolls only when the index is not negative, so a
            // missing entity returns its negative index unscrolled; the method returns 0 if the
            // adapter or list is not set.
            int index = mAdapter.indexOfItem(entity);
            if (index >= 0) {
                mRecyclerView.scrollToPosition(index);
            }
            return index;
        }
        return 0;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent Event) {
        // A plain data change reloads without moving the scroll position.
        load();
    }


    @Subscribe
    public void onDataChange(HideMediaChangeEvent Event) {
        // A change in hidden media reloads and scrolls back to the edge.
        isScrollToBottom = true;
        load();
    }

    /**
     * Carries the grouped result from loadInBackground to onLoadEnded.
     */
    static class LoadResult {
        List items;
    }
}
