/*
 * Shows the images of one group, received as a parcelable extra, in a grid so the user can pick
 * one; openAlbumForPick starts it for a result. Loading runs off the main thread: the activity is
 * itself the Runnable handed to ThreadPool, and its run() queries ImageRepository and passes the
 * list back to onLoadEnded on the UI thread. The same reload is started from bindView and again by
 * the data-change and media-change handlers. The isScrollToBottom flag, shared by these paths,
 * makes only the first load after creation, or after a media change, jump to the end of the grid.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import app.gallery.sync.DBManager;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.MediaChangeEvent;
import com.prisario.camerapro.gallery.adapter.PickAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.thread.ThreadPool;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickImageActivity extends BaseActivity implements Runnable {
    private GroupEntity groupEntity;
    /**
     * Starts true so the first completed load scrolls. It is cleared inside the posted scroll task
     * and set again only by a MediaChangeEvent.
     */
    private boolean isScrollToBottom = true;
    private GridLayoutManager mLayoutManager;
    private PickAdapter mAdapter;
    private GalleryRecyclerView mRecyclerView;
    private View mEmptyView;

    private void onLoadEnded(final List<ImageGroupEntity> list) {
        // Groups 0 and 6 are closed once they have nothing left to show
        if (list.size() == 0 && (groupEntity.getId() == 0
                || groupEntity.getId() == 6)) {
            finish();
        } else {
            mAdapter.setGroups(list);
            // The scroll is posted so it runs after the adapter's new groups have been laid out.
            // In both branches the empty view is attached only once a load has been delivered.
            if (isScrollToBottom) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with 40 items and isAscending true the grid scrolls to
                        // position 39, the last one; with isAscending false it scrolls to position
                        // 0.
                        mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
                        isScrollToBottom = false;
                        mRecyclerView.setEmptyView(mEmptyView);
                    }
                });
            } else {
                mRecyclerView.setEmptyView(mEmptyView);
            }
        }
    }

    /**
     * Request code 5 is the one PickPhotoActivity.onActivityResult matches in order to forward a
     * successful pick to its own caller.
     */
    public static void openAlbumForPick(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // The extra must be present, because groupEntity is dereferenced right away for the
        // toolbar title and later in both run() and onLoadEnded.
        groupEntity = getIntent().getParcelableExtra("group_entity");

        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.attachToActivity(this, groupEntity.getBucketName());

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.empty_view);

        mLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (mAdapter == null) {
            mAdapter = new PickAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        mRecyclerView.addItemDecoration(new PickItemDecoration(this, mAdapter));
        // First load; run() executes on a pool thread, not here.
        ThreadPool.getInstance().execute(this);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // mLayoutManager is set only in bindView, so this check skips any column event delivered
        // before it.
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(AppConfig.maxCount);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads without touching isScrollToBottom, so a refresh after the first load does not
        // move the grid.
        ThreadPool.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        // A media change turns the one-time scroll back on before reloading.
        isScrollToBottom = true;
        ThreadPool.getInstance().execute(this);
    }

    @Override
    public void run() {
        // Runs on a pool thread. Only the result list crosses back, and every view update happens
        // in onLoadEnded through runOnUiThread.
        final List<ImageGroupEntity> list = DBManager.getInstance().getGroupImagesGrouped(groupEntity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(list);
            }
        });
    }
}
