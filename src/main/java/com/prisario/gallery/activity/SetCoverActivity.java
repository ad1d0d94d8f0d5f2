/*
 * Lets the user choose one image of an album as that album's cover. bindView reads the album from
 * the "group_entity" extra, builds a grid with AppConfig.maxCount columns and hands the activity
 * itself to the IO executor. run loads the album's images by date on that thread and passes them
 * back to onLoadEnded on the UI thread. saveAlbumCover stores the chosen image path for the album,
 * dispatches a DataChangeEvent and closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;

import app.gallery.sync.DBManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.dispatch.MainThreadDispatcher;
import task.ThreadPools;
import event.DataChangeEvent;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private GroupEntity mTargetAlbum;
    private GalleryRecyclerView mRecyclerView;
    private PickAdapter mAdapter;

    private void onLoadEnded(List<ImageGroupEntity> list) {
        mAdapter.setItems(list);
        // Posting the scroll lets the RecyclerView take in the new items first. With reverse sort
        // it jumps to the last position, for example 9 for ten images, and otherwise to position
        // 0.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
            }
        });
    }

    /**
     * The album travels as a Parcelable extra under "group_entity", the key bindView reads back.
     */
    public static void open(BaseActivity activity, GroupEntity entity) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra("group_entity", entity);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View rootView, Bundle bundle) {
        super.bindView(rootView, bundle);
        mTargetAlbum = getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.set_cover);
        mRecyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PickAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new PickItemDecoration(this, mAdapter));
        // This has to come after mTargetAlbum and mAdapter are assigned, because run reads the
        // album and onLoadEnded fills the adapter.
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    public void run() {
        // The query runs on the IO thread, and the result is sent to the UI thread because adapter
        // and RecyclerView updates belong there.
        final List images = DBManager.getInstance().getGroupImagesByDate(mTargetAlbum);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(images);
            }
        });
    }

    public void saveAlbumCover(ImageEntity entity) {
        // Unlike the image load, this database write runs on the calling thread. The activity
        // closes only after both the write and the dispatch.
        DBManager.getInstance().insertAlbum(mTargetAlbum, entity.getData());
        MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }
}
