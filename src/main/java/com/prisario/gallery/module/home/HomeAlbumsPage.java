/*
 * Shows the albums returned by MediaRepository.getAlbums in a grid backed by PickAdapter, with
 * header decorations and a column count taken from ViewSettings.maxCount. While attached, album,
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
import com.prisario.gallery.view.recyclerview.AlbumHeaderDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;

import e6.MediaRepository;

import org.greenrobot.eventbus.Subscribe;

import f6.ActionEvent;
import f6.AlbumDataChangeEvent;
import f6.MediaDataChangeEvent;
import f6.RefreshEvent2;
import f6.SlideModeChangeEvent;

import java.util.List;

import np.NPFog;

import t5.EventBus;

import app.gallery.util.ViewSettings;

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
        this.layoutManager = new GridLayoutManager(mActivity, ViewSettings.maxCount);
        recyclerView.setLayoutManager(this.layoutManager);

        if (this.adapter == null) {
            adapter = new PickAdapter(mActivity);
            recyclerView.setAdapter(adapter);
        }
        // Added after the adapter exists because the header decoration needs it. It follows the
        // spacing decoration from initView.
        recyclerView.addItemDecoration(new AlbumHeaderDecoration(mActivity, adapter));
    }

    private void initView() {
        this.mContentView = mActivity.getLayoutInflater().inflate(NPFog.d(2128275239), null);
        recyclerView = this.mContentView.findViewById(NPFog.d(2128602088));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // Hidden until onLoadEnded hands the empty view to the recycler view.
        recyclerView.setVisibility(View.GONE);
        this.emptyView = this.mContentView.findViewById(NPFog.d(2128602325));
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detachFromParent() {
        EventBus.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected Object loadInBackground() {
        return MediaRepository.getInstance().getAlbums();
    }

    @Subscribe
    public void onDataChange(AlbumDataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(ActionEvent event) {
        scrollToBottom = true;
        load();
    }

    @Subscribe
    public void onColumnsChange(RefreshEvent2 event) {
        // Only the span count changes here; the adapter is not refreshed.
        if (layoutManager != null) layoutManager.setSpanCount(ViewSettings.maxCount);
    }

    @Subscribe
    public void onDataChange(MediaDataChangeEvent event) {
        scrollToBottom = true;
        load();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event){
        scrollToBottom = true;
        load();
    }

    @Override
    protected void onLoadEnded(Object obj) {
        this.adapter.setGroups((List) obj);
        // With an ascending sort and 30 items it scrolls to position 29, otherwise to 0, after
        // layout. The early return means the empty view is then attached only inside the posted
        // runnable.
        if (this.scrollToBottom) {
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    HomeAlbumsPage.this.recyclerView.scrollToPosition(ViewSettings.sortAscending ? HomeAlbumsPage.this.adapter.getItemCount() - 1 : 0);
                    HomeAlbumsPage.this.scrollToBottom = false;
                    HomeAlbumsPage.this.recyclerView.setEmptyView(HomeAlbumsPage.this.emptyView);
                }
            });
            return;
        }
        this.recyclerView.setEmptyView(this.emptyView);

    }
}
