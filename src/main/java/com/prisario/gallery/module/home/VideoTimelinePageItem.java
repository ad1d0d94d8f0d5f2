/*
 * Video album page that shows the group's media as a timeline grid with full-width headers and a
 * selection mode driven by the adapter's SelectionManager. Each load queries DBManager for
 * mGroupEntity, refills the adapter, updates the hosting activity's title count and stops the
 * pull-to-refresh spinner. Entering or leaving select mode swaps the activity title through
 * onSelectStateChanged. The operation title built in initView routes select all, delete, share and
 * the more menu through onClick. Popup choices reach onMenuItemClick, which handles select, slide
 * show and column counts itself and passes the rest to onSelectMenuClick.
 */
package com.prisario.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.ToastUtils;

import app.gallery.util.SelectionManager;

import org.greenrobot.eventbus.Subscribe;
import app.gallery.sync.DBManager;
import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import gallery.menu.GalleryMenuItems;
import gallery.menu.PopupMenuItem;
import gallery.menu.TopMorePopupMenu;

import config.AppState;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.DataRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class VideoTimelinePageItem extends BaseCustomPagerItem implements SelectionManager.SelectionListener {
    private GalleryRecyclerView mRecyclerView;
    private AutoRefreshLayout mRefreshLayout;
    private final List<ImageGroupEntity> imageGroupEntities = new ArrayList<>();
    /**
     * Set only in the constructor here, so only the first delivered load scrolls. Later data
     * events reload without moving the list.
     */
    private boolean isScrollToBottom;
    private ImageTimelineAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private View mEmptyView;
    private final GroupEntity mGroupEntity;
    private SlidingSelectLayout mSlidingSelectLayout;

    //title
    private TextView mSelectCount;
    private ColorImageView mSelectAll;

    //topMore
    private boolean isAllFavorite;

    public VideoTimelinePageItem(BaseGalleryActivity activity) {
        super(activity);
        mGroupEntity = new GroupEntity(3, activity.getString(R.string.video));
        isScrollToBottom = true;
        initView();
        initData();
    }


    /**
     * Must run after initView, which finds mRecyclerView and mSlidingSelectLayout, the views the
     * adapter is attached to.
     */
    private void initData() {
        mLayoutManager = new GridLayoutManager(mActivity, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headers take the whole row
                if (mAdapter.isHeaderPosition(position)) {
                    // With 4 columns, for example, a header spans 4 cells and each media item
                    // spans 1, so every group starts a new row. The span count is read on each
                    // call, so a later column change applies without replacing the lookup.
                    return mLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // The adapter is created once, and this page is its selection listener, so selection
        // changes come back to the onSelect methods below.
        if (mAdapter == null) {
            mAdapter = new ImageTimelineAdapter(mActivity, mGroupEntity);
            mAdapter.attach(mSlidingSelectLayout, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelectionManager().setListener(this);
        }
        mRecyclerView.addItemDecoration(new PickItemDecoration(mActivity, mAdapter));
    }

    private void initView() {
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        //全选
        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        //选择个数
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        //删除
        TextView mDelete = mOperationTitleView.findViewById(R.id.select_delete);
        mDelete.setOnClickListener(this);
        //分享
        TextView mShare = mOperationTitleView.findViewById(R.id.select_share);
        mShare.setOnClickListener(this);
        //更多
        ImageView mShowMore = mOperationTitleView.findViewById(R.id.select_menu);
        mShowMore.setOnClickListener(this);


        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        mRefreshLayout = mContentView.findViewById(R.id.swipe_refresh_layout);
        mSlidingSelectLayout = mContentView.findViewById(R.id.sliding_select_layout);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRefreshLayout.bindWithRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
    }

    private void onSelectMenuClick(PopupMenuItem item) {
        // A copy of the selection is taken before acting, so later selection changes do not alter
        // the list that is passed on.
        ArrayList<ImageEntity> temp = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
        if (item.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, temp, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, temp, false);
        } else if (item.getTitleRes() == R.string.remove_collection || item.getTitleRes() == R.string.collection) {
            // Writes the opposite of isAllFavorite to every selected item. Select mode is left
            // only when setFavorite reports that it handled the change.
            boolean handle = ImageOperations.setFavorite(mActivity, temp, !isAllFavorite);
            if (handle) {
                mAdapter.exitSelectMode();
            }
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailActivity.openDetailActivity(mActivity, temp);
        }
    }

    private void resetTitleState() {
        // Resets the counter text to a count of 0 and clears select all; this runs on every
        // select-mode change.
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Events are registered after super.attachToParent has started the first load.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(HideMediaChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(AppConfig.maxCount);
            // The adapter cache is cleared together with the span change; the items are not
            // reloaded.
            mAdapter.clearCache();
        }
    }

    @Override
    protected Object loadInBackground() {
        return DBManager.getInstance().queryGroupImages(mGroupEntity, mGroupEntity.getDataType());
    }

    /**
     * Runs on the UI thread with the list from loadInBackground. mActivity must be a
     * VideoAlbumActivity, because the title count update casts to it.
     */
    @Override
    protected void onLoadEnded(Object data) {
        imageGroupEntities.clear();
        // The cast is unchecked. The field list is cleared and refilled, so the adapter receives
        // the same list instance each time.
        imageGroupEntities.addAll((List<ImageGroupEntity>) data);
        mAdapter.setGroups(imageGroupEntities);
        if (isScrollToBottom) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // With 30 items and bottom-to-top sliding, for example, this targets position
                    // 29; otherwise it targets position 0.
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isBottomToTopSlide() ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
        ((VideoAlbumActivity) mActivity).changeTitleCount(mAdapter.getDataItemCount());

        if (mRefreshLayout != null) {
            // Ends any pull-to-refresh spinner, whatever triggered the load.
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofChecked(R.string.view_as));
        list.add(PopupMenuItem.ofChecked(R.string.display_columns));
        // The create_video entry is listed only while AppState.isVip is true.
        if (AppState.isVip) {
            list.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        // Supplies the column-count choices that onMenuItemClick matches by the title values 2 to
        // 5.
        return GalleryMenuItems.getColumnCountItemsWithFive();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View menuView) {
        if (item.getTitleRes() == R.string.select) {
            // Both select and slide show refuse an empty list and show the same toast.
            if (mAdapter.getFlatItems().size() == 0) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            mAdapter.enterSelectMode();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            if (mAdapter.getFlatItems().size() == 0) {
                ToastUtils.showShortToast(mActivity, R.string.not_play_slide);
                return;
            }
            PhotoPreviewActivity.openSlideActivity(mActivity, mAdapter.getFlatItems(), null);
        } else if (item.getTitleRes() == 2) {
            // Column items carry the column count as their title value. A choice equal to
            // AppConfig.maxCount does nothing; otherwise the setting is saved and a
            // ColumnsChangeEvent is dispatched to every registered page, this one included.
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
        } else {
            // Remaining items are the copy, move, favorite and detail entries listed by
            // getTopMorePopupItem; anything else is ignored there.
            onSelectMenuClick(item);
        }
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        // The label shows remove_collection when isAllFavorite is true and collection otherwise.
        list.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while selecting: it leaves select mode and returns true so the host
        // does not act on it.
        if (mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            // Toggles from the button's current selected state, which onSelectSizeChanged keeps in
            // step with the count.
            mAdapter.selectAll(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // A snapshot of the selection is taken first; an empty selection only shows a toast.
            List<ImageEntity> temp = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (temp.isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            ImageOperations.deleteImages(mActivity, temp, new ImageOperations.OperationCallback() {

                @Override
                public void onComplete(boolean deleted) {
                    // Select mode is left only when the callback reports that a deletion happened.
                    if (deleted) {
                        mAdapter.exitSelectMode();
                    }
                }
            });
        } else if (id == R.id.select_share) {
            if (mAdapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            // Share receives all flat items plus the selection manager, not the copied selection.
            ShareDialogs.share(mActivity, mAdapter.getFlatItems(), mAdapter.getSelectionManager());
        } else if (id == R.id.select_menu) {
            // Like delete and share, the more menu requires a non-empty selection.
            if (mAdapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            new TopMorePopupMenu(mActivity, this).show(v);
        }
    }

    @Override
    public void onSelectStateChanged(boolean selectMode) {
        // The refresh layout is told the mode first; then the activity title switches and the
        // counters reset to zero.
        mRefreshLayout.setSelectModel(selectMode);
        ((VideoAlbumActivity) mActivity).changeTitleView(selectMode);
        resetTitleState();
    }

    @Override
    public void onSelectItemChange() {
        // Any change to an item's selection repaints every check mark.
        mAdapter.refreshAllChecks();
    }

    @Override
    public void onSelectSizeChanged(int count) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, count));
        // For example, 12 of 12 items selected checks select all, and 11 of 12 clears it.
        mSelectAll.setSelected(count == mAdapter.getDataItemCount());
        // isAllFavorite takes the selection manager's isAllSelected result. It picks the favorite
        // label in getTopMorePopupItem and the value that setFavorite writes.
        this.isAllFavorite = mAdapter.getSelectionManager().isAllSelected();
    }

    @Override
    public int scrollToItem(ImageEntity imgInfo) {
        // Returns 0, not -1, when the views are not built yet.
        if (mAdapter == null || mRecyclerView == null) {
            return 0;
        }
        int index = mAdapter.indexOfItem(imgInfo);
        // A negative index from the adapter leaves the position unchanged and is returned as is.
        if (index >= 0) {
            mRecyclerView.scrollToPosition(index);
        }
        return index;
    }
}
