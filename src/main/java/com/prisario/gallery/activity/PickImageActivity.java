/*
 * Shows one album's images, grouped, in a grid for picking; it is started for a result with
 * request code 5. Loading runs on the IO pool through this activity's own run(), which reads the
 * groups from DBManager and passes them to onLoadEnded on the UI thread. Bus events reload the
 * list: a DataRefreshEvent also re-arms the scroll to the newest end, while a column change only
 * updates the span count.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.sync.DBManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

import task.ThreadPools;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickImageActivity extends BaseActivity implements Runnable {

    private PickAdapter mAdapter;
    private GalleryRecyclerView mRecyclerView;
    private View mEmptyView;
    private GroupEntity groupEntity;
    /**
     * True until the first scroll after a load has run; DataRefreshEvent sets it again.
     */
    private boolean isScrollToBottom = true;
    private GridLayoutManager mLayoutManager;

    public static void openAlbumForPick(BaseActivity context, GroupEntity groupEntity) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        // Request code 5 is the one PickPhotoActivity.onActivityResult checks before passing the
        // result on.
        context.startActivityForResult(intent, 5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // The album extra is required; it supplies the title and the query for every reload.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, groupEntity.getBucketName());
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // Stays hidden at first; the empty view is attached only once a load has finished.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.empty_view);
        // Columns come from AppConfig.maxCount, which is read again on ColumnsChangeEvent.
        mLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mAdapter == null) {
            mAdapter = new PickAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        mRecyclerView.addItemDecoration(new PickItemDecoration(this, mAdapter));
        // The first load runs off the UI thread through run().
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    public void run() {
        List<ImageGroupEntity> groups = DBManager.getInstance().getGroupImagesGrouped(groupEntity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(groups);
            }
        });
    }

    private void onLoadEnded(List<ImageGroupEntity> list) {
        // An empty result closes the screen only for a group id of 0 or LOCATION_ID; other albums
        // fall through to the empty view.
        if (list.size() == 0 && (groupEntity.getId() == 0 || groupEntity.getId() == GroupEntity.LOCATION_ID)) {
            finish();
            return;
        }
        mAdapter.setItems(list);
        // The first load, and any load after a DataRefreshEvent, scrolls to the newest end: the
        // last item when sorted ascending, else the top.
        if (isScrollToBottom) {
            // Posted so the scroll runs after the new items are laid out. Example: 40 items with
            // reverse sort scroll to position 39, otherwise to 0.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (mLayoutManager != null) {
            // Applies the new column count to the existing layout manager without reloading.
            mLayoutManager.setSpanCount(AppConfig.maxCount);
        }
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        isScrollToBottom = true;
        ThreadPools.getIoExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // A plain data change reloads but keeps the scroll position, since isScrollToBottom is
        // left false.
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

}
