/*
 * Opens an image handed over by another app through the intent URI and shows it in a swipeable
 * pager. initData checks the URI and hands run() to a ThreadPool worker, which resolves the URI to
 * an album entry, loads that entry's whole bucket from ImageRepository and picks the matching
 * start position. onLoadEnded then builds the adapter on the UI thread. Action and bottom bars
 * swap places with the info strip and hide themselves five seconds after the last touch. Menu and
 * bottom actions all work on the entity under the pager, and bus events either redraw the pages or
 * remove one.
 */
package com.prisario.camerapro.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.Subscribe;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import event.DataChangeEvent;
import com.prisario.camerapro.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import app.gallery.util2.ViewHelper;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.DateRanges;
import com.prisario.camerapro.gallery.view.SlideUpLayout;
import gallery.menu.BaseTitleMenu;
import gallery.menu.RotateMenu;
import com.prisario.gallery.activity.DetailPreviewActivity;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.PopupMenuItems;
import app.camera.AdManager;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * 由外部打开的预览图片界面
 *
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener,
        Runnable {
    /**
     * Content URI from the launching intent; read by run() on the worker thread.
     */
    private Uri data;
    /**
     * The same instance is passed to the adapter in onLoadEnded and is shrunk in onDataChange.
     */
    private final ArrayList<ImageEntity> mImageList = new ArrayList<>();
    private ViewPager2 mViewPager;
    private ViewGroup mActionBarLayout;
    private ViewGroup mBottomBarLayout;
    private ViewGroup mInfoLayout;
    private TextView mTime;
    private TextView mAddr;
    private PhotoPreviewAdapter mAdapter;
    /**
     * Start index chosen by run(), afterwards kept in step with the selected page.
     */
    private int mCurrentPosition = 0;

    /**
     * Posted with a delay on the action bar; hides the bars only if they are still showing when it
     * fires.
     */
    private final Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                changeViewShowHide();
            }
        }
    };

    /**
     * Refreshes the date line, the address line and the cut button for the current page; does
     * nothing while the list is empty.
     */
    private void changePageShowInfo() {
        if (mImageList.size() == 0) {
            return;
        }
        if (mCurrentPosition > -1) {
            ImageEntity imageEntity = parseCurrentImageEntity();
            // A date of 0 is treated as unknown and shown as blank.
            if (imageEntity.getDateTaken() != 0) {
                mTime.setText(DateRanges.formatYmd(imageEntity.getDateTaken()));
            } else {
                mTime.setText("");
            }
            if (!TextUtils.isEmpty(imageEntity.getAddress())) {
                mAddr.setText(imageEntity.getAddress());
            } else {
                mAddr.setText("");
            }
            // The cut button shows only for entries that are not images.
            mBottomBarLayout.findViewById(R.id.preview_cut).setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Operations need a loaded list whose first entry has a nonzero bucket id; an entry built
     * straight from the URI in run() gets no bucket id set there.
     */
    private boolean checkImageCanOperation() {
        return mImageList != null && mImageList.size() != 0 && mImageList.get(0).getBucketId() != 0;
    }

    /**
     * Matches by path, not by object; when no path matches, the pager starts at 0.
     */
    private int findCurrentIndex(ImageEntity imageEntity, List<ImageEntity> images) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath().equals(imageEntity.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Without a URI there is nothing to show, so the activity ends after a toast; otherwise
     * loading continues off the UI thread in run().
     */
    private void initData() {
        data = getIntent().getData();
        if (data == null) {
            ToastUtil.show(this, R.string.open_failed);
            AndroidUtil.end(this);
        } else {
            ThreadPool.getInstance().execute(this);
        }
    }

    /**
     * Handles the more, edit, share and delete buttons; all of them refuse with a toast when
     * checkImageCanOperation fails.
     */
    private void onBottomClick(View v) {
        if (!checkImageCanOperation()) {
            ToastUtil.show(this, R.string.can_not_operation);
            return;
        }
        ImageEntity entity = parseCurrentImageEntity();
        int id = v.getId();
        if (id == R.id.imagePager_more) {
            new MainPopupMenu(this, this).show(v);
        } else if (id == R.id.imagePager_edit) {
            ImageOperations.editImage(this, entity);
        } else if (id == R.id.imagePager_share) {
            ImageOperations.shareImage(this, entity);
        } else if (id == R.id.imagePager_delete) {
            // Delete takes a list, so the single current entity is wrapped in one.
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entity);
            ImageOperations.deleteImages(this, list, null);
        }
    }

    /**
     * 已经加载完成
     */
    private void onLoadEnded(final List<ImageEntity> images) {
        // Runs on the UI thread after run(); copies the results into the member list before the
        // adapter is built over it.
        mImageList.clear();
        mImageList.addAll(images);
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        // Jumps without animation to the index found by run().
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // Toggles the bars once after loading; when operations are not possible,
        // changeViewShowHide always hides them instead.
        changeViewShowHide();
        changePageShowInfo();
        // Entries outside the album also lose the menu and detail buttons.
        if (!checkImageCanOperation()) {
            findViewById(R.id.imagePager_more).setVisibility(View.GONE);
            findViewById(R.id.detail_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the pager's page, clamps it into the list and stores it back in mCurrentPosition.
     * Example: page 5 with 3 entries gives index 2. The list must not be empty, as even the
     * fallback reads index 0.
     */
    private ImageEntity parseCurrentImageEntity() {
        mCurrentPosition = mViewPager.getCurrentItem();
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        } else if (mCurrentPosition >= mImageList.size()) {
            mCurrentPosition = mImageList.size() - 1;
        }
        if (mCurrentPosition >= 0 && mCurrentPosition < mImageList.size()) {
            return mImageList.get(mCurrentPosition);
        }
        return mImageList.get(0);
    }

    /**
     * Cancels any pending hide first so only one is queued, then schedules it 5000 ms out; each
     * call restarts the countdown.
     */
    private void startHideViewRunnable() {
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mActionBarLayout.postDelayed(hideViewRunnable, 5000);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        ActivityStyleUtil.applyNotchMode(this);
        StatusBarUtils.applyStatusBarStyle(this, false);
        AdManager.handleIntent(getIntent());
        findViewById(R.id.imagePager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        findViewById(R.id.detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        mViewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSlideUp() {
                // Sliding up opens details only for entries that have a bucket name.
                if (mImageList.isEmpty()) {
                    return;
                }
                ImageEntity entity = parseCurrentImageEntity();
                if (!TextUtils.isEmpty(entity.getBucketName())) {
                    DetailPreviewActivity.openDetailActivity(PhotoPreviewIntentActivity.this, entity);
                }
            }
        });
        mActionBarLayout = findViewById(R.id.actionbar_layout);
        mBottomBarLayout = findViewById(R.id.bottombar_layotu);
        findViewById(R.id.imagePager_collection).setVisibility(View.GONE);
        mInfoLayout = findViewById(R.id.preview_info);
        mTime = findViewById(R.id.preview_time);
        // The time and address lines stay as the layout has them unless the settings turn them on.
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }
        // Runs last because the load it starts ends in onLoadEnded, which uses the views bound
        // above.
        initData();
    }

    /**
     * Switches between two states: bars shown on a normal screen, or bars hidden with full screen
     * and the info strip. Showing the bars also arms the auto-hide timer.
     */
    public void changeViewShowHide() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE || !checkImageCanOperation()) {
            mActionBarLayout.setVisibility(View.GONE);
            mBottomBarLayout.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            hideStatusBar();
        } else {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mBottomBarLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            startHideViewRunnable();
            showStatusBar();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the five-second hide countdown. Exceptions thrown while dispatching
        // are printed and the event is reported as not handled.
        startHideViewRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // Rotate choices offered in the submenu behind the main_rotate item.
        return PopupMenuItems.getRotateItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    /**
     * Only images get the rotate, set-as and print entries; other entries yield an empty list.
     */
    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        ImageEntity entity = parseCurrentImageEntity();
        if (entity.isImage()) {
            list.add(PopupMenuItem.ofChecked(R.string.main_rotate));
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
            list.add(PopupMenuItem.ofTitleRes(R.string.print));
        }
        return list;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Event type 3 only redraws the pages.
        if (event.type == 3) {
            mAdapter.notifyDataSetChanged();
        }
        // Event type 8 drops the entry at mCurrentPosition and steps back one: with 4 entries at
        // position 2, entry 2 goes and the pager is set to 1. From position 0 the value stays 0
        // and the pager shows the new first entry. When the last entry goes, the activity ends.
        if (event.type == 8) {
            mImageList.remove(mCurrentPosition);
            mCurrentPosition = Math.max(mCurrentPosition - 1, 0);
            if (mImageList.size() == 0) {
                AndroidUtil.end(this);
            } else {
                if (mCurrentPosition >= 0) {
                    mViewPager.setCurrentItem(mCurrentPosition, false);
                }
                mAdapter.notifyDataSetChanged();
                changePageShowInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide so it cannot run after the activity is destroyed.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        super.onDestroy();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View clickView) {
        // main_rotate opens the rotate submenu; rotate_left, rotate_right and rotate_180 pass 270,
        // 90 and 180 for the current entity.
        if (item.getTitleRes() == R.string.main_rotate) {
            new RotateMenu(this, this).show(clickView);
        } else if (item.getTitleRes() == R.string.rotate_left) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 270);
        } else if (item.getTitleRes() == R.string.rotate_right) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 90);
        } else if (item.getTitleRes() == R.string.rotate_180) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 180);
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageOperations.setAs(this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.print) {
            ImageOperations.print(this, parseCurrentImageEntity());
        }
    }

    public void onStartClick(View v) {
        // Rapid repeat taps are ignored.
        if (ViewHelper.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.imagePager_back) {
            onBackPressed();
        } else if (id == R.id.detail_btn) {
            if (!mImageList.isEmpty()) {
                DetailPreviewActivity.openDetailActivity(this, parseCurrentImageEntity());
            }
        } else {
            // Every other id goes through onBottomClick and its operation check.
            onBottomClick(v);
        }
    }

    /**
     * Runs on a ThreadPool worker. A URI that GalleryGroupUtils cannot resolve becomes a single
     * entity whose path is the URI string. A resolved entry is added to the database when its path
     * is not there yet, and its whole bucket is listed so the user can swipe to neighbouring images.
     */
    @Override
    public void run() {
        final List<ImageEntity> images = new ArrayList<>();
        ImageEntity mediaEntity = GalleryGroupUtils.getImageFromUri(this, data);
        if (mediaEntity == null) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPath(data.toString());
            imageEntity.setMediaType(1);
            images.add(imageEntity);
        } else {
            if (DBManager.getInstance().findImageByPath(mediaEntity.getPath()) == null) {
                DBManager.getInstance().insertImage(mediaEntity);
            }
            GroupEntity group = new GroupEntity();
            group.setBucketId(mediaEntity.getBucketId());
            images.addAll(DBManager.getInstance().getGroupImages(group, AppConfig.modeUnused));
            mCurrentPosition = findCurrentIndex(mediaEntity, images);
        }
        // Views may only be touched on the UI thread, so the results go to onLoadEnded there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(images);
            }
        });
    }
}
