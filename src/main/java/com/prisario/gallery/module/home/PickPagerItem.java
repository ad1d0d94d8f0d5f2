/*
 * Builds a date-grouped photo grid and keeps it in step with app events through the base load
 * cycle. Each delivery replaces the adapter items. When isScrollToBottom is set, it scrolls once
 * after layout and then clears the flag, so plain refreshes keep the user's place. Column changes
 * only reset the span count and do not reload.
 */
package com.prisario.gallery.module.home;

import app.gallery.util2.AppSettings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import app.gallery.sync.DBManager;
import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.AppConfig;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.DataRefreshEvent;
import event.SlideModeChangeEvent;

import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Picker page of photos grouped by date. Most data events and slide mode changes reload and scroll
 * back to the start or end, chosen by AppSettings.getInstance().isBottomToTopSlide().
 */
public class PickPagerItem extends BaseHomePagerItem {
    private GalleryRecyclerView mRecyclerView;
    private PickAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private View mEmptyView;
    /**
     * Set by the constructor and by the data change, hide-media and slide-mode events. It is
     * cleared only inside the posted scroll.
     */
    private boolean isScrollToBottom;

    public PickPagerItem(BaseActivity activity) {
        super(activity);
        isScrollToBottom = true;
        initView();
        initData();
    }

    private void initData() {
        // initView must have run first, since this uses mRecyclerView; the column count is
        // AppConfig.maxCount.
        mLayoutManager = new GridLayoutManager(mActivity, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mAdapter == null) {
            mAdapter = new PickAdapter(mActivity);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The list ends up with two decorations: the spacing one added in initView and this one,
        // which is given the adapter.
        mRecyclerView.addItemDecoration(new PickItemDecoration(mActivity, mAdapter));
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registration comes after super.attachToParent, which has already started the first load.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // These events request a fresh scroll. DataRefreshEvent reloads but keeps the current
        // position.
        isScrollToBottom = true;
        load();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        isScrollToBottom = true;
        load();
    }

    @Subscribe
    public void onDataChange(HideMediaChangeEvent event) {
        isScrollToBottom = true;
        load();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Only the span count changes here; the items are not reloaded.
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(AppConfig.maxCount);
        }
    }

    @Override
    protected Object loadInBackground() {
        return DBManager.getInstance().getPhotosGroupedByDate();
    }

    @Override
    protected void onLoadEnded(Object data) {
        mAdapter.setItems((List) data);

        if (isScrollToBottom) {
            // Posting defers the scroll until the view has handled the new items. For example,
            // with 40 items and bottom-to-top sliding it targets position 39; otherwise it targets
            // position 0.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isBottomToTopSlide() ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            // With no scroll pending, the empty view is bound right away.
            mRecyclerView.setEmptyView(mEmptyView);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
