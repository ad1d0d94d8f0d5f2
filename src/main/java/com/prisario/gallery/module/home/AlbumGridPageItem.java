/*
 * Shows albums as a grid on the album page that BaseAlbumPageItem provides. The base class calls
 * initAdapter to build the layout manager and adapter, then passes loaded results to refreshData
 * and asks this class for the album list, the count and the fixed positions. The number of columns
 * follows AppConfig.pageLimit. While attached, the page is registered with MainThreadDispatcher:
 * data, refresh, location and sort events call load(), while column and SD logo events only change
 * the span count or redraw the checks.
 */
package com.prisario.gallery.module.home;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.AppConfig;

import com.prisario.gallery.adapter.AlbumGridAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.ColumnsChangeEvent;
import event.LocationChangeEvent;
import event.SdLogoChangeEvent;
import event.SortChangedEvent;

import java.util.List;

public class AlbumGridPageItem extends BaseAlbumPageItem {
    private AlbumGridAdapter mAlbumAdapter;
    private GridLayoutManager mLayoutManager;

    public AlbumGridPageItem(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    /**
     * A target position that the adapter reports as fixed refuses the move.
     */
    @Override
    protected boolean canPositionMove(int toPosition) {
        // Depends on mAlbumAdapter, which is null until initAdapter has run.
        return !this.mAlbumAdapter.isFixedPosition(toPosition);
    }

    @Override
    protected int getSelectCount() {
        return this.mAlbumAdapter.getAlbumCount();
    }

    @Override
    protected void initAdapter() {
        // The span count is read only once here, and later changes come in through
        // onColumnsChange.
        this.mLayoutManager = new GridLayoutManager(this.mActivity, AppConfig.pageLimit);
        this.mContentRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mAlbumAdapter = new AlbumGridAdapter(this.mActivity, this.mItemTouchHelper, this.mContentRecyclerView, this.mAlbumSelector);
        this.mContentRecyclerView.setAdapter(this.mAlbumAdapter);
    }

    @Override
    protected List<GroupEntity> getAlbumList() {
        return this.mAlbumAdapter.getAlbums();
    }

    @Override
    protected void refreshData(BaseAlbumPageItem.LoadResult loadResult) {
        this.mAlbumAdapter.setAlbums(loadResult.groups, loadResult.hiddenCount);
    }

    @Override
    protected void scrollToNewAlbum(int position, int edgeSpace) {
        if (this.mLayoutManager != null) {
            // Leaves a third of edgeSpace before the target, so an edgeSpace of 300 gives an
            // offset of 100.
            this.mLayoutManager.scrollToPositionWithOffset(position, edgeSpace / 3);
        }
    }

    @Override
    protected void notifyCheckChanged() {
        this.mAlbumAdapter.notifyCheckChanged();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent gridColumnsChangeEvent) {
        // Guard for a column event that arrives before initAdapter has created the layout manager.
        if (this.mLayoutManager != null) {
            this.mLayoutManager.setSpanCount(AppConfig.pageLimit);
        }
    }


    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        load();
    }


    /**
     * Overload that takes a different event type; a refresh reloads exactly as a data change does.
     */
    @Subscribe
    public void onDataChange(DataRefreshEvent dataRefreshEvent) {
        load();
    }

    @Subscribe
    public void onHideLocation(LocationChangeEvent hideLocationEvent) {
        load();
    }


    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent sDLogoChangeEvent) {
        // An SD logo change only redraws the check state and does not reload.
        if (this.mAlbumAdapter != null) {
            this.mAlbumAdapter.notifyCheckChanged();
        }
    }


    @Subscribe
    public void onSortTypeChange(SortChangedEvent sortTypeChangeEvent) {
        load();
    }


    @Override
    public void attachToParent(ViewGroup viewGroup) {
        // This class registers before the base attach and unregisters before the base detach,
        // which is a different order from the image pages.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }
}
