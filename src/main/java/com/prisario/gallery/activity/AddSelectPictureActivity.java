/*
 * Lets the user pick media items from the gallery and add them to a target album passed in the
 * intent. bindView finds the views and starts a loading animation, then initData builds a two-page
 * pager, page 0 a grid of items outside the target album and page 1 the album list, and starts run
 * on an IO thread. The loaded data returns to the UI thread through onLoadEnded. Opening an album
 * loads its images the same way, and onLoadAlbumEnded turns page 1 into an image grid, which
 * onBackPressed undoes. One SelectionManager backs both pickers, and its callbacks refresh the
 * title and the select-all and complete buttons.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.adapter.SelectAdapter;
import com.prisario.gallery.adapter.SelectAlbumAdapter;
import com.prisario.gallery.adapter.ViewListPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PickItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ToastUtil;

import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import task.ThreadPools;

/**
 * Runnable is implemented so that run, the initial background load, can be handed straight to the
 * IO executor.
 */
public class AddSelectPictureActivity extends BasePreviewActivity implements View.OnClickListener, SelectionManager.SelectionListener, Runnable {
    private SelectAdapter mPhotoAdapter;
    private GalleryRecyclerView photoRecyclerview;
    private PickItemDecoration mAlbumPhotoDecoration;
    private SpaceItemDecoration mPhotoDecoration;
    private SpaceItemDecoration mAlbumDecoration;
    private GridLayoutManager mAlbumGridLayoutManager;
    private LinearLayoutManager mAlbumListLayoutManager;
    private TextView mSelectCount;
    /**
     * Set from the group_entity extra; run, onSelectSizeChanged and onSelectStateChanged read it
     * directly, so open must be given a group.
     */
    private GroupEntity mTargetGroup;
    /**
     * Shared by mPhotoAdapter and mAlbumImageAdapter, so a selection made on one page is kept when
     * switching pages or albums.
     */
    private SelectionManager mPictureSelector;
    private GridLayoutManager mPhotoLayoutManager;
    private GridLayoutManager mImageLayoutManager;
    private PagerSlidingTabStrip mMainTabTitle;
    private MyViewPager mMainViewPager;
    /**
     * Image grid for one opened album; it replaces mAlbumGridAdapter on albumRecyclerview while
     * isInAlbum is true.
     */
    private SelectAdapter mAlbumImageAdapter;
    private SelectAlbumAdapter mAlbumGridAdapter;
    private GalleryRecyclerView albumRecyclerview;
    private ColorImageView mSelectAll;
    private ImageView mComplete;
    /**
     * Album chosen in openAlbum, read by albumRun on the IO thread.
     */
    private GroupEntity mAlbumGroup;
    /**
     * True while page 1 shows an album's images rather than the album list; the select-all and
     * back logic branch on it together with the current page.
     */
    private boolean isInAlbum;
    /**
     * Media filter passed to every query and adapter; it is modeUnused when the intent lacks the
     * extra.
     */
    private int mDataType;
    private LottieAnimationView mAnimationView;

    private void initData() {
        mTargetGroup = getIntent().getParcelableExtra("group_entity");
        if (mTargetGroup != null) {
            mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getBucketName()));
        }
        mDataType = getIntent().getIntExtra("data_type", AppConfig.modeUnused);

        // The photo page stays hidden behind the loading animation until onLoadEnded reveals it.
        photoRecyclerview = new GalleryRecyclerView(this);
        photoRecyclerview.setVisibility(View.GONE);
        albumRecyclerview = new GalleryRecyclerView(this);
        // Page order matters: index 0 is the photo grid and index 1 the albums, which every
        // getCurrentItem() == 1 check relies on.
        List<View> views = new ArrayList<>(2);
        views.add(photoRecyclerview);
        views.add(albumRecyclerview);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        ViewListPagerAdapter viewPagerAdapter = new ViewListPagerAdapter(views, titles);
        mMainViewPager.setAdapter(viewPagerAdapter);
        mMainTabTitle.setViewPager(mMainViewPager);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The select-all state depends on which page is showing, so it is recomputed on
                // each page change; the null check covers a callback before the selector, created
                // after this listener, exists.
                if (mPictureSelector != null && mPictureSelector.getSelected() != null) {
                    onSelectSizeChanged(mPictureSelector.getSelected().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mPictureSelector = new SelectionManager();
        // Selection callbacks such as onSelectSizeChanged and onSelectItemChange come back to this
        // activity.
        mPictureSelector.setListener(this);

        mPhotoAdapter = new SelectAdapter(this, photoRecyclerview, mPictureSelector);
        // AppConfig.maxCount sets the number of columns.
        mPhotoLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        // Header rows span the whole grid width
        mPhotoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mPhotoAdapter.isHeaderPosition(position)) {
                    return mPhotoLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        photoRecyclerview.setLayoutManager(mPhotoLayoutManager);
        photoRecyclerview.setAdapter(mPhotoAdapter);
        photoRecyclerview.addItemDecoration(new SpaceItemDecoration(2));
        photoRecyclerview.addItemDecoration(new PickItemDecoration(this, mPhotoAdapter));


        mAlbumGridAdapter = new SelectAlbumAdapter(this, mDataType);
        mAlbumGridLayoutManager = new GridLayoutManager(this, 3);
        mAlbumListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The album page follows the list or grid preference; onBackPressed repeats the same
        // choice when leaving an album.
        if (AppSettings.getInstance().isViewAsList()) {
            albumRecyclerview.setLayoutManager(mAlbumListLayoutManager);
        } else {
            albumRecyclerview.setLayoutManager(mAlbumGridLayoutManager);
        }
        albumRecyclerview.setAdapter(mAlbumGridAdapter);
        // On page 1 fast scroll is shown only while an album's images are listed.
        albumRecyclerview.setFastScrollVisibility(false);

        // These objects are prepared now but attached only when an album is opened, and kept in
        // fields so they can be detached again on back.
        mAlbumImageAdapter = new SelectAdapter(this, albumRecyclerview, mPictureSelector);
        mAlbumPhotoDecoration = new PickItemDecoration(this, mAlbumImageAdapter);
        mPhotoDecoration = new SpaceItemDecoration(2);
        // Album cards get 8 dp of spacing converted to pixels by DensityUtil, against the fixed 2
        // used for the image grids.
        mAlbumDecoration = new SpaceItemDecoration(DensityUtil.dp2px(this, 8));
        albumRecyclerview.addItemDecoration(mAlbumDecoration);
        // A second manager is needed because a LayoutManager can be attached to only one
        // RecyclerView at a time, and mPhotoLayoutManager already belongs to photoRecyclerview.
        mImageLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mImageLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAlbumImageAdapter.isHeaderPosition(position)) {
                    return mImageLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // Runs run on the IO executor; its results come back through onLoadEnded on the UI thread.
        ThreadPools.getIoExecutor().execute(this);
    }

    /**
     * Switches page 1 from the album list to the chosen album's images; called on the UI thread
     * from albumRun.
     */
    private void onLoadAlbumEnded(List<ImageGroupEntity> items) {
        isInAlbum = true;
        // Hidden until the posted runnable below has scrolled it, so the previous scroll position
        // is not shown.
        albumRecyclerview.setVisibility(View.GONE);
        mAlbumImageAdapter.setItems(items);
        // All three decorations are removed before two are re-added, so opening albums repeatedly
        // never stacks duplicates; removing an absent decoration leaves the list unchanged.
        albumRecyclerview.removeItemDecoration(mAlbumDecoration);
        albumRecyclerview.removeItemDecoration(mAlbumPhotoDecoration);
        albumRecyclerview.removeItemDecoration(mPhotoDecoration);
        albumRecyclerview.addItemDecoration(mAlbumPhotoDecoration);
        albumRecyclerview.addItemDecoration(mPhotoDecoration);
        albumRecyclerview.setFastScrollVisibility(true);
        albumRecyclerview.setLayoutManager(mImageLayoutManager);
        albumRecyclerview.setAdapter(mAlbumImageAdapter);
        albumRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                // With AppSettings.getInstance().isAlbumImageSortReverse() the list opens at its last item, otherwise at the top.
                albumRecyclerview.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAlbumImageAdapter.getItemCount() - 1 : 0);
                albumRecyclerview.setVisibility(View.VISIBLE);
            }
        });
        // Re-evaluates select-all against this album's images rather than the album list.
        if (mPictureSelector != null) {
            onSelectSizeChanged(mPictureSelector.getSelected().size());
        }
    }

    /**
     * Fills both pages from run's result on the UI thread.
     */
    private void onLoadEnded(PhotoLoadResult result) {
        mPhotoAdapter.setItems(result.photos);
        mAlbumGridAdapter.setAlbums(result.albums);
        // Posted runnables run in order, so the grid is scrolled before the second one hides the
        // animation and shows it.
        photoRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                // With reverse sort and 120 items this scrolls to position 119, otherwise to 0.
                photoRecyclerview.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mPhotoAdapter.getItemCount() - 1 : 0);
            }
        });

        photoRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                mAnimationView.pauseAnimation();
                mAnimationView.setVisibility(View.GONE);
                photoRecyclerview.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    /**
     * Starts the screen; the extra keys must match those read in initData.
     */
    public static void open(BaseActivity activity, GroupEntity group, int type) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        mSelectAll = findViewById(R.id.image_to_select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.image_to_select_all_bg));
        mSelectAll.setOnClickListener(this);
        mComplete = findViewById(R.id.image_to_complete);
        mComplete.setOnClickListener(this);
        mSelectCount = findViewById(R.id.title_name);
        mMainTabTitle = findViewById(R.id.main_tab_title);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        mMainTabTitle.setTabTextColor(theme.getThemeColor(), theme.getSecondaryTextColor());
        mMainTabTitle.setIndicatorColor(theme.getThemeColor());
        mMainViewPager = findViewById(R.id.main_viewpager);
        mAnimationView = findViewById(R.id.load_anim_view);
        // The loading animation plays until onLoadEnded pauses and hides it.
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        // initData runs last because it uses the views found above, such as mSelectCount and
        // mMainViewPager.
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back from inside an album returns to the album list instead of leaving; anywhere else
        // the activity handles back as usual.
        if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
            isInAlbum = false;
            // Reverses onLoadAlbumEnded: only the 8 dp album spacing stays attached, fast scroll
            // is hidden and the list or grid manager comes back.
            albumRecyclerview.removeItemDecoration(mAlbumPhotoDecoration);
            albumRecyclerview.removeItemDecoration(mPhotoDecoration);
            albumRecyclerview.removeItemDecoration(mAlbumDecoration);
            albumRecyclerview.addItemDecoration(mAlbumDecoration);
            albumRecyclerview.setFastScrollVisibility(false);
            if (AppSettings.getInstance().isViewAsList()) {
                albumRecyclerview.setLayoutManager(mAlbumListLayoutManager);
            } else {
                albumRecyclerview.setLayoutManager(mAlbumGridLayoutManager);
            }
            albumRecyclerview.setAdapter(mAlbumGridAdapter);
            if (mPictureSelector != null && mPictureSelector.getSelected() != null) {
                onSelectSizeChanged(mPictureSelector.getSelected().size());
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();
        } else if (i == R.id.image_to_select_all) {
            // Inside an album the button toggles just that album's images: with 4 of 10 selected
            // it selects all 10, and a second tap passes false for those 10.
            if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
                mPictureSelector.setItemsSelected(mAlbumImageAdapter.getItemsCopy(), !mPictureSelector.containsAllItems(mAlbumImageAdapter.getItemsCopy()));
                mAlbumImageAdapter.notifyCheckChanged();
                return;
            } else if (mMainViewPager.getCurrentItem() == 1 && mPictureSelector.containsAllItems(mAlbumGridAdapter.getSortedAlbums())) {
                mPictureSelector.clearSelection();
            } else if (mMainViewPager.getCurrentItem() == 1 && !mPictureSelector.containsAllItems(mAlbumGridAdapter.getSortedAlbums())) {
                mPictureSelector.setItemsSelected(mAlbumGridAdapter.getSortedAlbums(), true);
            } else if (mPictureSelector.containsAllItems(mPhotoAdapter.getItemsCopy())) {
                mPictureSelector.clearSelection();
            } else {
                mPictureSelector.setItemsSelected(mPhotoAdapter.getItemsCopy(), true);
            }
            mPhotoAdapter.notifyCheckChanged();
        } else if (i == R.id.image_to_complete) {
            // Completing with nothing selected shows a toast and stays on the screen.
            if (mPictureSelector.getSelected().isEmpty()) {
                ToastUtil.showShortToast(this, getString(R.string.selected_picture));
                return;
            }
            // Hands the whole selection, which may include albums picked on page 1, to
            // ImageOperations together with the target album.
            ImageOperations.addToAlbum(this, mPictureSelector.getSelected(), mTargetGroup);
        }
    }

    private void refreshAllSelectState(boolean selected) {
        mSelectAll.setSelected(selected);
    }

    @Override
    public void onSelectItemChange() {
        mPhotoAdapter.notifyCheckChanged();
        mAlbumImageAdapter.notifyCheckChanged();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        // With no selection the title goes back to the add-to prompt over up to two lines, and
        // both action buttons are hidden.
        if (size == 0) {
            mSelectCount.setMaxLines(2);
            mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getBucketName()));
            mSelectAll.setVisibility(View.GONE);
            mComplete.setVisibility(View.GONE);
        } else {
            mSelectCount.setMaxLines(1);
            mSelectCount.setText(getString(R.string.selected_count, size));
            mSelectAll.setVisibility(View.VISIBLE);
            mComplete.setVisibility(View.VISIBLE);
        }
        // The size check runs first as a quick reject: with 5 selected and an album of 12 items, 5
        // >= 12 fails and containsAllItems is not called.
        if (isInAlbum && mMainViewPager.getCurrentItem() == 1) {
            refreshAllSelectState(size >= mAlbumImageAdapter.getDataItemCount() && mPictureSelector.containsAllItems(mAlbumImageAdapter.getItemsCopy()));
        } else if (mMainViewPager.getCurrentItem() == 1) {
            // The null check on getSortedAlbums keeps this branch from failing when no album list
            // is present.
            refreshAllSelectState(mAlbumGridAdapter.getSortedAlbums() != null && size >= mAlbumGridAdapter.getSortedAlbums().size() && mPictureSelector.containsAllItems(mAlbumGridAdapter.getSortedAlbums()));
        } else {
            refreshAllSelectState(size >= mPhotoAdapter.getDataItemCount() && mPictureSelector.containsAllItems(mPhotoAdapter.getItemsCopy()));
        }
        // Both image adapters redraw, so the check marks stay in step whichever page changed the
        // selection.
        mPhotoAdapter.notifyCheckChanged();
        mAlbumImageAdapter.notifyCheckChanged();
    }

    @Override
    public void onSelectStateChanged(boolean open) {
        // Resets the title to the add-to prompt and unchecks select-all, whatever the value of
        // open.
        mSelectCount.setText(getString(R.string.add_photos_to, mTargetGroup.getBucketName()));
        mSelectAll.setSelected(false);
    }

    /**
     * Loads the album's images off the UI thread; the group is handed over through mAlbumGroup,
     * which albumRun reads when it starts.
     */
    public void openAlbum(GroupEntity group) {
        this.mAlbumGroup = group;
        ThreadPools.getIoExecutor().execute(albumRun);
    }

    /**
     * Queries on the IO thread, then posts the list to onLoadAlbumEnded, because views may only be
     * changed on the UI thread.
     */
    private final Runnable albumRun = new Runnable() {
        @Override
        public void run() {
            final List<ImageGroupEntity> list = DBManager.getInstance().queryGroupImages(mAlbumGroup, mDataType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadAlbumEnded(list);
                }
            });
        }
    };

    /**
     * Background load started from initData: fetches the items outside the target bucket and the
     * album list, filters the albums, and posts both to onLoadEnded.
     */
    @Override
    public void run() {
        final PhotoLoadResult result = new PhotoLoadResult();
        result.photos = DBManager.getInstance().getImagesExcludingBucket(mTargetGroup.getBucketId(), mDataType);
        result.albums = GalleryGroupUtils.getGroupsWithoutLocation(AddSelectPictureActivity.this, mDataType);
        // In the photos-only data mode the videos album (id 3) is dropped.
        CollectionUtil.removeIf(result.albums, groupEntity -> mDataType == AppConfig.modeNone && ((GroupEntity) groupEntity).getId() == GroupEntity.VIDEO_ID);

        // The target album itself is not offered as a source
        int index = -1;
        // Albums are matched by album path, and only the first match is removed.
        for (int i = 0; i < result.albums.size(); i++) {
            if (result.albums.get(i).getAlbumPath().equals(mTargetGroup.getAlbumPath())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            result.albums.remove(index);
        }
        // Views may only be changed on the UI thread, so the result is handed back there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(result);
            }
        });
    }

    /**
     * Carries run's two query results from the IO thread to onLoadEnded.
     */
    static class PhotoLoadResult {
        List<GroupEntity> albums;
        /**
         * Left as a raw List and passed straight to SelectAdapter.setItems.
         */
        List photos;
    }
}
