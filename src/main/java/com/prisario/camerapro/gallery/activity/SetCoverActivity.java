/*
 * Lets the user choose an image as the cover of the album passed in as an extra. As on the pick
 * screen, the activity is its own Runnable: run() loads the cover candidates on a pool thread, and
 * onLoadEnded fills the grid on the UI thread. saveAlbumCover stores the chosen image's path,
 * posts a DataChangeEvent so screens that reload on that event refresh, and then closes. The
 * screen is opened with startActivity, so no result goes back to the opener.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.sync.DBManager;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import com.prisario.camerapro.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.thread.ThreadPool;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private PickAdapter mAdapter;
    private GalleryRecyclerView mRecyclerView;
    /**
     * Read from the intent in bindView; both the background load and saveAlbumCover depend on it.
     */
    private GroupEntity mTargetAlbum;

    private void onLoadEnded(List<ImageGroupEntity> list) {
        mAdapter.setGroups(list);
        // Posted so the scroll happens after layout. It runs on every load, but bindView starts
        // only one.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // For example, with 25 items and isAscending true the grid scrolls to position 24;
                // with isAscending false it scrolls to position 0.
                mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
            }
        });
    }

    public static void open(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        super.bindView(view, bundle);
        mTargetAlbum = getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.set_cover);
        mRecyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new PickAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new PickItemDecoration(this, mAdapter));
        ThreadPool.getInstance().execute(this);
    }

    @Override
    public void run() {
        final List<ImageGroupEntity> list = DBManager.getInstance().getGroupImagesByDate(mTargetAlbum);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(list);
            }
        });
    }

    /**
     * The cover is written before the event is posted, so any listener reloading on that event
     * runs after the write; the screen then finishes.
     */
    public void saveAlbumCover(ImageEntity imageEntity) {
        DBManager.getInstance().insertAlbum(mTargetAlbum, imageEntity.getPath());
        MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
        finish();
    }
}
