/*
 * Shows the video albums returned by GalleryGroupUtils.getVideoGroups in a grid backed by
 * PickAlbumAdapter. While attached, the page reloads on album and action events. initView inflates
 * the layout and sets the empty view, then initData configures padding, spacing, the layout
 * manager and the adapter.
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

import app.gallery.util.GalleryGroupUtils;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;

import java.util.List;

import np.NPFog;

import app.dispatch.MainThreadDispatcher;

import app.gallery.util2.AppConfig;

public class HomeTimelinePage extends AlbumPageItem {
    private GalleryRecyclerView recyclerView;
    private PickAlbumAdapter adapter;

    public HomeTimelinePage(BaseActivity activity) {
        super(activity);
        initView();
        initData();
    }

    private void initData() {
        recyclerView.setHasFixedSize(false);
        final int padding = DensityUtil.dp2px(mActivity, 2f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // The column count is read from AppConfig.pageLimit only once, here, and this page does
        // not subscribe to column-change events.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, AppConfig.pageLimit));
        this.adapter = new PickAlbumAdapter(mActivity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(this.adapter);
    }

    private void initView() {
        this.mContentView = mActivity.getLayoutInflater().inflate(NPFog.d(2128275239), null);
        recyclerView = this.mContentView.findViewById(NPFog.d(2128602088));
        final View emptyView = this.mContentView.findViewById(NPFog.d(2128602325));
        // The empty view is set right away, so it can show before the first load completes.
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        // Registers before the base attach starts the initial load, so events posted during that
        // load are received.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected Object loadInBackground() {
        return GalleryGroupUtils.getVideoGroups(mActivity);
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Override
    protected void onLoadEnded(final Object result) {
        // Runs on the UI thread. The raw cast assumes the helper returned a list of albums.
        adapter.setGroups((List) result);
    }
}
