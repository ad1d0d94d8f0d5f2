/*
 * Screen for picking pictures to add to a target group that arrives as the "group_entity" intent
 * extra. A view pager holds two recycler views: one lists every photo and one lists albums. The
 * album recycler is reused to show a single album's photos once one is opened, by swapping its
 * layout manager, decoration and adapter. Both photo adapters share one SelectionManager, so a
 * selection made on either page counts toward the same total. Loading runs on the thread pool
 * through run() and albumRun, and the results are handed back to the UI thread before any adapter
 * is touched.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import theme.Theme;
import theme.ThemeManager;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.sync.DBManager;
import com.prisario.camerapro.gallery.adapter.SelectAdapter;
import com.prisario.camerapro.gallery.adapter.SelectAlbumAdapter;
import com.prisario.camerapro.gallery.adapter.ViewPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppSettings;
import app.gallery.util2.AppConfig;
import app.gallery.util2.ImageOperations;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.camerapro.gallery.view.PagerSlidingTabStrip;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AddSelectPictureActivity extends BaseGalleryActivity implements View.OnClickListener, SelectionManager.SelectListener, Runnable {
    private MyViewPager mMainViewPager;
    private PagerSlidingTabStrip mMainTabTitle;
    private GalleryRecyclerView photoRecyclerview, albumRecyclerview;
    private SelectAdapter mPhotoAdapter, mAlbumImageAdapger;
    private SelectAlbumAdapter mAlbumGridAdapter;
    private GridLayoutManager mAlbumGridLayoutManager, mPhotoLayoutManager, mImageLayoutManager;
    private LinearLayoutManager mAlbumListLayoutManager;
    private ImageView mComplete;
    private GroupEntity mTargetGroup;
    private ColorImageView mSelectAll;
    private SelectionManager mPictureSelector;
    private TextView mSelectCount;
    /**
     * True while the album page shows one album's photos instead of the album list;
     * onLoadAlbumEnded sets it and onBackPressed clears it.
     */
    private boolean isInAlbum;
    /**
     * Set by openAlbum just before albumRun is queued, and read by albumRun on the worker thread.
     */
    private GroupEntity mAlbumGroup;
    private SpaceItemDecoration mAlbumDecoration;
    private GalleryItemDecoration mAlbumPhotoDecoration;

    /**
     * Loads the photo groups of mAlbumGroup off the UI thread, then hands them to onLoadAlbumEnded
     * on the UI thread, where the adapter and recycler can be changed.
     */
    private final Runnable albumRun = new Runnable() {
        @Override
        public void run() {
            final List<ImageGroupEntity> photos = DBManager.getInstance().getAlbumImageGroups(mAlbumGroup);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadAlbumEnded(photos);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstance) {
        super.bindView(rootView, savedInstance);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        mSelectAll = (ColorImageView) findViewById(R.id.image_to_select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.image_to_select_all_bg));
        mSelectAll.setOnClickListener(this);
        mComplete = (ImageView) findViewById(R.id.image_to_complete);
        mComplete.setOnClickListener(this);
        mSelectCount = (TextView) findViewById(R.id.title_name);
        mMainTabTitle = (PagerSlidingTabStrip) findViewById(R.id.main_tab_title);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        mMainTabTitle.setTabTextColor(theme.getAccentColor(), theme.getSecondaryTextColor());
        mMainTabTitle.setIndicatorColor(theme.getAccentColor());
        mMainViewPager = (MyViewPager) findViewById(R.id.main_viewpager);
        // Runs last because it needs every view looked up above, including the title view and the
        // view pager.
        initData();
    }

    private void initData() {
        mTargetGroup = getIntent().getParcelableExtra("group_entity");
        if (mTargetGroup != null) {
            // The title shows the target group's name until something is selected;
            // onSelectSizeChanged then replaces it with the count.
            mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getName()));
        }
        photoRecyclerview = new GalleryRecyclerView(this);
        albumRecyclerview = new GalleryRecyclerView(this);
        List<GalleryRecyclerView> list = new ArrayList<>(2);
        list.add(photoRecyclerview);
        list.add(albumRecyclerview);

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        ViewPagerAdapter adapter = new ViewPagerAdapter(list, titles);
        mMainViewPager.setAdapter(adapter);
        mMainTabTitle.setViewPager(mMainViewPager);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // The select-all state depends on which page is showing, so switching pages recomputes
            // it from the shared selection count.
            @Override
            public void onPageSelected(int position) {
                if (mPictureSelector != null && mPictureSelector.getSelectedItems() != null) {
                    onSelectSizeChanged(mPictureSelector.getSelectedItems().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // photo
        mPictureSelector = new SelectionManager();
        mPictureSelector.setSelectListener(this);
        mPhotoAdapter = new SelectAdapter(this, mPictureSelector);
        mPhotoLayoutManager = new GridLayoutManager(this, AppSettings.getInstance().getPhotoColumnCount());
        // Title rows span the whole row, while photos take one cell. With 4 columns, a title gets
        // span 4 and each photo gets span 1.
        mPhotoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mPhotoAdapter.isTitle(position)) {
                    return mPhotoLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        photoRecyclerview.setLayoutManager(mPhotoLayoutManager);
        photoRecyclerview.setAdapter(mPhotoAdapter);
        photoRecyclerview.addItemDecoration(new PickItemDecoration(this, mPhotoAdapter));
        // album
        mAlbumGridAdapter = new SelectAlbumAdapter(this);
        // Both album layout managers are kept so the recycler can switch between grid and list
        // according to the current setting, including when returning from an album.
        mAlbumGridLayoutManager = new GridLayoutManager(this, 3);
        mAlbumListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        albumRecyclerview.setLayoutManager(AppSettings.getInstance().isAlbumListMode() ? mAlbumListLayoutManager : mAlbumGridLayoutManager);
        albumRecyclerview.setAdapter(mAlbumGridAdapter);
        albumRecyclerview.setFastScrollVisibility(false);
        mAlbumImageAdapger = new SelectAdapter(this, mPictureSelector);
        mAlbumPhotoDecoration = new PickItemDecoration(this, mAlbumImageAdapger);
        mAlbumDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this, 8.0f));
        albumRecyclerview.addItemDecoration(mAlbumDecoration);
        // Prepared here but attached only when an album is opened; its span lookup follows the
        // album photo adapter's title rows.
        mImageLayoutManager = new GridLayoutManager(this, AppSettings.getInstance().getPhotoColumnCount());
        mImageLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAlbumImageAdapger.isTitle(position)) {
                    return mImageLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // Queued only after both adapters exist, because onLoadEnded writes into them.
        ThreadPool.getExecutor().execute(this);
    }

    @Override
    public void onBackPressed() {
        // Inside an opened album on the album page, Back returns to the album list instead of
        // leaving the screen.
        if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
            isInAlbum = false;
            // Undoes the swap made in onLoadAlbumEnded: the photo decoration goes out and the
            // album spacing comes back, so only one decoration is ever attached.
            albumRecyclerview.removeItemDecoration(mAlbumPhotoDecoration);
            albumRecyclerview.addItemDecoration(mAlbumDecoration);
            albumRecyclerview.setFastScrollVisibility(false);
            albumRecyclerview.setLayoutManager(AppSettings.getInstance().isAlbumListMode() ? mAlbumListLayoutManager : mAlbumGridLayoutManager);
            albumRecyclerview.setAdapter(mAlbumGridAdapter);
            if (mPictureSelector != null && mPictureSelector.getSelectedItems() != null) {
                onSelectSizeChanged(mPictureSelector.getSelectedItems().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts this screen with the group to add pictures to; initData reads it back under the same
     * extra key.
     */
    public static void open(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.image_to_select_all) {
            // Inside an album, the button toggles only that album's images: if all of them are
            // selected they are deselected, otherwise all of them are selected.
            if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
                mPictureSelector.setSelected(mAlbumImageAdapger.getImages(), !mPictureSelector.isAllSelected(mAlbumImageAdapger.getImages()));
                mAlbumImageAdapger.notifySelectChanged();
            } else if (mMainViewPager.getCurrentItem() == 1 && mPictureSelector.isAllSelected(mAlbumGridAdapter.getAllImages())) {
                mPictureSelector.clearSelection();
                mPhotoAdapter.notifySelectChanged();
            } else if (mMainViewPager.getCurrentItem() == 1 && !mPictureSelector.isAllSelected(mAlbumGridAdapter.getAllImages())) {
                mPictureSelector.selectAll(mAlbumGridAdapter.getAllImages());
                mPhotoAdapter.notifySelectChanged();
            } else if (mPictureSelector.isAllSelected(mPhotoAdapter.getImages())) {
                mPictureSelector.clearSelection();
                mPhotoAdapter.notifySelectChanged();
            } else {
                mPictureSelector.selectAll(mPhotoAdapter.getImages());
                mPhotoAdapter.notifySelectChanged();
            }
        } else if (id == R.id.image_to_complete) {
            // With nothing selected, a toast is shown and nothing is added.
            if (mPictureSelector.getSelectedItems().isEmpty()) {
                ToastUtil.show(this, getString(R.string.selected_picture));
            } else {
                ImageOperations.addToAlbum(this, mPictureSelector.getSelectedItems(), mTargetGroup);
            }
        }
    }

    /**
     * Runs on the UI thread with the result built in run().
     */
    private void onLoadEnded(LoadResult result) {
        mPhotoAdapter.setData(result.photos);
        mAlbumGridAdapter.setData(result.albums);
        // Posting delays the scroll until the recycler has laid out the new data. With reversed
        // sorting and 50 items it goes to position 49, otherwise to 0.
        photoRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                photoRecyclerview.scrollToPosition(
                        GalleryConfig.SORT_REVERSE ? mPhotoAdapter.getItemCount() - 1 : 0);
            }
        });
    }

    /**
     * Turns the album recycler into a photo grid for the opened album.
     */
    private void onLoadAlbumEnded(List<ImageGroupEntity> groupEntities) {
        isInAlbum = true;
        mAlbumImageAdapger.setData(groupEntities);
        albumRecyclerview.removeItemDecoration(mAlbumDecoration);
        // Removing the photo decoration before adding it keeps it from being attached twice when a
        // second album is opened without going back first.
        albumRecyclerview.removeItemDecoration(mAlbumPhotoDecoration);
        albumRecyclerview.addItemDecoration(mAlbumPhotoDecoration);
        albumRecyclerview.setFastScrollVisibility(true);
        albumRecyclerview.setLayoutManager(mImageLayoutManager);
        albumRecyclerview.setAdapter(mAlbumImageAdapger);
        // Refreshes the title and select-all state against the newly shown album's images.
        if (mPictureSelector != null) {
            onSelectSizeChanged(mPictureSelector.getSelectedItems().size());
        }
    }

    @Override
    public void onSelectStateChanged(boolean cancelMode) {
        mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getName()));
        refreshAllSelectState(false);
    }

    @Override
    public void onSelectSizeChanged(int selectCount) {
        if (selectCount == 0) {
            mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getName()));
            mSelectAll.setVisibility(View.GONE);
            mComplete.setVisibility(View.GONE);
        } else {
            mSelectCount.setText(getString(R.string.selected_count, selectCount));
            mSelectAll.setVisibility(View.VISIBLE);
            mComplete.setVisibility(View.VISIBLE);
        }
        boolean allSelected;
        // Comparing the count first skips the full check when too few items are selected. For
        // example, with 3 selected and 10 images on the page, the result is false without calling
        // isAllSelected.
        if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
            allSelected = selectCount >= mAlbumImageAdapger.getImageCount() && mPictureSelector.isAllSelected(mAlbumImageAdapger.getImages());
        } else if (mMainViewPager.getCurrentItem() == 1) {
            // Before the album list has loaded, getAllImages may be null, and then the button is
            // simply not selected.
            allSelected = mAlbumGridAdapter.getAllImages() != null && selectCount >= mAlbumGridAdapter.getAllImages().size()
                    && mPictureSelector.isAllSelected(mAlbumGridAdapter.getAllImages());
        } else {
            allSelected = selectCount >= mPhotoAdapter.getImageCount() && mPictureSelector.isAllSelected(mPhotoAdapter.getImages());
        }
        refreshAllSelectState(allSelected);
        // Both photo adapters are notified because they share the selector, and the one not on
        // screen must still show current marks later.
        mPhotoAdapter.notifySelectChanged();
        mAlbumImageAdapger.notifySelectChanged();
    }

    private void refreshAllSelectState(boolean isSelected) {
        mSelectAll.setSelected(isSelected);
    }

    @Override
    public void onSelectItemChange() {
        mPhotoAdapter.notifySelectChanged();
        mAlbumImageAdapger.notifySelectChanged();
    }

    /**
     * Carries both lists from the worker thread to the UI thread in a single object.
     */
    static class LoadResult {
        List<ImageGroupEntity> photos;
        List<GroupEntity> albums;
    }

    /**
     * The album to open is recorded before the load is queued, because albumRun reads it on the
     * worker thread.
     */
    public void openAlbum(GroupEntity entity) {
        mAlbumGroup = entity;
        ThreadPool.getExecutor().execute(albumRun);
    }

    /**
     * Worker-thread load of every photo outside the target group's bucket, plus the album list.
     */
    @Override
    public void run() {
        final LoadResult result = new LoadResult();
        result.photos = DBManager.getInstance().getImagesExcludingBucket(mTargetGroup.getBucketId(), AppConfig.modeUnused);
        result.albums = AlbumUtils.getAlbums(this);
        // remove target album
        int index = -1;
        // The target album is dropped from the album list, matched by bucket id, so it is not
        // offered as a source for itself. Only the first match is removed.
        for (int i = 0; i < result.albums.size(); i++) {
            if (result.albums.get(i).getBucketId().equals(mTargetGroup.getBucketId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            result.albums.remove(index);
        }

        // Adapters may only be changed on the UI thread, so the result is handed over to it here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(result);
            }
        });
    }
}
