/*
 * Shows one album's images as a flat grid. initData, which runs from the base constructor, creates
 * the ImageGridAdapter once and makes this page its selection listener. loadInBackground fetches
 * the group's sorted images for the data type, reversed when AppConfig.reverseImageOrder is set.
 * onLoadEnded then gives them to the adapter, scrolls once, reports the picture count to the
 * activity and may close the album. While attached, the page receives column, data, sort and exit
 * events from MainThreadDispatcher.
 */
package com.prisario.gallery.module.home;

import android.view.ViewGroup;


import app.dispatch.MainThreadDispatcher;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.adapter.ImageGridAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.ColumnsChangeEvent;
import event.ExitAlbumEvent;
import event.SortChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumImageGridPageItem extends AlbumImageBasePageItem {
    private ImageGridAdapter mGridAdapter;

    public AlbumImageGridPageItem(BaseGalleryActivity baseGalleryActivity, GroupEntity groupEntity, int dataType) {
        super(baseGalleryActivity, groupEntity, dataType);
        // This is set after the base constructor has already called initData, and it makes only
        // the first onLoadEnded scroll.
        this.isScrollToBottom = true;
    }

    @Override
    public void changeAllSelected(boolean selected) {
        this.mGridAdapter.selectAll(selected);
    }

    @Override
    public List<ImageEntity> getAllImages() {
        return this.mGridAdapter.getItems();
    }

    @Override
    public SelectionManager getPictureSelector() {
        return this.mGridAdapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectImages() {
        // A new list is built so that callers can change it without changing the selection
        // manager's set.
        return new ArrayList(getPictureSelector().getSelected());
    }

    @Override
    protected void initData() {
        // The adapter is created only on the first call, while attach and setAdapter run on every
        // call.
        if (this.mGridAdapter == null) {
            this.mGridAdapter = new ImageGridAdapter(this.mActivity, this.mGroupEntity);
            this.mGridAdapter.getSelectionManager().setListener(this);
        }
        this.mGridAdapter.attach(this.mSlidingSelectLayout, this.mRecyclerView);
        this.mRecyclerView.setAdapter(this.mGridAdapter);
    }

    @Override
    protected void notifyCheckChanged() {
        this.mGridAdapter.refreshAllChecks();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves select mode and returns true to say the press was used; otherwise it
        // returns false.
        if (getPictureSelector().isSelectMode()) {
            stopSelectedModel();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (this.mLayoutManager != null) {
            // AppConfig.maxCount is read again, so the grid picks up the new column count without
            // a reload.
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
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        // Leaving the album closes the whole hosting activity.
        this.mActivity.finish();
    }


    @Subscribe
    public void onSortChange(SortChangedEvent sortChangedEvent) {
        load();
    }

    @Override
    protected Object loadInBackground() {
        LoadResult loadResult = new LoadResult();
        loadResult.imageList = GalleryGroupUtils.getSortedImages(this.mGroupEntity, this.mDataType);
        if (AppConfig.reverseImageOrder) {
            // The reversal is done in place on the list returned by getSortedImages.
            Collections.reverse(loadResult.imageList);
        }
        return loadResult;
    }

    @Override
    protected void onLoadEnded(Object result) {
        LoadResult loadResult = (LoadResult) result;
        this.mGridAdapter.setItems(loadResult.imageList);
        // Only the first load scrolls. The scroll is posted so that it runs after the current
        // adapter update. With reverseImageOrder it goes to itemCount - 1 (49 for 50 images),
        // otherwise to position 0.
        if (this.isScrollToBottom) {
            this.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    AlbumImageGridPageItem.this.mRecyclerView.scrollToPosition(AppConfig.reverseImageOrder ? AlbumImageGridPageItem.this.mGridAdapter.getItemCount() - 1 : 0);
                    AlbumImageGridPageItem.this.isScrollToBottom = false;
                    // The empty view is set after that first scroll, and straight away on later
                    // loads.
                    AlbumImageGridPageItem.this.mRecyclerView.setEmptyView(AlbumImageGridPageItem.this.mEmptyView);
                }
            });
        } else {
            this.mRecyclerView.setEmptyView(this.mEmptyView);
        }
        ((AlbumImageActivity) this.mActivity).setPicCount(this.mGridAdapter.getItemCount());
        // An empty result closes the album only for group id 0 or LOCATION_ID; other albums stay
        // open and show the empty view.
        if (loadResult.imageList.size() == 0 && (this.mGroupEntity.getId() == 0 || this.mGroupEntity.getId() == GroupEntity.LOCATION_ID)) {
            ((AlbumImageActivity) this.mActivity).exit();
        }
        if (this.mRefreshLayout != null) {
            // Ends any pull-to-refresh spinner once the data is in place.
            this.mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToItem(ImageEntity imageEntity) {
        // Returns 0 when the adapter or view is not ready. When indexOfItem is negative it returns
        // that value and does not scroll.
        ImageGridAdapter imageGridAdapter = this.mGridAdapter;
        if (imageGridAdapter == null || this.mRecyclerView == null) {
            return 0;
        }
        int indexOfItem = imageGridAdapter.indexOfItem(imageEntity);
        if (indexOfItem >= 0) {
            this.mRecyclerView.scrollToPosition(indexOfItem);
        }
        return indexOfItem;
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        // This page registers after the base attach and unregisters before the base detach.
        super.attachToParent(viewGroup);
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public void startSelectedModel() {
        this.mGridAdapter.enterSelectMode();
    }

    @Override
    public void stopSelectedModel() {
        this.mGridAdapter.exitSelectMode();
    }
}
