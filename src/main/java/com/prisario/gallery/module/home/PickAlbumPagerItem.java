/*
 * Album picker page that shows a grid of visible album groups and reloads when a data change or
 * refresh event arrives while the page is attached. The constructor builds the view before
 * configuring it, because initData needs mRecyclerView. Attach registers for events and starts the
 * first load, and detach unregisters and stops further delivery.
 */
package com.prisario.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.PickAlbumAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import app.gallery.util.GalleryGroupUtils;
import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.AppConfig;

import event.DataChangeEvent;
import event.DataRefreshEvent;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickAlbumPagerItem extends BaseHomePagerItem {
    private PickAlbumAdapter mAdapter;
    private GalleryRecyclerView mRecyclerView;

    public PickAlbumPagerItem(BaseActivity activity) {
        super(activity);
        initView();
        initData();
    }

    private void initData() {
        mRecyclerView.setHasFixedSize(false);
        int padding = DensityUtil.dp2px(mActivity, 2f);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // The column count comes from AppConfig.pageLimit and is read only once, here.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, AppConfig.pageLimit));
        mAdapter = new PickAlbumAdapter(mActivity);
        mAdapter.setHasStableIds(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        View emptyView = mContentView.findViewById(R.id.empty_view);
        mRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        // Registration comes before super.attachToParent, which performs the first load.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    /**
     * Both handlers share a name and differ only by event type; each one runs a full reload of the
     * groups.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {

        load();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Override
    protected Object loadInBackground() {
        return GalleryGroupUtils.getVisibleGroups(mActivity);
    }

    @Override
    protected void onLoadEnded(Object data) {
        // The background result is the group list from GalleryGroupUtils, passed on as a raw List.
        mAdapter.setGroups((List) data);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
