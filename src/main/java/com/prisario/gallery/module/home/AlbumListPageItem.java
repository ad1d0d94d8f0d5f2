/*
 * Shows albums as a vertical list on the album page that BaseAlbumPageItem provides. The base
 * class calls initAdapter, then passes loaded groups and the hidden count to refreshData and asks
 * this class for groups, the count and fixed positions. While attached, the page reloads on data,
 * refresh, location and sort events and redraws checks on SD logo changes. It has no column-change
 * handler because a list has no span count.
 */
package com.prisario.gallery.module.home;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dispatch.MainThreadDispatcher;

import com.prisario.gallery.adapter.AlbumListAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.LocationChangeEvent;
import event.SdLogoChangeEvent;
import event.SortChangedEvent;

import java.util.List;

public class AlbumListPageItem extends BaseAlbumPageItem {
    private AlbumListAdapter mAlbumAdapter;
    private LinearLayoutManager mLayoutManager;

    public AlbumListPageItem(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    @Override
    protected boolean canPositionMove(int toPosition) {
        // A target position that the adapter reports as fixed refuses the move.
        return !this.mAlbumAdapter.isFixedPosition(toPosition);
    }

    @Override
    protected int getSelectCount() {
        return this.mAlbumAdapter.getAlbumCount();
    }

    @Override
    protected void initAdapter() {
        // An orientation of 1 is LinearLayoutManager.VERTICAL, and false keeps the normal
        // top-to-bottom order.
        this.mLayoutManager = new LinearLayoutManager(this.mActivity, 1, false);
        this.mContentRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mAlbumAdapter = new AlbumListAdapter(this.mActivity, this.mItemTouchHelper, this.mContentRecyclerView, this.mAlbumSelector);
        // With stable ids off, RecyclerView does not match items by id when setData replaces the
        // list.
        this.mAlbumAdapter.setHasStableIds(false);
        this.mContentRecyclerView.setAdapter(this.mAlbumAdapter);
    }

    @Override
    protected List<GroupEntity> getAlbumList() {
        return this.mAlbumAdapter.getGroups();
    }

    @Override
    protected void refreshData(BaseAlbumPageItem.LoadResult loadResult) {
        this.mAlbumAdapter.setData(loadResult.groups, loadResult.hiddenCount);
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
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        load();
    }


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
        // Guard for an SD logo event that arrives before initAdapter; it only redraws the check
        // state.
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
        // This class registers before the base attach and unregisters before the base detach.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }
}
