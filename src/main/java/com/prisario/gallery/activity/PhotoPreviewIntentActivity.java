/*
 * Opens one image or video passed as the intent's data Uri and pages through it with the rest of
 * its bucket. initData hands the activity itself to the IO executor; run() resolves the Uri, makes
 * sure it is in the database, loads the bucket's images and finds the opened item's index in
 * mCurrentPosition, then posts onLoadEnded to the UI thread to fill mImageList and the pager.
 * mImageList and mCurrentPosition are shared by the page callback, the bottom and popup menu
 * actions and the bus handler. The top and bottom bars hide again 5 seconds after the last touch.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtil;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;

import java.util.ArrayList;
import java.util.List;

import app.camera.AdManager;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.GalleryMenuItems;
import gallery.menu.MoreMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.RotateMenu;

import app.gallery.util2.DateRanges;
import app.gallery.util2.ViewHelper;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.AppSettings;
import app.gallery.util2.AppConfig;

import task.ThreadPools;
import event.DataChangeEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own popup-menu listener and as the Runnable that loads data off the UI thread.
 */
public class PhotoPreviewIntentActivity extends BasePreviewActivity implements BaseTitleMenu.PopupListener, Runnable {

    private ViewPager2 mViewPager;
    private PhotoPreviewAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so later removals show after
     * notifyDataSetChanged.
     */
    private final ArrayList<ImageEntity> mImageList = new ArrayList<>();
    /**
     * Written once by run() on the IO thread, then kept in step by the page callback and
     * parseCurrentImageEntity.
     */
    private int mCurrentPosition = 0;
    private ViewGroup mActionBarLayout;
    private ViewGroup mBottomBarLayout;
    /**
     * Holds the most recently shown popup, whether the more menu or the rotate submenu, so
     * touch-down and the back key can dismiss it.
     */
    private BaseTitleMenu baseTitleMenu;
    private TextView mTime;
    private TextView mAddr;
    private ViewGroup mInfoLayout;
    private Uri data;

    /**
     * Posted by startHideViewRunnable; it only acts while the top bar is visible, so it can hide
     * the bars but never show them.
     */
    private final Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            // 隐藏view
            if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                changeViewShowHide();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    /**
     * The back and share buttons both route through onStartClick for its fast-click guard.
     * initData runs last so every view is bound before loading starts.
     */
    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        ActivityStyleUtil.applyNotchMode(this);
        StatusBarUtils.applyStatusBarStyle(this, false);
        hideNavigationBar();
        AdManager.handleIntent(getIntent());
        findViewById(R.id.imagePager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        findViewById(R.id.app_wall_layout).setVisibility(View.GONE);
        findViewById(R.id.imagePager_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        mViewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSwipeDown() {
                finish();
            }

            @Override
            public void onSwipeUp() {
                // parseCurrentImageEntity calls get(0) as a fallback and would throw on an empty
                // list.
                if (mImageList.size() == 0) {
                    return;
                }
                ImageEntity entity = parseCurrentImageEntity();
                if (!TextUtils.isEmpty(entity.getBucketName())) {
                    DetailPreviewActivity.openDetailActivity(PhotoPreviewIntentActivity.this, entity);
                }
            }
        });
        mActionBarLayout = findViewById(R.id.preview_top_layout);
        mBottomBarLayout = findViewById(R.id.bottombar_layout);
        findViewById(R.id.imagePager_collection).setVisibility(View.GONE);
        mInfoLayout = findViewById(R.id.preview_info);
        mTime = findViewById(R.id.preview_time);
        // Time and address views are made visible only when their setting is on; otherwise they
        // keep the layout's visibility.
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /**
     * Bars are hidden when they are showing, or whenever operations are not allowed, so a list
     * without a bucket never shows its bars. Showing them hides the info overlay and restarts the
     * 5 second hide timer.
     */
    public void changeViewShowHide() {
        // 隐藏或显示view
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

    /**
     * The navigation bar is hidden again after each focus change.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavigationBar();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a Uri there is nothing to load, so the activity ends with a toast; otherwise
        // run() does the loading on an IO thread.
        data = getIntent().getData();
        if (data == null) {
            ToastUtil.showShortToast(this, R.string.open_failed);
            AndroidUtil.end(this);
            return;
        }
        ThreadPools.getIoExecutor().execute(this);
    }

    /**
     * 显示大图
     */
    private void onLoadEnded(List<ImageEntity> imageEntities) {
        // Runs on the UI thread. The start page is the index found in run(); it is set before the
        // page callback is registered.
        mImageList.clear();
        mImageList.addAll(imageEntities);
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // Sets the bars for the loaded list; when operations are not allowed they end hidden and
        // the info overlay is shown.
        changeViewShowHide();
        changePageShowInfo();
        if (!checkImageCanOperation()) {
            findViewById(R.id.imagePager_more).setVisibility(View.GONE);
        }
    }

    /**
     * 切换页面展示信息
     */
    private void changePageShowInfo() {
        // Guards the empty list and a negative position.
        if (mImageList.size() == 0 || mCurrentPosition <= -1) {
            return;
        }
        ImageEntity entity = parseCurrentImageEntity();
        // A zero date is treated as unknown, and both texts are cleared so the previous page's
        // values do not linger.
        if (entity.getDateTaken() != 0) {
            mTime.setText(DateRanges.formatYmd(entity.getDateTaken()));
        } else {
            mTime.setText("");
        }
        if (!TextUtils.isEmpty(entity.getShortAddress())) {
            mAddr.setText(entity.getShortAddress());
        } else {
            mAddr.setText("");
        }
        ((ImageView) mBottomBarLayout.findViewById(R.id.preview_cut_icon)).setImageResource(entity.isImage() ? R.drawable.vector_preview_crop : R.drawable.vector_video_cut);
        ((TextView) mBottomBarLayout.findViewById(R.id.preview_cut_text)).setText(entity.isImage() ? R.string.p_crop : R.string.video_cut);
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Throttled by ViewHelper.isFastClick. The back id finishes the activity; any other id goes to
     * onBottomClick.
     */
    public void onStartClick(View v) {
        if (ViewHelper.isFastClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.imagePager_back) {
            onBackPressed();
            return;
        } else {
            onBottomClick(v);
        }
    }

    /**
     * Reads the pager's current item, clamps it into [0, size-1] and stores it back. For example,
     * size 3 with item 5 becomes 2. Requires a non-empty list: with none the bound becomes -1 and
     * get(0) throws.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down while a popup is open only closes the popup and is consumed, so it does not
        // reach the pager.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
                && baseTitleMenu != null
                && baseTitleMenu.isShowing()
        ) {
            baseTitleMenu.onDismiss();
            return true;
        }
        // Every other touch pushes the auto-hide back another 5 seconds.
        startHideViewRunnable();
        // Exceptions from normal dispatch are printed and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 底部菜单
     */
    private void onBottomClick(View v) {
        // The check covers every bottom action, so items without a bucket only show a toast.
        if (!checkImageCanOperation()) {
            ToastUtil.showShortToast(this, R.string.can_not_operation);
            return;
        }
        ImageEntity currentImage = parseCurrentImageEntity();
        int i = v.getId();
        if (i == R.id.imagePager_more) {
            // The activity is passed as the listener, so the menu's items come from
            // getMainPopupItem and taps come back to onMenuItemClick.
            this.baseTitleMenu = new MoreMenu(this, this);
            this.baseTitleMenu.show(v);
        } else if (i == R.id.imagePager_edit) {
            ImageOperations.editVideo(PhotoPreviewIntentActivity.this, currentImage);
        } else if (i == R.id.imagePager_share) {
            ImageOperations.shareImage(this, currentImage);
        } else if (i == R.id.imagePager_delete) {
            // deleteImages takes a list, so the current item is wrapped in a one-element list.
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(currentImage);
            ImageOperations.deleteImages(this, entities, null);
        } else if (i == R.id.preview_cut) {
            // The same button crops images and cuts videos.
            if (currentImage.isImage()) {
                ImageOperations.editImage(PhotoPreviewIntentActivity.this, currentImage);
            } else {
                ImageOperations.cutVideo(PhotoPreviewIntentActivity.this, currentImage);
            }
        }
    }

    /**
     * The whole list is judged by its first item. Operations are allowed only when that item has a
     * non-zero bucket id.
     */
    private boolean checkImageCanOperation() {
        return mImageList != null && mImageList.size() != 0
                && mImageList.get(0).getBucketId() != 0;
    }

    protected void onDestroy() {
        // Removes any pending hide so it cannot run after destroy. The null check covers a destroy
        // that happens before bindView.
        if (null != mActionBarLayout) {
            mActionBarLayout.removeCallbacks(hideViewRunnable);
        }
        super.onDestroy();
    }

    private void startHideViewRunnable() {
        // 用于隐藏view
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mActionBarLayout.postDelayed(hideViewRunnable, 5000);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a popup open, back closes the popup instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && baseTitleMenu != null
                && baseTitleMenu.isShowing()
        ) {
            baseTitleMenu.onDismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View popup) {
        if (item.getTitleRes() == R.string.main_rotate) {
            // Replacing baseTitleMenu with the rotate submenu lets touch and back dismiss the
            // submenu.
            this.baseTitleMenu = new RotateMenu(this, this);
            this.baseTitleMenu.show(popup);
        } else if (item.getTitleRes() == R.string.rotate_left) {
            // Left is -90 degrees, right is +90 and the last option turns the item by 180 degrees.
            performRotateWithAnimation(parseCurrentImageEntity(), -90);
        } else if (item.getTitleRes() == R.string.rotate_right) {
            performRotateWithAnimation(parseCurrentImageEntity(), 90);
        } else if (item.getTitleRes() == R.string.rotate_180) {
            performRotateWithAnimation(parseCurrentImageEntity(), 180);
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageOperations.setAs(PhotoPreviewIntentActivity.this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.print) {
            ImageOperations.print(PhotoPreviewIntentActivity.this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.open_with) {
            ImageOperations.openWith(this, parseCurrentImageEntity());
        }
    }

    private void performRotateWithAnimation(ImageEntity entity, int degrees) {
        // When the current page has a decoded, visible ScaleImageView, the rotation is animated in
        // place. The file is rotated either way.
        if (mViewPager != null && mViewPager.getChildCount() > 0) {
            // ViewPager2's first child is its inner RecyclerView. The holder is looked up by
            // adapter position and is null when that page is not bound.
            RecyclerView.ViewHolder holder = ((RecyclerView) mViewPager.getChildAt(0)).findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder instanceof PhotoPreviewAdapter.PreviewHolder) {
                ScaleImageView imageView = ((PhotoPreviewAdapter.PreviewHolder) holder).mImageView;
                if (imageView != null && imageView.getVisibility() == View.VISIBLE && imageView.isReady()) {
                    imageView.rotate(degrees);
                }
            }
        }
        // The stored image is rotated even when there is no view to animate.
        ImageOperations.rotateImage(entity, degrees);
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // Supplies the items of the rotate submenu.
        return GalleryMenuItems.getRotateItems();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // Images get rotate, set-as and print before open-with; videos get open-with only.
        List<PopupMenuItem> items = new ArrayList<>();
        if (parseCurrentImageEntity().isImage()) {
            items.add(PopupMenuItem.ofChecked(R.string.main_rotate));
            items.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
            items.add(PopupMenuItem.ofTitleRes(R.string.print));
        }
        items.add(PopupMenuItem.ofTitleRes(R.string.open_with));
        return items;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Type 3 has the adapter re-apply rotation to the current page.
        if (event.type == 3) {
            mAdapter.refreshRotation(mViewPager, mCurrentPosition);
        } else if (event.type == 8) {
            // Only the current item is removed, assuming the delete event refers to it. The
            // position then moves one back; deleting item 0 keeps 0, the new first item.
            mImageList.remove(mCurrentPosition);
            mCurrentPosition = Math.max(mCurrentPosition - 1, 0);
            // The activity ends before the pager is touched once the last item is gone.
            if (mImageList.size() == 0) {
                AndroidUtil.end(PhotoPreviewIntentActivity.this);
                return;
            }
            mViewPager.setCurrentItem(mCurrentPosition, false);
            mAdapter.notifyDataSetChanged();
            changePageShowInfo();
        }
    }

    @Override
    public void run() {
        List<ImageEntity> imageEntities = new ArrayList<>();
        ImageEntity entity = GalleryGroupUtils.getImageFromUri(this, data);
        if (entity == null) {
            entity = new ImageEntity();
            entity.setPath(data.toString());
            entity.setMediaType(1);
            imageEntities.add(entity);
        } else {
            // The opened item is inserted when its path is not stored yet, so the bucket query can
            // return it.
            if (DBManager.getInstance().findImageByPath(entity.getData()) == null) {
                DBManager.getInstance().insertImage(entity);
            }
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setBucketId(entity.getBucketId());
            imageEntities.addAll(DBManager.getInstance().getGroupImages(groupEntity, AppConfig.modeUnused));
            // Written here and read by onLoadEnded, which runs later through runOnUiThread.
            mCurrentPosition = findCurrentIndex(entity, imageEntities);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(imageEntities);
            }
        });
    }

    private int findCurrentIndex(ImageEntity entity, List<ImageEntity> imageEntities) {
        // Linear search matching getData() values; when the item is not found the first page, 0,
        // is used.
        for (int i = 0; i < imageEntities.size(); ++i) {
            if (imageEntities.get(i).getData().equals(entity.getData())) {
                return i;
            }
        }
        return 0;
    }
}
