/*
 * Shows the date groups returned by DBManager.getPhotosGroupedByDate in a grid backed by PickAdapter, with
 * header decorations and a column count taken from AppConfig.maxCount. While attached, album,
 * action, media and slide-mode events reload the list, and a column-change event only updates the
 * span count. The scrollToBottom flag decides whether the next finished load repositions the list
 * and attaches the empty view from a posted runnable.
 */
package com.prisario.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.sync.DBManager;

import org.greenrobot.eventbus.Subscribe;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.DataRefreshEvent;
import event.SlideModeChangeEvent;

import java.util.List;

import np.NPFog;

import app.dispatch.MainThreadDispatcher;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

public class HomeAlbumsPage extends AlbumPageItem {

    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PickAdapter adapter;
    private View emptyView;
    /**
     * True means the next finished load scrolls to the sorted end. Action, media and slide-mode
     * events set it again; album events reload without setting it.
     */
    private boolean scrollToBottom = true;

    public HomeAlbumsPage(BaseActivity activity) {
        super(activity);
        initView();
        initData();
    }

    private void initData() {
        this.layoutManager = new GridLayoutManager(mActivity, AppConfig.maxCount);
        recyclerView.setLayoutManager(this.layoutManager);

        if (this.adapter == null) {
            adapter = new PickAdapter(mActivity);
            recyclerView.setAdapter(adapter);
        }
        // Added after the adapter exists because the header decoration needs it. It follows the
        // spacing decoration from initView.
        recyclerView.addItemDecoration(new PickItemDecoration(mActivity, adapter));
    }

    private void initView() {
        this.mContentView = mActivity.getLayoutInflater().inflate(NPFog.d(2128275239), null);
        recyclerView = this.mContentView.findViewById(NPFog.d(2128602088));
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // Hidden until onLoadEnded hands the empty view to the recycler view.
        recyclerView.setVisibility(View.GONE);
        this.emptyView = this.mContentView.findViewById(NPFog.d(2128602325));
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        MainThreadDispatcher.getInstance().register(this);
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
        return DBManager.getInstance().getPhotosGroupedByDate();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        scrollToBottom = true;
        load();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Only the span count changes here; the adapter is not refreshed.
        if (layoutManager != null) layoutManager.setSpanCount(AppConfig.maxCount);
    }

    @Subscribe
    public void onDataChange(HideMediaChangeEvent event) {
        scrollToBottom = true;
        load();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event){
        scrollToBottom = true;
        load();
    }

    @Override
    protected void onLoadEnded(Object result) {
        this.adapter.setItems((List) result);
        // With an ascending sort and 30 items it scrolls to position 29, otherwise to 0, after
        // layout. The early return means the empty view is then attached only inside the posted
        // runnable.
        if (this.scrollToBottom) {
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    HomeAlbumsPage.this.recyclerView.scrollToPosition(AppSettings.getInstance().isBottomToTopSlide() ? HomeAlbumsPage.this.adapter.getItemCount() - 1 : 0);
                    HomeAlbumsPage.this.scrollToBottom = false;
                    HomeAlbumsPage.this.recyclerView.setEmptyView(HomeAlbumsPage.this.emptyView);
                }
            });
            return;
        }
        this.recyclerView.setEmptyView(this.emptyView);

    }
}
