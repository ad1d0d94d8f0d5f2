/*
 * Base class for the pages that show one album's images. The constructor inflates the refresh
 * layout, sliding-select layout, recycler view and empty view, sets up a grid with
 * AppConfig.maxCount columns, and then calls the subclass's initData, which attaches an adapter.
 * The class is the listener of a SelectionManager and passes selection size and state on to the
 * hosting activity, casting it to AlbumImageActivity, so these pages need that activity as their
 * host. Subclasses fill LoadResult and supply the select-all, select-mode and image-list
 * operations.
 */
package com.prisario.gallery.module.home;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.ViewHelper;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class AlbumImageBasePageItem extends BaseCustomPagerItem implements SelectionManager.SelectionListener {
    protected GroupEntity mGroupEntity;
    protected int mDataType;
    protected boolean isScrollToBottom;
    protected AutoRefreshLayout mRefreshLayout;
    protected GalleryRecyclerView mRecyclerView;
    protected SlidingSelectLayout mSlidingSelectLayout;
    protected GridLayoutManager mLayoutManager;
    protected View mEmptyView;

    /**
     * Carries data from loadInBackground to onLoadEnded. The grid subclass fills imageList and the
     * timeline subclass fills timelineItems.
     */
    static class LoadResult {
        List timelineItems;
        List imageList;
    }

    public AlbumImageBasePageItem(BaseGalleryActivity baseGalleryActivity, GroupEntity groupEntity, int dataType) {
        super(baseGalleryActivity);
        this.mGroupEntity = groupEntity;
        this.mDataType = dataType;
        // initView and initData run here, before any subclass field initializer or constructor
        // body. A subclass field with an initializer would overwrite what initData set, and fields
        // set in the subclass constructor are not yet set during initData.
        initView();
        initData();
    }


    private void initView() {
        // Inflated with a null parent, so the root view's layout params from the XML are not
        // applied.
        this.mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        this.mRefreshLayout = this.mContentView.findViewById(R.id.swipe_refresh_layout);
        this.mSlidingSelectLayout = this.mContentView.findViewById(R.id.sliding_select_layout);
        this.mRecyclerView = this.mContentView.findViewById(R.id.recyclerview);
        this.mRefreshLayout.bindWithRecyclerView(this.mRecyclerView);
        // The column count is read once here, and subclasses update it on column events.
        this.mLayoutManager = new GridLayoutManager(this.mActivity, AppConfig.maxCount);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list starts hidden, while ViewHelper sets the first state of the empty view for this
        // group.
        this.mRecyclerView.setVisibility(View.GONE);
        this.mEmptyView = this.mContentView.findViewById(R.id.empty_view);
        ViewHelper.showEmptyView(this.mEmptyView, this.mGroupEntity);
    }

    protected abstract void initData();

    protected abstract void notifyCheckChanged();

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSelectItemChange() {
        // Any change in which items are selected redraws the check marks through the subclass's
        // adapter.
        notifyCheckChanged();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        ((AlbumImageActivity) this.mActivity).onSelectSizeChanged(size);
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        // Entering or leaving select mode switches the refresh layout's select model first, then
        // tells the activity.
        this.mRefreshLayout.setSelectModel(selected);
        ((AlbumImageActivity) this.mActivity).onSelectStateChanged(selected);
    }

    public abstract void changeAllSelected(boolean selected);

    public abstract List<ImageEntity> getAllImages();

    public abstract SelectionManager getPictureSelector();

    public abstract List<ImageEntity> getSelectImages();

    public abstract void startSelectedModel();

    public abstract void stopSelectedModel();
}
