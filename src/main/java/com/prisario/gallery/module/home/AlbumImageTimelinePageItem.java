/*
 * Shows one album's images under header rows using ImageTimelineAdapter. initData, which runs from
 * the base constructor, creates the adapter once, makes header positions span the full row and
 * adds a PickItemDecoration. loadInBackground asks DBManager for the group's timeline items.
 * onLoadEnded passes them to the adapter, scrolls once, reports the adapter's data item count to
 * the activity and may close the album. While attached, the page reloads on data, refresh and
 * date-view events, changes its span count on column events and finishes the activity on exit
 * events.
 */
package com.prisario.gallery.module.home;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.DBManager;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.ExitAlbumEvent;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageTimelinePageItem extends AlbumImageBasePageItem {
    private ImageTimelineAdapter mTimelineAdapter;

    public AlbumImageTimelinePageItem(BaseGalleryActivity baseGalleryActivity, GroupEntity groupEntity, int dataType) {
        super(baseGalleryActivity, groupEntity, dataType);
        // This is set after initData has already run in the base constructor, and it limits the
        // scroll to the first onLoadEnded.
        this.isScrollToBottom = true;
    }

    @Override
    public void changeAllSelected(boolean selected) {
        this.mTimelineAdapter.selectAll(selected);
    }

    @Override
    public List<ImageEntity> getAllImages() {
        // Returns the images as a flat list, without the grouping the adapter shows.
        return this.mTimelineAdapter.getFlatItems();
    }

    @Override
    public SelectionManager getPictureSelector() {
        return this.mTimelineAdapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectImages() {
        // A new list is built so that callers can change it without changing the selection
        // manager's set.
        return new ArrayList(getPictureSelector().getSelected());
    }

    @Override
    protected void initData() {
        // The adapter is created only on the first call, while attach, the span lookup, setAdapter
        // and the decoration run on every call.
        if (this.mTimelineAdapter == null) {
            this.mTimelineAdapter = new ImageTimelineAdapter(this.mActivity, this.mGroupEntity);
            this.mTimelineAdapter.getSelectionManager().setListener(this);
        }
        this.mTimelineAdapter.attach(this.mSlidingSelectLayout, this.mRecyclerView);
        // The lookup reads the span count on every call, so headers still fill the row after
        // onColumnsChange. With 4 columns a header takes 4 spans and each image takes 1.
        this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the whole width
                if (AlbumImageTimelinePageItem.this.mTimelineAdapter.isHeaderPosition(position)) {
                    return AlbumImageTimelinePageItem.this.mLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        this.mRecyclerView.setAdapter(this.mTimelineAdapter);
        this.mRecyclerView.addItemDecoration(new PickItemDecoration(this.mActivity, this.mTimelineAdapter));
    }

    @Override
    protected void notifyCheckChanged() {
        this.mTimelineAdapter.refreshAllChecks();
    }

    @Override
    public boolean onBackPressed() {
        if (getPictureSelector().isSelectMode()) {
            stopSelectedModel();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (this.mLayoutManager != null) {
            // Changing the span count also changes the header width through the lookup above.
            this.mLayoutManager.setSpanCount(AppConfig.maxCount);
        }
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
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        // A change of date view reloads, so the grouping is built again from the database.
        load();
    }


    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        this.mActivity.finish();
    }


    @Override
    protected Object loadInBackground() {
        LoadResult loadResult = new LoadResult();
        // Unlike the grid page, no reversal is done here, and the order is whatever
        // queryGroupImages returns.
        loadResult.timelineItems = DBManager.getInstance().queryGroupImages(this.mGroupEntity, this.mDataType);
        return loadResult;
    }

    @Override
    protected void onLoadEnded(Object result) {
        LoadResult loadResult = (LoadResult) result;
        this.mTimelineAdapter.setGroups(loadResult.timelineItems);
        if (this.isScrollToBottom) {
            this.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The scroll target comes from getItemCount, but the count reported to the
                    // activity below comes from getDataItemCount.
                    AlbumImageTimelinePageItem.this.mRecyclerView.scrollToPosition(AppConfig.reverseImageOrder ? AlbumImageTimelinePageItem.this.mTimelineAdapter.getItemCount() - 1 : 0);
                    AlbumImageTimelinePageItem.this.isScrollToBottom = false;
                    // The empty view is set after that first scroll, and straight away on later
                    // loads.
                    AlbumImageTimelinePageItem.this.mRecyclerView.setEmptyView(AlbumImageTimelinePageItem.this.mEmptyView);
                }
            });
        } else {
            this.mRecyclerView.setEmptyView(this.mEmptyView);
        }
        ((AlbumImageActivity) this.mActivity).setPicCount(this.mTimelineAdapter.getDataItemCount());
        // Emptiness is judged on the list from the database, and only group id 0 or LOCATION_ID
        // closes the album when it is empty.
        if (loadResult.timelineItems.size() == 0 && (this.mGroupEntity.getId() == 0 || this.mGroupEntity.getId() == GroupEntity.LOCATION_ID)) {
            ((AlbumImageActivity) this.mActivity).exit();
        }
        if (this.mRefreshLayout != null) {
            this.mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToItem(ImageEntity imageEntity) {
        ImageTimelineAdapter imageTimelineAdapter = this.mTimelineAdapter;
        // Returns 0 when the adapter or view is not ready.
        if (imageTimelineAdapter == null || this.mRecyclerView == null) {
            return 0;
        }
        int indexOfItem = imageTimelineAdapter.indexOfItem(imageEntity);
        // The adapter's index is used directly as a RecyclerView position; when it is negative
        // there is no scroll.
        if (indexOfItem >= 0) {
            this.mRecyclerView.scrollToPosition(indexOfItem);
        }
        return indexOfItem;
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        // This page registers after the base attach and unregisters before the base detach.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public void startSelectedModel() {
        this.mTimelineAdapter.enterSelectMode();
    }

    @Override
    public void stopSelectedModel() {
        this.mTimelineAdapter.exitSelectMode();
    }
}
