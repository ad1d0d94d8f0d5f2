/*
 * Full-screen pager over a list of trashed images, handed in through DataHolder by
 * openPreviewActivity or openSelectActivity, with the starting entity passed in the intent.
 * Without a SelectionManager it runs in preview mode: the bars auto-hide after five seconds and the
 * menu offers restore and permanent delete for the current page. With a selector it runs in select
 * mode: the bar stays up, the menu button is hidden and a select view toggles the current entry in
 * the selector. Bus events of type 8 or 10 remove the current page and end the activity once none
 * remain.
 */
package com.prisario.camerapro.gallery.activity;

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

import org.greenrobot.eventbus.Subscribe;

import app.gallery.util.SelectionManager;
import event.DataChangeEvent;
import com.prisario.camerapro.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.gallery.util2.ViewHelper;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.DateRanges;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.mirezo.library.AndroidUtil;
import com.lb.library.DataHolder;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ActivityStyleUtil;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * 图片预览的界面
 *
 */
public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener {
    /**
     * DataHolder keys and the intent extra name, shared by the static openers and initData.
     */
    private static final String POSITION_IMAGE = "preview_position";
    private static final String DATA = "preview_data";
    private static final String PICTURE_SELECTOR = "picture_selector";
    private ViewPager2 mViewPager;
    /**
     * Replaced in initData by the list taken from DataHolder; that instance is then passed to the
     * adapter.
     */
    private ArrayList<ImageEntity> mImageList = new ArrayList<>();
    private int mCurrentPosition;
    private ViewGroup mActionBarLayout;
    private ViewGroup mInfoLayout;
    private TextView mTime;
    private TextView mAddr;
    private PhotoPreviewAdapter mAdapter;
    private ImageView mSelectView;
    /**
     * Null means preview mode; a selector means select mode and changes how the bars, menu and
     * select view behave.
     */
    private SelectionManager mPictureSelector;
    /**
     * Fires five seconds after the last touch; hideView ignores it in select mode.
     */
    private final Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                hideView();
            }
        }
    };

    /**
     * Refreshes the date, the address and, in select mode, the select view's state for the current
     * page; skipped while the list is empty.
     */
    private void changePageShowInfo() {
        if (mImageList.size() == 0) {
            return;
        }
        if (mCurrentPosition > -1) {
            ImageEntity imageEntity = parseCurrentImageEntity();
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
            if (mPictureSelector != null) {
                mSelectView.setSelected(mPictureSelector.isSelected(imageEntity));
            }
        }
    }

    /**
     * Hiding works only in preview mode, so select mode keeps its bar.
     */
    private void hideView() {
        if (mPictureSelector == null) {
            mActionBarLayout.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            hideStatusBar();
        }
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // A missing list ends the activity at once.
        mImageList = (ArrayList<ImageEntity>) DataHolder.get(DATA, false);
        if (mImageList == null) {
            AndroidUtil.end(this);
            return;
        }
        mPictureSelector = (SelectionManager) DataHolder.get(PICTURE_SELECTOR, false);
        ImageEntity entity = getIntent().getParcelableExtra(POSITION_IMAGE);
        // With no start entity and the album sort reversed, the last page is shown. With an
        // entity, its indexOf position is used; otherwise the default 0 remains.
        if (AppSettings.getInstance().isAlbumImageSortReverse() && entity == null) {
            mCurrentPosition = mImageList.size() - 1;
        } else if (entity != null) {
            mCurrentPosition = mImageList.indexOf(entity);
        }
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // Select mode forces the bar visible, hides the menu button and shows the select view;
        // preview mode shows the bars with the hide timer running.
        if (mPictureSelector != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.detail_btn).setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            showView();
        }
        changePageShowInfo();
    }

    /**
     * Stores a copy of the list and null for the selector, so initData takes preview mode.
     * position must be a valid index into list.
     */
    public static void openPreviewActivity(BaseGalleryActivity activity, List<ImageEntity> list, int position) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        DataHolder.put(DATA, new ArrayList<>(list));
        DataHolder.put(PICTURE_SELECTOR, null);
        intent.putExtra(POSITION_IMAGE, list.get(position));
        activity.startActivity(intent);
    }

    /**
     * Select-mode launch: the caller's list and selector go to DataHolder as given.
     */
    public static void openSelectActivity(Context context, List<ImageEntity> list,
                                          SelectionManager selector, int position) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        DataHolder.put(DATA, list);
        DataHolder.put(PICTURE_SELECTOR, selector);
        intent.putExtra(POSITION_IMAGE, list.get(position));
        context.startActivity(intent);
    }

    /**
     * Uses the pager's page, or 0 when the pager is missing or reports a negative page. A page
     * past the end falls back to entry 0, so page 5 of 3 entries returns entry 0. The list must
     * not be empty.
     */
    private ImageEntity parseCurrentImageEntity() {
        int index = 0;
        if (mViewPager != null && mViewPager.getCurrentItem() >= 0) {
            index = mViewPager.getCurrentItem();
        }
        if (index >= mImageList.size()) {
            return mImageList.get(0);
        }
        return mImageList.get(index);
    }

    /**
     * Shows the bars and leaves full screen, in preview mode only.
     */
    private void showView() {
        if (mPictureSelector == null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            startHideViewRunnable();
            showStatusBar();
        }
    }

    private void startHideViewRunnable() {
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mActionBarLayout.postDelayed(hideViewRunnable, 5000);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        ActivityStyleUtil.applyNotchMode(this);
        StatusBarUtils.applyStatusBarStyle(this, false);
        mViewPager = findViewById(R.id.preview_view_pager);
        mActionBarLayout = findViewById(R.id.actionbar_layout);
        // The bottom bar is not used here.
        findViewById(R.id.bottombar_layotu).setVisibility(View.GONE);
        mInfoLayout = findViewById(R.id.preview_info);
        mSelectView = findViewById(R.id.select_image);
        mTime = findViewById(R.id.preview_time);
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.imagePager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        ImageView menuButton = findViewById(R.id.detail_btn);
        // detail_btn is reused as the menu button with its own icon.
        menuButton.setImageResource(R.drawable.vector_preview_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        initData();
    }

    /**
     * Hides only while the window has focus; showing has no such check.
     */
    public void changeViewShowHide() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideView();
            }
        } else {
            showView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch restarts the hide countdown; an exception during dispatch means the event
        // counts as not handled.
        startHideViewRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        // The trash menu always holds restore and permanent delete.
        list.add(PopupMenuItem.ofTitleRes(R.string.main_restore));
        list.add(PopupMenuItem.ofTitleRes(R.string.permanently_delete));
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

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Removes the pager's current page, not mCurrentPosition. It then steps the position back,
        // not below 0, and moves the pager only when the new position is above 0, so from position
        // 3 the pager goes to 2. An empty list ends the activity.
        if (event.type == 8 || event.type == 10) {
            mImageList.remove(mViewPager.getCurrentItem());
            mCurrentPosition = Math.max(mCurrentPosition - 1, 0);
            if (mImageList.isEmpty()) {
                AndroidUtil.end(this);
            } else {
                if (mCurrentPosition > 0) {
                    mViewPager.setCurrentItem(mCurrentPosition, false);
                }
                mAdapter.notifyDataSetChanged();
                changePageShowInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending hide before teardown.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        super.onDestroy();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View clickView) {
        // Both operations take a list, so the current entry is wrapped in one.
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(parseCurrentImageEntity());
        if (item.getTitleRes() == R.string.main_restore) {
            ImageOperations.restoreFromTrash(this, list, null);
        } else if (item.getTitleRes() == R.string.permanently_delete) {
            ImageOperations.deleteWithDialog(this, list, null);
        }
    }

    public void onStartClick(View v) {
        if (ViewHelper.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.imagePager_back) {
            onBackPressed();
        } else if (v.getId() == R.id.detail_btn) {
            // The menu opens only in preview mode and while the bars are showing.
            if (mPictureSelector == null && mActionBarLayout.getVisibility() == View.VISIBLE) {
                new MainPopupMenu(this, this).show(v);
            }
        } else if (v.getId() == R.id.select_image) {
            if (mPictureSelector != null) {
                // Writes the inverse of the view's current state to the selector, then flips the
                // view, so tapping an unselected view selects the entry. The view flips even when
                // there is no selector.
                mPictureSelector.setItemSelectedAndNotify(parseCurrentImageEntity(), !mSelectView.isSelected());
            }
            mSelectView.setSelected(!mSelectView.isSelected());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The hide countdown runs only while the window has focus: losing focus cancels it and
        // regaining focus restarts the five seconds.
        if (hasFocus) {
            startHideViewRunnable();
        } else {
            mActionBarLayout.removeCallbacks(hideViewRunnable);
        }
    }
}
