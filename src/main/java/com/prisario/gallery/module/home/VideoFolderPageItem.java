/*
 * Shows the video album groups as a selectable grid inside a pager page. The constructor builds a
 * selection title bar and a refreshable list, then shares one GroupSelection between the adapter
 * and this page. Loading gets the sorted groups in loadInBackground and hands them to onLoadEnded,
 * which fills the adapter and updates the activity title count. Menu choices save sort or column
 * settings and post events through MainThreadDispatcher. This page receives those events only
 * between attachToParent and detachFromParent, and reloads or resizes the grid in response, while
 * selection callbacks keep the title bar in step.
 */
package com.prisario.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.adapter.VideoAlbumAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ToastUtils;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;

import app.gallery.sync.DBManager;

import config.AppState;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.DataRefreshEvent;
import event.SdLogoChangeEvent;
import event.SortChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import app.dispatch.MainThreadDispatcher;

import app.gallery.util2.AppConfig;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.AppSettings;

import gallery.menu.GalleryMenuItems;
import gallery.menu.PopupMenuItem;
import gallery.menu.TopMorePopupMenu;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class VideoFolderPageItem extends BaseCustomPagerItem implements GroupSelection.GroupSelectionListener {
    /**
     * Shared selection state: the adapter reads it to draw check marks, and this page receives its
     * size and mode changes as its listener.
     */
    private GroupSelection mAlbumSelector;
    private VideoAlbumAdapter mAlbumAdapter;
    /**
     * Kept as a field so onColumnsChange can change the span count of the existing grid in place.
     */
    private GridLayoutManager mLayoutManager;

    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private ImageView mSelectMenu;
    private AutoRefreshLayout mRefreshLayout;
    private GalleryRecyclerView mContentRecyclerView;
    private View mEmptyView;

    public VideoFolderPageItem(BaseGalleryActivity activity) {
        super(activity);
        // initView must run first, because initData uses the recycler view it looks up.
        initView();
        initData();
    }

    private void initView() {
        // mOperationTitleView and mContentView are inherited fields that this page fills here.
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_album_title_operation, null);

        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        mOperationTitleView.findViewById(R.id.select_delete).setOnClickListener(this);
        mSelectMenu = mOperationTitleView.findViewById(R.id.select_menu);
        mSelectMenu.setOnClickListener(this);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        mRefreshLayout = mContentView.findViewById(R.id.swipe_refresh_layout);
        mContentRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRefreshLayout.bindWithRecyclerView(mContentRecyclerView);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
    }

    private void initData() {
        mAlbumSelector = new GroupSelection();
        mContentRecyclerView.setHasFixedSize(false);
        mContentRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(mActivity, 8.0f)));
        // The initial column count is AppConfig.pageLimit, the same value onColumnsChange applies
        // again later.
        mLayoutManager = new GridLayoutManager(mActivity, AppConfig.pageLimit);
        mContentRecyclerView.setLayoutManager(mLayoutManager);
        mAlbumAdapter = new VideoAlbumAdapter(mActivity, mContentRecyclerView, mAlbumSelector);
        mAlbumAdapter.setHasStableIds(false);
        mContentRecyclerView.setAdapter(mAlbumAdapter);
        // The listener is attached only after the adapter exists, because the callbacks refresh
        // the adapter.
        mAlbumSelector.setListener(this);
    }

    @Override
    protected Object loadInBackground() {
        // onLoadEnded casts its argument to List<GroupEntity>, so this must return a list of that
        // type.
        return GalleryGroupUtils.getSortedAlbumGroups();
    }

    @Override
    protected void onLoadEnded(Object data) {
        mAlbumAdapter.setGroups((List<GroupEntity>) data);
        mContentRecyclerView.setEmptyView(mEmptyView);
        ((VideoAlbumActivity) mActivity).changeTitleCount(mAlbumAdapter.getContentCount());
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void resetTitleState() {
        // Restores the bar to zero selected, select-all off and the more menu enabled; called
        // whenever select mode turns on or off.
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
        mSelectMenu.setClickable(true);
        mSelectMenu.setAlpha(1.0f);
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofChecked(R.string.view_as));
        list.add(PopupMenuItem.ofChecked(R.string.sort_by));
        list.add(PopupMenuItem.ofChecked(R.string.display_columns));
        // The create-video entry appears only when AppState.isVip is true; list order is menu
        // order.
        if (AppState.isVip) {
            list.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View itemView) {
        if (item.getTitleRes() == R.string.select) {
            // Select mode is refused when there are no groups, and the toast reuses the
            // not_play_slide message.
            if (mAlbumAdapter.getGroups().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            startSelectModel();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // The slide show runs on the result of getVideosByBucket(false, 0L) and does not
            // depend on the current selection.
            List list = DBManager.getInstance().getVideosByBucket(false, 0L);
            if (list.size() == 0) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            PhotoPreviewActivity.openSlideActivity(mActivity, list, null);
        } else if (item.getTitleRes() == R.string.sort_by_name) {
            // Each sort entry writes its type and posts SortChangedEvent only when the type
            // changes, and onSortTypeChange then reloads. Choosing the active sort again does
            // nothing.
            if (AppSettings.getInstance().getOtherAlbumSortType() != 1) {
                AppSettings.getInstance().setOtherAlbumSortType(1);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_count) {
            if (AppSettings.getInstance().getOtherAlbumSortType() != 2) {
                AppSettings.getInstance().setOtherAlbumSortType(2);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_last_modify) {
            if (AppSettings.getInstance().getOtherAlbumSortType() != 7) {
                AppSettings.getInstance().setOtherAlbumSortType(7);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_by_date) {
            if (AppSettings.getInstance().getOtherAlbumSortType() != 3) {
                AppSettings.getInstance().setOtherAlbumSortType(3);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.custom) {
            if (AppSettings.getInstance().getOtherAlbumSortType() != 4) {
                AppSettings.getInstance().setOtherAlbumSortType(4);
                MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
            }
        } else if (item.getTitleRes() == R.string.sort_reverse) {
            // Reverse always flips the stored flag and always posts an event, so each tap reloads.
            AppSettings.getInstance().toggleOtherAlbumSortReverse();
            MainThreadDispatcher.getInstance().dispatch(SortChangedEvent.create());
        } else if (item.getTitleRes() == 2) {
            // Column count items carry the column count as their title value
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
        } else if (item.getTitleRes() == R.string.main_rename) {
            // Rename and details use get(0). These items come only from the more menu, which
            // onClick opens only with a non-empty selection and onSelectSizeChanged disables above
            // one item, so exactly one group is selected.
            showEditDialog((GroupEntity) mAlbumSelector.getSelected().get(0));
        } else if (item.getTitleRes() == R.string.copy_to) {
            // Copy and move both gather the images of every selected group and differ only in the
            // boolean, which is true for copy and false for move.
            List list = DBManager.getInstance().getImagesForGroups(mAlbumSelector.getSelected());
            MoveToAlbumActivity.openMoveActivity(mActivity, list, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            List list = DBManager.getInstance().getImagesForGroups(mAlbumSelector.getSelected());
            MoveToAlbumActivity.openMoveActivity(mActivity, list, false);
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailAlbumActivity.openDetailAlbumActivity(mActivity, (GroupEntity) mAlbumSelector.getSelected().get(0), true);
        }
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        // The sort submenu is built with the false mode argument, and onMenuItemClick handles its
        // entries.
        return GalleryMenuItems.getSortItemsForMode(false);
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        // Column entries use the column count as their title value, which is why onMenuItemClick
        // compares titles against 2, 3 and 4.
        return GalleryMenuItems.getColumnCountItems();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        // Like the rename branch, this expects a non-empty selection and reads the first group.
        // Rename is disabled for system buckets, while copy, move and details stay enabled.
        GroupEntity bucketEntity = (GroupEntity) mAlbumSelector.getSelected().get(0);
        List<PopupMenuItem> list = new ArrayList<>();
        PopupMenuItem item = PopupMenuItem.ofTitleRes(R.string.main_rename);
        if (GalleryGroupUtils.isSystemBucket(bucketEntity)) {
            item.setEnabled(false);
        }
        list.add(item);
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    private void startSelectModel() {
        // The mode is set before the adapter refreshes, so the check states are drawn under the
        // new mode.
        mAlbumSelector.setSelectMode(true);
        mAlbumAdapter.refreshCheckStates();
    }

    @Override
    public void stopSelectModel() {
        mAlbumSelector.setSelectMode(false);
        mAlbumAdapter.refreshCheckStates();
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only while selecting; otherwise false lets the caller handle
        // it.
        if (mAlbumSelector.isSelectMode()) {
            stopSelectModel();
            return true;
        }
        return false;
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        // The subscription lasts only while attached, so events posted while detached do not reach
        // this page.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    public void changeAllSelected(boolean selected) {
        // Entering select mode first lets select-all work even when the page was not yet
        // selecting.
        if (!mAlbumSelector.isSelectMode()) {
            mAlbumSelector.setSelectMode(true);
        }
        if (!selected) {
            mAlbumSelector.clearSelection();
        } else {
            // Selecting all replaces the selection with every group currently in the adapter.
            mAlbumSelector.replaceSelection(mAlbumAdapter.getGroups());
        }
        mAlbumAdapter.refreshCheckStates();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, size));
        // Select-all is lit when the count equals getNormalAlbumCount: with 4 normal albums, 4
        // selected lights it and 3 clears it.
        mSelectAll.setSelected(size == mAlbumAdapter.getNormalAlbumCount());
        // More than one selected dims the menu to 0.3 and blocks clicks, because its actions use a
        // single group; 0 or 1 keeps it enabled.
        if (size > 1) {
            mSelectMenu.setClickable(false);
            mSelectMenu.setAlpha(0.3f);
        } else {
            mSelectMenu.setClickable(true);
            mSelectMenu.setAlpha(1.0f);
        }
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        // Both entering and leaving select mode change the refresh layout, swap the activity title
        // view and zero the count bar.
        mRefreshLayout.setSelectModel(selected);
        ((VideoAlbumActivity) mActivity).changeTitleView(selected);
        resetTitleState();
        mAlbumAdapter.refreshCheckStates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_all) {
            // The toggle goes by the button's current selected flag, which onSelectSizeChanged
            // keeps in step with the selection.
            changeAllSelected(!v.isSelected());
        } else if (v.getId() == R.id.select_delete) {
            // With nothing selected, a toast is shown and nothing is deleted.
            List groups = mAlbumSelector.getSelected();
            if (groups.isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_bucket);
                return;
            }
            // Deletion covers every item in the selected groups, queried with the current
            // AppConfig.modeFlag; select mode ends only if the delete reports success, so a
            // failed delete keeps the selection for a retry.
            final List items = DBManager.getInstance().getImagesByGroups(groups, AppConfig.modeFlag);
            ImageOperations.deleteImages(mActivity, items, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        stopSelectModel();
                    }
                }
            });
        } else if (v.getId() == R.id.select_menu) {
            // The more menu needs at least one selected group, because getTopMorePopupItem reads
            // the first one.
            if (mAlbumSelector.getSelected().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_bucket);
                return;
            }
            TopMorePopupMenu topMorePopupMenu = new TopMorePopupMenu(mActivity, this);
            topMorePopupMenu.show(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (mLayoutManager != null) {
            // The new span count is applied to the existing layout manager; the adapter is not
            // rebuilt.
            mLayoutManager.setSpanCount(AppConfig.pageLimit);
        }
    }

    @Subscribe
    public void onSortTypeChange(SortChangedEvent event) {
        // Sort, data, refresh and hidden-media events all take the same path: a full reload
        // through load() and onLoadEnded.
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(HideMediaChangeEvent event) {
        load();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // An SD logo change only redraws the items through refreshCheckStates and does not reload
        // the groups.
        if (mAlbumAdapter != null) {
            mAlbumAdapter.refreshCheckStates();
        }
    }
}
