/*
 * Shows a swipeable pager of image and video entries, handed over by one of three static
 * launchers, with an overlay of action bar, bottom bar and info panel that hides itself, a
 * slideshow mode, and a selection mode when a SelectionManager is passed. The launchers put the
 * list and selector into DataHolder and the start entry into the intent, and initData reads them
 * back, builds the adapter and picks the start page. Event-bus subscribers keep mImageList,
 * mCurrentPosition and the adapter in step as items are changed, inserted, rotated or deleted.
 * Touches and focus changes re-arm two delayed runnables: one hides the overlay after five
 * seconds, the other starts the slideshow when auto slide is on.
 */
package com.prisario.camerapro.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.Subscribe;

import event.ImageListEvent;
import event.RotateImageEvent;
import event.ImagesUpdatedEvent;
import event.SearchInsertEvent;
import event.DataChangeEvent;
import event.ExitAlbumEvent;
import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.SourceSyncManager;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.PopupMenuItems;
import gallery.menu.RotateMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.BaseTitleMenu;
import app.gallery.util.SelectionManager;
import com.prisario.camerapro.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import pager.transform.SlideShowController;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ViewHelper;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.camerapro.gallery.util.GalleryFileUtils;
import com.prisario.camerapro.gallery.view.SlideUpLayout;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.FileUtil;
import com.lb.library.DataHolder;
import com.mirezo.library.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PhotoPreviewActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener {
    /**
     * Keys shared by the launchers and initData; DATA and PICTURE_SELECTOR travel through
     * DataHolder, the rest as intent extras.
     */
    private static final String POSITION_IMAGE = "preview_position";
    private static final String DATA = "preview_data";
    private static final String PICTURE_SELECTOR = "picture_selector";
    private static final String NEED_UPDATE_DATA = "updata_data";
    private static final String IS_SLIDE = "is_slide";
    /**
     * Main-looper handler that only ever carries slideRunnable; hideViewRunnable is posted on
     * mActionBarLayout instead, so each runnable must be cancelled on its own host.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mActionBarLayout;
    private ViewGroup mInfoLayout;
    private TextView mTime;
    private TextView mAddr;
    private ColorImageView mSelectView;
    private ViewGroup mBottomBarLayout;

    private ViewPager2 mViewPager;
    /**
     * Index in mImageList of the shown page; it can be -1 after a failed indexOf, which
     * changePageShowInfo guards against, and parseCurrentImageEntity resyncs it from the pager.
     */
    private int mCurrentPosition;
    private ArrayList<ImageEntity> mImageList = new ArrayList<>();

    private GroupEntity mGroupEntity;
    private PhotoPreviewAdapter mAdapter;
    private SelectionManager mPictureSelector;
    private boolean isPlaySlide;
    private SlideShowController mSlideHelper;

    private final Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks visibility again when it fires, so a run after the user already hid the
            // overlay does nothing.
            if (mActionBarLayout.getVisibility() == View.VISIBLE) {
                hideView();
            }
        }
    };

    // 是否自动开始幻灯片播放
    private boolean hasAutoSlide;
    // 是否需要添加最新插入的图片
    private boolean needInsertNewImage;
    /**
     * Upper bound for the auto-slide delay in startSlideRunnable; setScreenKeepState replaces it
     * with the system screen-off timeout in slide or auto-slide mode, and it keeps 15 if that
     * setting is missing.
     */
    private int screenOffTimeout = 15;
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs the slideshow at most once: hasAutoSlide is set here and in stopSlide, so after
            // the user leaves a slideshow, idle time no longer starts another.
            if (!hasAutoSlide) {
                startSlide();
                hasAutoSlide = true;
            }
        }
    };

    /**
     * Slideshow launch: the list is copied into a new ArrayList, the selector slot is cleared so
     * one from an earlier launch is not picked up, and no start entry is sent, so initData starts
     * at the last entry when newest-last ordering is on and at 0 otherwise.
     */
    public static void openSlideActivity(Context context, List<ImageEntity> data, GroupEntity entity) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", entity);
        intent.putExtra(IS_SLIDE, true);
        DataHolder.put(DATA, new ArrayList<>(data));
        DataHolder.put(PICTURE_SELECTOR, null);
        context.startActivity(intent);
    }

    /**
     * Selection launch: currentPosition must be a valid index into list or list.get throws; the
     * entry itself is sent, and initData finds it again with indexOf, which relies on ImageEntity
     * equality.
     */
    public static void openSelectActivity(Context context, List<ImageEntity> list, SelectionManager pictureSelector, int currentPosition) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        DataHolder.put(DATA, list);
        DataHolder.put(PICTURE_SELECTOR, pictureSelector);
        intent.putExtra(POSITION_IMAGE, list.get(currentPosition));
        context.startActivity(intent);
    }

    public static void openPreviewActivity(BaseActivity activity, List<ImageEntity> list, int position, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra(POSITION_IMAGE, list.get(position));
        // With no group, or a group of type 4 or 3, NEED_UPDATE_DATA is set, and onDataInsert then
        // adds every inserted item without checking its group.
        if (groupEntity == null || groupEntity.getId() == 4 || groupEntity.getId() == 3) {
            intent.putExtra(NEED_UPDATE_DATA, true);
        }
        DataHolder.put(DATA, new ArrayList<>(list));
        DataHolder.put(PICTURE_SELECTOR, null);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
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
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ActivityStyleUtil.applyNotchMode(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Wires the views, then calls initData last, since initData uses every field found here.
        super.bindView(rootView, savedInstanceState);
        StatusBarUtils.applyStatusBarStyle(this, false);
        SlideTouchLayout slideTouchLayout = findViewById(R.id.preview_slide_view);
        mSlideHelper = new SlideShowController(this, slideTouchLayout);
        mViewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSlideUp() {
                // Swiping up opens the detail screen for the entry currently in the pager.
                DetailPreviewActivity.openDetailActivity(PhotoPreviewActivity.this, parseCurrentImageEntity());
            }
        });

        mActionBarLayout = findViewById(R.id.actionbar_layout);
        mBottomBarLayout = findViewById(R.id.bottombar_layotu);
        mInfoLayout = findViewById(R.id.preview_info);
        mSelectView = findViewById(R.id.select_image);
        mSelectView.setBackgroundView(findViewById(R.id.select_image_bg));
        mTime = findViewById(R.id.preview_time);
        // Time and address views are only ever made visible here, when the matching setting is on;
        // otherwise they keep their layout visibility.
        if (AppSettings.getInstance().isShowPicTime())
            mTime.setVisibility(View.VISIBLE);
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr())
            mAddr.setVisibility(View.VISIBLE);
        // Back and detail buttons both go through onStartClick so they share its fast-click guard
        // and empty-list checks.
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

        initData();
    }

    private void initData() {
        // If DataHolder holds no list the activity ends before any adapter or listener is set up.
        mImageList = (ArrayList<ImageEntity>) DataHolder.get(DATA, false);
        if (mImageList == null) {
            AndroidUtil.end(this);
            return;
        }
        mPictureSelector = (SelectionManager) DataHolder.get(PICTURE_SELECTOR, false);
        mGroupEntity = getIntent().getParcelableExtra("group_entity");
        isPlaySlide = getIntent().getBooleanExtra(IS_SLIDE, false);
        needInsertNewImage = getIntent().getBooleanExtra(NEED_UPDATE_DATA, false);
        ImageEntity imageEntity = getIntent().getParcelableExtra(POSITION_IMAGE);
        // Start page: no entry with newest-last ordering gives the last index, e.g. 10 items give
        // 9; a given entry gives its indexOf, or -1 if absent; otherwise the field keeps 0.
        if (AppSettings.getInstance().isAlbumImageSortReverse() && imageEntity == null) {
            mCurrentPosition = mImageList.size() - 1;
        } else if (imageEntity != null) {
            mCurrentPosition = mImageList.indexOf(imageEntity);
        }

        setScreenKeepState();
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The page being left is notified with the "RESET" payload before mCurrentPosition
                // is overwritten, because after the assignment the old index is lost.
                mAdapter.notifyItemChanged(mCurrentPosition, "RESET");
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // Three start modes: slideshow, selection mode with the action bar and check view forced
        // on and the detail button removed, or the normal overlay with its hide timer.
        if (isPlaySlide) {
            startSlide();// 开始播放
        } else if (mPictureSelector != null) {// 选择模式
            mActionBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.detail_btn).setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
        } else
            showView();
        changePageShowInfo();
    }

    // 更换页面后显示信息
    private void changePageShowInfo() {
        // Nothing is shown for an empty list or an unmatched start entry; otherwise
        // parseCurrentImageEntity takes the index from the pager.
        if (mImageList.size() == 0 || mCurrentPosition <= -1)
            return;
        ImageEntity entity = parseCurrentImageEntity();
        mTime.setText(entity.getDateTaken() != 0L ? DateRanges.formatYmd(entity.getDateTaken()) : "");
        if (!TextUtils.isEmpty(entity.getAddress()))
            mAddr.setText(entity.getAddress());
        else
            mAddr.setText("");
        if (mPictureSelector != null)
            mSelectView.setSelected(mPictureSelector.isSelected(entity));
        // The cut button appears only for non-pictures; the edit button is hidden for
        // non-pictures and for GIF paths.
        mBottomBarLayout.findViewById(R.id.preview_cut).setVisibility(!entity.isImage() ? View.VISIBLE : View.GONE);
        mBottomBarLayout.findViewById(R.id.imagePager_collection_icon).setSelected(entity.isCollected());
        mBottomBarLayout.findViewById(R.id.imagePager_edit).setVisibility(!entity.isImage() || GalleryFileUtils.isGif(entity.getPath()) ? View.GONE : View.VISIBLE);
    }

    // 解析当前Item的数据
    private ImageEntity parseCurrentImageEntity() {
        // Reads the pager's current item and clamps it into 0..size-1, e.g. pager at 7 with 5
        // items gives 4. With an empty list the clamp yields -1, the fallback index is 0 and get
        // throws, so callers need a non-empty list.
        mCurrentPosition = mViewPager.getCurrentItem();
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        } else if (mCurrentPosition >= mImageList.size()) {
            mCurrentPosition = mImageList.size() - 1;
        }
        int position = (mCurrentPosition >= 0 && mCurrentPosition < mImageList.size()) ? mCurrentPosition : 0;
        return mImageList.get(position);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        int type = event.type;
        // Event types are plain numbers; type 3 only redraws all pages.
        if (type == 3)
            mAdapter.notifyDataSetChanged();
        if (type == 8 || type == 10 || type == 7 || type == 6 || (type == 4 && mGroupEntity != null) ||
                (type == 1 && mGroupEntity != null && mGroupEntity.getId() == 2)) {
            // The current pager item is removed from the list for every matching type except type
            // 4 in a group of type 2, 6, 3 or 8, where the list is kept and only redrawn.
            if (type != 4 || (mGroupEntity.getId() != 2 && mGroupEntity.getId() != 6 && mGroupEntity.getId() != 3 && mGroupEntity.getId() != 8)) {
                mImageList.remove(mViewPager.getCurrentItem());
            }
            // When the last entry goes, DataEmptyEvent is posted only if no group was given, and
            // the activity ends either way.
            if (mImageList.size() == 0) {
                if (mGroupEntity == null)
                    MainThreadDispatcher.getInstance().post(new ExitAlbumEvent());
                AndroidUtil.end(this);
                return;
            }
            if (mCurrentPosition > 0) {
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
            mAdapter.notifyDataSetChanged();
            changePageShowInfo();
        } else if (type == 1) {
            ImageEntity imageEntity = parseCurrentImageEntity();
            mBottomBarLayout.findViewById(R.id.imagePager_collection_icon).setSelected(imageEntity.isCollected());
        }
        ImageEntity entity = event.image;
        // Type 5 without a group inserts the event's entry at the current index, clamped into
        // 0..size, then moves one forward so the pager stays on the entry that was showing:
        // showing index 2, the new entry takes 2 and the old one moves to 3, which the pager is
        // set to.
        if (type == 5 && mGroupEntity == null && entity != null) {
            if (mCurrentPosition < 0)
                mCurrentPosition = 0;
            if (mCurrentPosition > mImageList.size())
                mCurrentPosition = mImageList.size();
            mImageList.add(mCurrentPosition, entity);
            mCurrentPosition++;
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    @Subscribe
    public void onDataInsert(ImagesUpdatedEvent event) {
        // Inserts arriving in update mode are always taken: appended with newest-last ordering,
        // else prepended with the index shifted by their count, e.g. at 4 with 3 prepended the
        // index becomes 7 and the same entry stays shown.
        if (needInsertNewImage) {
            if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                mImageList.addAll(event.getImages());
            } else {
                mImageList.addAll(0, event.getImages());
                mCurrentPosition += event.getImages().size();
            }
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }

        if (!needInsertNewImage && event.getImages().size() > 0 && mGroupEntity != null) {
            // Outside update mode only the first inserted item's bucket id is compared with the
            // shown group's; on a match the whole batch is added the same way.
            if (event.getImages().get(0).getBucketId() == mGroupEntity.getBucketId() && mImageList != null) {
                if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                    mImageList.addAll(event.getImages());
                } else {
                    mImageList.addAll(0, event.getImages());
                    mCurrentPosition += event.getImages().size();
                }
                mAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A slideshow that is running is started again after a configuration change; a stopped one
        // is left alone.
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            mSlideHelper.restart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus with no slideshow running re-arms both timers; losing it cancels both so
        // neither fires behind a dialog or another screen.
        if (hasFocus) {
            if (mSlideHelper != null && !mSlideHelper.isPlaying()) {
                startSlideRunnable();
                startHideViewRunnable();
            }
        } else {
            if (mActionBarLayout != null) {
                mActionBarLayout.removeCallbacks(hideViewRunnable);
            }
            mHandler.removeCallbacks(slideRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch re-arms both timers, which postpones the overlay hide and the auto
        // slideshow; an exception from dispatch is swallowed and the touch reported as unhandled.
        startHideViewRunnable();
        startSlideRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private void setScreenKeepState() {
        // Only slideshow launches and the auto-slide setting keep the screen on and read the
        // system screen-off timeout.
        if (!isPlaySlide && !AppSettings.getInstance().isAutoPlaySlide()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startHideViewRunnable() {
        if (mActionBarLayout != null) {
            // Removing before posting keeps at most one pending hide, so each touch restarts the
            // full 5000 ms.
            mActionBarLayout.removeCallbacks(hideViewRunnable);
            mActionBarLayout.postDelayed(hideViewRunnable, 5000);
        }
    }

    private void hideView() {
        // In selection mode the overlay is never toggled; hiding removes the bars, shows the info
        // panel and enters full screen.
        if (mPictureSelector == null) {
            mActionBarLayout.setVisibility(View.GONE);
            mBottomBarLayout.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            hideStatusBar();
        }
    }

    private void showView() {
        // Showing reverses hideView and re-arms the hide timer, so the overlay disappears again
        // after five idle seconds.
        if (mPictureSelector == null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mBottomBarLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            startHideViewRunnable();
            showStatusBar();
        }
    }

    public void changeViewShowHide() {
        // Hiding happens only while the window has focus; showing is always allowed.
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideView();
            }
        } else {
            showView();
        }
    }

    private void startSlide() {
        // Hands the whole list and the current entry to the controller, starts autoplay, hides the
        // overlay and cancels both timers so neither fires during the show.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSlideHelper.setImages(mImageList, parseCurrentImageEntity());
        mSlideHelper.show(true);
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBarLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.GONE);
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mHandler.removeCallbacks(slideRunnable);
    }

    public void stopSlide() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // update current position
        mCurrentPosition = mImageList.indexOf(mSlideHelper.getCurrentImage());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // The controller is stopped and the overlay shown 300 ms after the pager jump rather than
        // at once.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSlideHelper.hide();
                showView();
            }
        }, 300);
        hasAutoSlide = true;
    }

    private void startSlideRunnable() {
        // No auto slideshow in selection mode or with the setting off.
        if (mPictureSelector != null || !AppSettings.getInstance().isAutoPlaySlide()) {
            return;
        }
        mHandler.removeCallbacks(slideRunnable);
        // Delay is the autoplay interval in milliseconds, capped at screenOffTimeout: an interval
        // of 60 gives 60000, cut to 30000 when the system timeout is 30000.
        long time = (long) AppConfig.cacheSize * 1000;
        if (time > screenOffTimeout) {
            time = screenOffTimeout;
        }
        mHandler.postDelayed(slideRunnable, time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because && binds tighter than ||, media is rescanned for requests 3 or 2 with RESULT_OK,
        // for any result of request 1, and for request 4 with result 4.
        if ((requestCode == 3 || requestCode == 2) && resultCode == Activity.RESULT_OK || requestCode == 1 || (requestCode == 4 && resultCode == 4)) {
            SourceSyncManager.getInstance().startRecentSync();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running slideshow and returns to the pager; only a second back
        // leaves.
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            stopSlide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending runnables are cancelled on their own hosts so neither runs after
        // destruction.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mHandler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    private void renameDialog() {
        // The entry is captured when the dialog opens, so the rename applies to it even if the
        // page changes meanwhile.
        ImageEntity entity = parseCurrentImageEntity();
        EditTextDialog dialog = new EditTextDialog(this, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onEditReady(EditText editText) {
                // Prefills the file name without extension, fully selected, with a hint by media
                // type, and opens the keyboard.
                editText.setText(FileUtil.getFileNameWithoutExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String text) {
                // A blank or whitespace-only name is refused with a toast and the dialog stays
                // open.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showText(PhotoPreviewActivity.this, getString(R.string.rename_not_empty));
                    return;
                }
                // The dialog is dismissed only when rename returns true; the completion callback
                // refreshes the time, address and buttons.
                if (ImageOperations.renameImage(PhotoPreviewActivity.this, entity, text, new ImageOperations.OperationCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        changePageShowInfo();
                    }
                })) {
                    dialog.dismiss();
                }
            }
        });
        // A failure to show the dialog is printed and otherwise ignored.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View anchor) {
        // Dispatches on the item's title resource; every action works on the current pager entry.
        if (item.getTitleRes() == R.string.collage) {
            ArrayList<ImageEntity> list = new ArrayList<>();
            list.add(parseCurrentImageEntity());
            CollageSelectActivity.openPuzzle(this, list);
        } else if (item.getTitleRes() == R.string.copy_to) {
            List<ImageEntity> imageL = new ArrayList<>(1);
            imageL.add(parseCurrentImageEntity());
            MoveToAlbumActivity.openMoveActivity(this, imageL, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            List<ImageEntity> imageL = new ArrayList<>(1);
            imageL.add(parseCurrentImageEntity());
            MoveToAlbumActivity.openMoveActivity(this, imageL, false);
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            startSlide();
        } else if (item.getTitleRes() == R.string.main_rotate) {
            // Rotate opens a submenu built from getFirstSubPopupItem with this activity as
            // listener, so its picks come back here: left rotates 270, right 90, and the third
            // 180.
            RotateMenu menuPopup = new RotateMenu(this, this);
            menuPopup.show(anchor);
        } else if (item.getTitleRes() == R.string.rotate_left) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 270);
        } else if (item.getTitleRes() == R.string.rotate_right) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 90);
        } else if (item.getTitleRes() == R.string.rotate_180) {
            ImageOperations.rotateImage(parseCurrentImageEntity(), 180);
        } else if (item.getTitleRes() == R.string.main_rename) {
            renameDialog();
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageOperations.setAs(this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.print) {
            ImageOperations.print(this, parseCurrentImageEntity());
        }
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Rotates the entry on the current page, not one carried by the event.
        ImageOperations.rotateImage(parseCurrentImageEntity(), event.degrees);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        // Same add logic as onDataInsert, with no group check; null or empty batches are ignored.
        if (mImageList != null && event.getImages() != null && !event.getImages().isEmpty()) {
            if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                mImageList.addAll(event.getImages());
            } else {
                mImageList.addAll(0, event.getImages());
                mCurrentPosition += event.getImages().size();
            }
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    @Subscribe
    public void onDataDelete(ImageListEvent event) {
        List<ImageEntity> imageList = event.getImages();
        if (mImageList != null) {
            // Removes by entry equality and ends the activity when nothing is left; unlike
            // onDataChange it posts no DataEmptyEvent, and the shown info is refreshed through the
            // clamped current index.
            mImageList.removeAll(imageList);
            if (mImageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            mAdapter.notifyDataSetChanged();
            changePageShowInfo();
        }
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return PopupMenuItems.getRotateItems();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // Built on each opening for the current entry: copy, move, slideshow and rename for every
        // entry, while collage, the rotate submenu, set-as and print only for pictures.
        ImageEntity entity = parseCurrentImageEntity();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        if (entity.isImage())
            list.add(PopupMenuItem.ofTitleRes(R.string.collage));
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        if (entity.isImage())
            list.add(PopupMenuItem.ofChecked(R.string.main_rotate));
        list.add(PopupMenuItem.ofTitleRes(R.string.main_rename));
        if (entity.isImage()) {
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
            list.add(PopupMenuItem.ofTitleRes(R.string.print));
        }
        return list;
    }

    public void onStartClick(View v) {
        // Ignores rapid repeat clicks; an empty list shows an error and closes, and a pager index
        // past the list end shows an error and does nothing.
        if (ViewHelper.isFastClick()) {
            return;
        }
        if (mImageList.isEmpty()) {
            ToastUtil.showTextRes(this, R.string.data_error);
            finish();
            return;
        } else if (mViewPager.getCurrentItem() >= mImageList.size()) {
            ToastUtil.showTextRes(this, R.string.data_error);
            return;
        }
        int id = v.getId();
        if (id == R.id.imagePager_back) {
            onBackPressed();
        } else if (id == R.id.detail_btn) {
            DetailPreviewActivity.openDetailActivity(this, parseCurrentImageEntity());
        } else if (id == R.id.preview_cut) {
            ImageOperations.cutVideo(this, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_collection) {
            ImageEntity imageEntity = parseCurrentImageEntity();
            List<ImageEntity> imageL = new ArrayList<>(1);
            imageL.add(imageEntity);
            // Collection is set to the opposite of the entry's current state.
            ImageOperations.setFavorite(this, imageL, !imageEntity.isCollected());
        } else if (id == R.id.imagePager_edit) {
            ImageOperations.editImage(this, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_share) {
            ShareActivity.shareInPreview(this, mImageList, null, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_delete) {
            List<ImageEntity> imageL = new ArrayList<>(1);
            imageL.add(parseCurrentImageEntity());
            ImageOperations.deleteImages(this, imageL, null);
        } else if (id == R.id.select_image) {
            if (mPictureSelector != null) {
                // The selector is updated from the check view's old state, then the check view
                // flips; it flips even without a selector.
                mPictureSelector.setItemSelectedAndNotify(parseCurrentImageEntity(), !mSelectView.isSelected());
            }
            mSelectView.setSelected(!mSelectView.isSelected());
        } else if (id == R.id.imagePager_more) {
            MainPopupMenu menuPopup = new MainPopupMenu(this, this);
            menuPopup.show(v);
        }
    }
}
