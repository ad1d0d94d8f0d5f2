/*
 * Shows trash images full-screen in a ViewPager2, one page per entry, with either a restore/delete
 * popup menu or, when a SelectionManager was passed in, a selection toggle. The two static openers
 * put the image list and the selector into ObjectStore under fixed keys and pass the start image
 * as an intent extra. initData reads them back, picks the start page and wires page changes to
 * changePageShowInfo, which refreshes the date, address and selection state. In plain preview mode
 * the action bar hides itself five seconds after the last touch or focus gain, trading places with
 * the info layout. Two DataChangeEvent types remove the current page, and the activity closes once
 * the list is empty.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.StatusBarUtils;

import app.gallery.util.SelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;

import event.DataChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class PhotoPreviewTrashActivity extends BasePreviewActivity implements BaseTitleMenu.PopupListener {

    private ViewPager2 mViewPager;
    /**
     * initData replaces this with the list from ObjectStore; onDataChange removes from it and then
     * notifies the adapter.
     */
    private ArrayList<ImageEntity> mImageList = new ArrayList<>();
    private PhotoPreviewAdapter mAdapter;
    /**
     * Index of the shown page; it is -1 when the intent's image is not found in the list, until a
     * page is selected.
     */
    private int mCurrentPosition;
    private ViewGroup mActionBarLayout;
    /**
     * ObjectStore key under which both openers store the image list and initData reads it back.
     */
    private static final String DATA = "preview_data";
    /**
     * ObjectStore key for the selector; openPreviewActivity stores null here, so a non-null value
     * read back means select mode.
     */
    private static final String PICTURE_SELECTOR = "picture_selector";
    /**
     * Intent extra carrying the entity whose page is shown first.
     */
    private static final String POSITION_IMAGE = "preview_position";
    private TextView mTime;
    private TextView mAddr;
    private ImageView mSelectView;
    private ViewGroup mInfoLayout;
    /**
     * Non-null only via openSelectActivity; it stops showView/hideView from toggling the bars,
     * hides the menu button and shows the select toggle.
     */
    private SelectionManager mPictureSelector;
    /**
     * Posted on the action bar with a 5000 ms delay; it hides the bars only if they are still
     * visible when it fires.
     */
    private final Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                hideView();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        ActivityStyleUtil.applyNotchMode(this);
        StatusBarUtils.applyStatusBarStyle(this,false);
        // Also called on every focus change, because the navigation bar can come back while the
        // window lacks focus.
        hideNavigationBar();
        mViewPager = findViewById(R.id.preview_view_pager);
        mActionBarLayout = findViewById(R.id.actionbar_layout);
        // The bottom bar, collection button and app wall of the shared preview layout have no use
        // on this screen.
        findViewById(R.id.bottombar_layout).setVisibility(View.GONE);
        findViewById(R.id.imagePager_collection).setVisibility(View.GONE);
        mInfoLayout = findViewById(R.id.preview_info);
        mSelectView = findViewById(R.id.select_image);
        mTime = findViewById(R.id.preview_time);
        // Time and address views are made visible only when the settings allow; otherwise they
        // keep the layout's visibility.
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.imagePager_back).setOnClickListener(this::onStartClick);
        findViewById(R.id.imagePager_more).setOnClickListener(this::onStartClick);
        findViewById(R.id.app_wall_layout).setVisibility(View.GONE);
        // The share button is reused as the menu button: its icon is swapped and onStartClick
        // opens the restore/delete popup from it.
        ImageView menuView = findViewById(R.id.imagePager_share);
        menuView.setImageResource(R.drawable.vector_preview_menu);
        menuView.setOnClickListener(this::onStartClick);
        // Runs last because it uses the views looked up above.
        initData();
    }

    private void initData() {
        // With no list stored, the activity ends at once; the rest of initData would fail on a
        // null list.
        mImageList = (ArrayList<ImageEntity>) ObjectStore.get(DATA, false);
        if (mImageList == null) {
            AndroidUtil.end(this);
            return;
        }
        mPictureSelector = (SelectionManager) ObjectStore.get(PICTURE_SELECTOR, false);
        ImageEntity entity = getIntent().getParcelableExtra(POSITION_IMAGE);
        // With no start image and reverse sort, the last page is shown first; with no start image
        // otherwise, the position stays 0. Example: 12 images, reverse sort, no extra gives page
        // 11.
        if (AppSettings.getInstance().isAlbumImageSortReverse() && entity == null) {
            mCurrentPosition = mImageList.size() - 1;
        } else if (entity != null) {
            // indexOf relies on ImageEntity's equals and yields -1 on a miss, which
            // changePageShowInfo guards against.
            mCurrentPosition = mImageList.indexOf(entity);
        }
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // Registered after the first setCurrentItem, so the explicit changePageShowInfo call at
        // the end of initData fills in the start page.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // Select mode keeps the bar visible for good, because showView and hideView return early.
        if (mPictureSelector != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.imagePager_share).setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            showView();
        }
        changePageShowInfo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gain restarts the hide countdown; focus loss cancels it, so the bars do not vanish
        // while another window is in front.
        if (hasFocus) {
            startHideViewRunnable();
        } else {
            mActionBarLayout.removeCallbacks(hideViewRunnable);
        }
        hideNavigationBar();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide so the runnable cannot touch views after destruction.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        super.onDestroy();
    }

    private void startHideViewRunnable() {
        // Removing first keeps at most one pending hide, so each call restarts the full 5 s
        // countdown.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mActionBarLayout.postDelayed(hideViewRunnable, 5000);
    }

    /**
     * Falls back to index 0 when the pager is missing, reports a negative item, or points past the
     * end after a removal shrank the list. It needs a non-empty list.
     */
    private ImageEntity parseCurrentImageEntity() {
        int index;
        if (mViewPager != null && mViewPager.getCurrentItem() >= 0) {
            index = mViewPager.getCurrentItem();
        } else {
            index = 0;
        }
        return index < mImageList.size() ? mImageList.get(index) : mImageList.get(0);
    }

    public void onStartClick(View view) {
        // Drops clicks that ViewHelper.isFastClick reports as too close to the previous one.
        if (ViewHelper.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.imagePager_back) {
            onBackPressed();
        } else if (view.getId() == R.id.imagePager_share) {
            if (mPictureSelector == null) {
                // The popup opens only in preview mode and only while the bars are visible.
                if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                    new MainPopupMenu(this, this).show(view);
                }
            }
        } else if (view.getId() == R.id.select_image) {
            if (mPictureSelector != null) {
                // Passes the toggled state, the inverse of the view's current state, to the
                // selector; the view is then flipped to match.
                mPictureSelector.setItemSelectedAndNotify(parseCurrentImageEntity(), !mSelectView.isSelected());
            }
            mSelectView.setSelected(!mSelectView.isSelected());
        }
    }

    private void changePageShowInfo() {
        // Guards the -1 position left by indexOf missing the entity.
        if (mImageList.size() == 0 || mCurrentPosition <= -1) {
            return;
        }
        ImageEntity entity = parseCurrentImageEntity();
        // A zero date is treated as unknown and shown blank. Clearing the text also stops a
        // previous page's date from staying on screen.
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
        if (mPictureSelector != null) {
            // Re-syncs the toggle with the selector on every page change, because one view serves
            // all pages.
            mSelectView.setSelected(mPictureSelector.isSelected(entity));
        }
    }

    private void showView() {
        if (mPictureSelector != null) {
            return;
        }
        // The action bar and the info layout alternate: the info layout shows only while the bars
        // are hidden.
        mActionBarLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setVisibility(View.GONE);
        startHideViewRunnable();
        showStatusBar();
    }

    private void hideView() {
        if (mPictureSelector != null) {
            return;
        }
        mActionBarLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);
        hideStatusBar();
    }

    public boolean isNavigationHide() {
        return true;
    }

    public void changeViewShowHide() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            // Hiding is skipped without window focus, for example while the popup menu is open;
            // showing is always allowed.
            if (hasWindowFocus()) {
                hideView();
            }
        } else {
            showView();
        }

    }

    /**
     * Swallows exceptions thrown while dispatching the touch event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the hide countdown, so the bars stay up while the user is
        // interacting.
        startHideViewRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Only these two event types remove the shown image; all others are ignored.
        if (event.type != 8 && event.type != 10) {
            return;
        }
        // Removes the entry under the pager's current item, not mCurrentPosition.
        mImageList.remove(mViewPager.getCurrentItem());
        // Stepping back one keeps the index valid when the last entry was removed; at index 0 it
        // stays 0, so the info shows the entry that moved into the first page.
        mCurrentPosition = Math.max(mCurrentPosition - 1, 0);
        if (mImageList.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        // Position 0 is left to the pager, which settles on a valid page itself after
        // notifyDataSetChanged.
        if (mCurrentPosition > 0) {
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
        mAdapter.notifyDataSetChanged();
        // The list is known to be non-empty here, so parseCurrentImageEntity has an entry to
        // return.
        changePageShowInfo();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // onMenuItemClick tells the two entries apart by title resource.
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.main_restore));
        list.add(PopupMenuItem.ofTitleRes(R.string.permanently_delete));

        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Acts only on the shown image, wrapped in a one-element list for the ImageOperations
        // calls.
        List<ImageEntity> imageList = new ArrayList<>(1);
        imageList.add(parseCurrentImageEntity());
        if (item.getTitleRes() == R.string.main_restore) {
            ImageOperations.restoreFromTrash(this, imageList, null);
        } else if (item.getTitleRes() == R.string.permanently_delete) {
            ImageOperations.deleteWithDialog(this, imageList, null);
        }
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    public static void openPreviewActivity(BaseGalleryActivity context, List<ImageEntity> images, int position) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        // Stores a copy, so removals done by onDataChange do not change the caller's list.
        ObjectStore.put(DATA, new ArrayList<>(images));
        ObjectStore.put(PICTURE_SELECTOR, null);
        // position must be a valid index into images, or get throws before the activity starts.
        ImageEntity entity = images.get(position);
        intent.putExtra(POSITION_IMAGE, entity);
        context.startActivity(intent);
    }

    public static void openSelectActivity(Context context, List<ImageEntity> images, SelectionManager pictureSelector, int position) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        ObjectStore.put(DATA, images);
        // A non-null selector switches the screen into select mode.
        ObjectStore.put(PICTURE_SELECTOR, pictureSelector);
        ImageEntity entity = images.get(position);
        intent.putExtra(POSITION_IMAGE, entity);
        context.startActivity(intent);
    }
}
