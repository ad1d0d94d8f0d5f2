/*
 * Shows the cached media list one item at a time in a swipeable ViewPager2, with a top and bottom
 * toolbar, a date and address overlay, and a slideshow mode run by SlideShowController.
 * bindView finds the views and then calls initData, which copies ImageCache into mImageList, so
 * the views must exist before the list and adapter are built. mCurrentPosition is shared by the
 * page callback, the event-bus handlers and parseCurrentImageEntity, which re-reads it from the
 * pager before each action. Two delayed runnables hide the toolbars after 5 seconds and may start
 * the slideshow; touches, focus changes and slideshow start and stop re-arm or cancel them. The
 * bus handlers add or remove entries, refresh the adapter and keep the same item on screen where
 * they can.
 */
package com.prisario.camerapro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ExifInterface;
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

import com.prisario.camerapro.cache.ImageCache;
import com.prisario.camerapro.popup.PopupMenuItems;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.MetadataUtils;
import app.gallery.util2.ViewHelper;
import event.DataChangeEvent;
import event.ExitAlbumEvent;
import event.ImageListEvent;
import event.ImagesUpdatedEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.RotateMenu;
import pager.transform.SlideShowController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class GalleryActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener {

    /**
     * Working copy of the cached images. The event handlers change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<ImageEntity> mImageList;
    private ViewGroup mActionBarLayout;
    private ViewGroup mBottomBarLayout;
    private ViewPager2 mViewPager;
    private PhotoPreviewAdapter mAdapter;
    /**
     * Index of the shown item. It can go stale after list edits until parseCurrentImageEntity
     * copies the pager's current item back into it.
     */
    private int mCurrentPosition;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isPlaySlide;
    /**
     * Taken from the "group_entity" extra. It stays null when the screen is opened through
     * openPreviewActivity, which adds no extras. Its type and bucket id decide which change and
     * insert events reach this list.
     */
    private GroupEntity mGroupEntity;
    /**
     * Reset to false in initData. While true, onDataInsert adds every inserted batch whatever its
     * bucket.
     */
    private boolean needInsertNewImage;
    /**
     * Posted on mActionBarLayout by startHideViewRunnable. It enters full screen only if the
     * toolbars are still showing when it fires.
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
     * Screen-off timeout in milliseconds, read from system settings in setScreenKeepState. It caps
     * the auto-slideshow delay and keeps this initial value if the setting can't be read.
     */
    private int screenOffTimeout = 15;
    /**
     * Auto-slideshow trigger posted on mHandler. The hasAutoSlide check lets it start the show
     * only once; stopSlide also sets the flag, so a slideshow the user stopped is not started
     * again.
     */
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!hasAutoSlide) {
                startSlide();
                hasAutoSlide = true;
            }
        }
    };
    private boolean hasAutoSlide;
    private SlideShowController mSlideHelper;
    private TextView mTime;
    private TextView mAddr;
    private ViewGroup mInfoLayout;

    /**
     * Refreshes the overlay texts and the toolbar buttons for the current item. The early return
     * matters because parseCurrentImageEntity would call get(0) on an empty list.
     */
    private void changePageShowInfo() {
        if (mImageList.size() == 0 || mCurrentPosition <= -1) {
            return;
        }
        ImageEntity imageEntity = parseCurrentImageEntity();
        // A taken-date of 0 counts as unknown and clears the text, so a value left over from the
        // previous page does not stay.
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
        // Cut is shown only for non-image entries. Edit is hidden for non-images and GIFs. The
        // favourite icon's selected state follows the entry.
        mBottomBarLayout.findViewById(R.id.preview_cut).setVisibility(!imageEntity.isImage() ? View.VISIBLE : View.GONE);
        mBottomBarLayout.findViewById(R.id.imagePager_collection_icon).setSelected(imageEntity.isCollected());
        mBottomBarLayout.findViewById(R.id.imagePager_edit).setVisibility(!imageEntity.isImage() || FileUtils.isGif(imageEntity) ? View.GONE : View.VISIBLE);
    }

    /**
     * Full-screen mode: the toolbars go and the date and address overlay appears in their place.
     * showView reverses this.
     */
    private void hideView() {
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBarLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);
        hideStatusBar();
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
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The window is set up before the base class creates the content view.
        ActivityStyleUtil.applyNotchMode(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Each view is looked up and wired before initData runs at the end, because initData,
        // showView and changePageShowInfo use these fields straight away.
        super.bindView(rootView, savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        SlideTouchLayout slideTouchLayout = findViewById(R.id.preview_slide_view);
        mSlideHelper = new SlideShowController(this, slideTouchLayout);
        mViewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        // Swiping up on the preview opens the detail screen for the item the pager is showing.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSwipeDown() {
                // A swipe down does nothing on this screen.
            }

            @Override
            public void onSwipeUp() {
                DetailPreviewActivity.openDetailActivity(GalleryActivity.this, parseCurrentImageEntity());
            }
        });
        mActionBarLayout = findViewById(R.id.actionbar_layout);
        mBottomBarLayout = findViewById(R.id.bottombar_layotu);
        mInfoLayout = findViewById(R.id.preview_info);
        mTime = findViewById(R.id.preview_time);
        // Time and address become visible only when their settings are on; otherwise they keep the
        // layout's own visibility.
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }

        View back = findViewById(R.id.imagePager_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });

        View detailBtn = findViewById(R.id.detail_btn);
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick(v);
            }
        });
        findViewById(R.id.gallery_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(GalleryActivity.this, MainActivity.class);
            }
        });

        initData();
    }

    /**
     * Shared click handler that dispatches on the view id. isFastClick drops rapid repeat taps. An
     * empty list ends the screen with an error toast, and a pager index past the list's end, which
     * can happen after a removal, just shows the toast.
     */
    public void onStartClick(View view) {
        if (ViewHelper.isFastClick()) {
            return;
        }
        if (mImageList.isEmpty()) {
            ToastUtil.showRes(this, R.string.data_error);
            finish();
            return;
        }
        if (mViewPager.getCurrentItem() >= mImageList.size()) {
            ToastUtil.showRes(this, R.string.data_error);
            return;
        }
        int id = view.getId();
        if (id == R.id.imagePager_back) {
            onBackPressed();
        } else if (id == R.id.detail_btn) {
            DetailPreviewActivity.openDetailActivity(GalleryActivity.this, parseCurrentImageEntity());
        } else if (id == R.id.preview_cut) {
            ImageOperations.cutVideo(this, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_collection) {
            // Toggles the favourite flag by passing a one-element list with the negated current
            // value.
            ImageEntity imageEntity = parseCurrentImageEntity();
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(imageEntity);
            ImageOperations.setFavorite(this, list, !imageEntity.isCollected());
        } else if (id == R.id.imagePager_edit) {
            ImageOperations.editImage(this, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_share) {
            // Passes the whole list together with the current entry to
            // ShareActivity.shareInPreview.
            ShareActivity.shareInPreview(this, mImageList, null, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_delete) {
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(parseCurrentImageEntity());
            ImageOperations.deleteImages(this, list, null);
        } else if (id == R.id.imagePager_more) {
            new MainPopupMenu(this, this).show(view);
        }
    }

    /**
     * Takes a fresh copy of the cache. If it is empty the screen ends before any adapter is set.
     * Otherwise it opens at index 0 and registers the page callback.
     */
    private void initData() {
        mImageList = new ArrayList<>(ImageCache.getInstance().getImages());
        if (mImageList.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        mGroupEntity = getIntent().getParcelableExtra("group_entity");
        isPlaySlide = false;
        needInsertNewImage = false;
        mCurrentPosition = 0;
        setScreenKeepState();
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // The page being left is notified with the "RESET" payload before mCurrentPosition moves
        // to the new page. The overlay is then refreshed for the new item.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mAdapter.notifyItemChanged(mCurrentPosition, "RESET");
                mCurrentPosition = position;
                changePageShowInfo();
            }
        });
        // isPlaySlide was set to false just above, so this branch always calls showView.
        if (isPlaySlide) {
            startSlide();
        } else {
            showView();
        }
        changePageShowInfo();
    }

    /**
     * Keeps the screen on only when a slideshow is requested or auto-play is enabled. Only in that
     * case is the system timeout read for startSlideRunnable.
     */
    private void setScreenKeepState() {
        if (isPlaySlide || AppSettings.getInstance().isAutoPlaySlide()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts to change events by their type code. Types 8, 10, 7 and 6 always take the current
     * item out. Type 4 does so only inside a group, and type 1 only inside the group with id 2. Type
     * 3 just redraws. Type 5 inserts a new entry when no group is set.
     */
    @Subscribe
    public void onDataChange(final DataChangeEvent event) {
        int type = event.type;
        if (type == 3) {
            mAdapter.notifyDataSetChanged();
        }
        // These changes take the current item out of this list
        if (type == 8 || type == 10 || type == 7
                || type == 6 || (type == 4 && mGroupEntity != null)
                || (type == 1 && mGroupEntity != null && mGroupEntity.getId() == 2)) {
            // Because && binds tighter than ||, this removes the item for every listed type except
            // 4. For type 4 it removes only when the group id is not 2, 6, 3 or 8.
            if (type != 4 || mGroupEntity.getId() != 2
                    && mGroupEntity.getId() != 6 && mGroupEntity.getId() != 3
                    && mGroupEntity.getId() != 8) {
                mImageList.remove(mViewPager.getCurrentItem());
            }
            // Once the list is empty the screen closes. ExitAlbumEvent is posted only for the
            // ungrouped view.
            if (mImageList.size() == 0) {
                if (mGroupEntity == null) {
                    MainThreadDispatcher.getInstance().dispatch(new ExitAlbumEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            // The old index is re-selected before notifyDataSetChanged. For example, removing
            // index 2 of 4 leaves index 2 showing the item that followed it; index 0 is left as it
            // is.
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
        // Inserts at the current index, first clamped to the range 0 to size that add accepts,
        // then moves one index on. Example: showing index 2, the new entry goes to 2, the old item
        // shifts to 3, and selecting 3 keeps it on screen.
        if (type == 5 && mGroupEntity == null && entity != null) {
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
            if (mCurrentPosition > mImageList.size()) {
                mCurrentPosition = mImageList.size();
            }
            mImageList.add(mCurrentPosition, entity);
            mCurrentPosition++;
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    /**
     * Adds inserted media when needInsertNewImage is set, or when the batch's first image is in
     * the same bucket as mGroupEntity. In ascending order the batch is appended and the index
     * doesn't change. In descending order it is prepended and the index shifts by the batch size,
     * e.g. index 4 plus 2 new items gives 6, so the same item stays shown.
     */
    @Subscribe
    public void onDataInsert(ImagesUpdatedEvent event) {
        if (needInsertNewImage) {
            if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                mImageList.addAll(event.getImages());
            } else {
                mImageList.addAll(0, event.getImages());
                mCurrentPosition = mCurrentPosition + event.getImages().size();
            }
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
        if (!needInsertNewImage && event.getImages().size() > 0 && mGroupEntity != null
                && event.getImages().get(0).getBucketId() == mGroupEntity.getBucketId()) {
            if (mImageList != null) {
                if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                    mImageList.addAll(event.getImages());
                } else {
                    mImageList.addAll(0, event.getImages());
                    mCurrentPosition = mCurrentPosition + event.getImages().size();
                }
                mAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
        }
    }

    /**
     * Drops every deleted entry. removeAll matches by equals. The screen closes if nothing is
     * left. mCurrentPosition is not adjusted here; changePageShowInfo reads the pager's index
     * again.
     */
    @Subscribe
    public void onDataDelete(ImageListEvent event) {
        List<ImageEntity> list = event.getImages();
        if (mImageList != null) {
            mImageList.removeAll(list);
            if (mImageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            mAdapter.notifyDataSetChanged();
            changePageShowInfo();
        }
    }

    /**
     * Adds search results with the same ordering and index-shifting rule as onDataInsert, but with
     * no bucket filter. A null or empty batch is ignored.
     */
    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (mImageList != null && event.getImages() != null && !event.getImages().isEmpty()) {
            if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                mImageList.addAll(event.getImages());
            } else {
                mImageList.addAll(0, event.getImages());
                mCurrentPosition = mCurrentPosition + event.getImages().size();
            }
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Rotates whatever item is current when the event arrives, by the event's degree.
        ImageOperations.rotateImage(parseCurrentImageEntity(), event.degrees);
    }

    @Override
    public void onWindowFocusChanged(boolean event) {
        super.onWindowFocusChanged(event);
        // On regaining focus, and only when no slideshow is running, both timers are re-armed. On
        // losing focus both are cancelled, so neither fires while another window is in front.
        if (event) {
            if (mSlideHelper != null && !mSlideHelper.isPlaying()) {
                startSlideRunnable();
                startHideViewRunnable();
            }
        } else {
            if (mActionBarLayout != null)
                mActionBarLayout.removeCallbacks(hideViewRunnable);
            mHandler.removeCallbacks(slideRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        // While a slideshow is playing, Back only stops it; a second Back leaves the screen.
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            stopSlide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts a recent sync for request 3 or 2 with RESULT_OK, for request 1 with any
        // result, and for request 4 only when its result code is also 4.
        if (((requestCode == 3 ||
                requestCode == 2) && resultCode == Activity.RESULT_OK)
                || requestCode == 1
                || (requestCode == 4 && resultCode == 4)) {
            SourceSyncManager.getInstance().startRecentSync();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts the controller after a configuration change, but only while a
        // slideshow is playing.
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            mSlideHelper.restart();
        }
    }

    /**
     * Copies the pager's current item into mCurrentPosition, clamps it to the list's bounds and
     * returns that entry. Callers must make sure the list is not empty: size 0 clamps the index to
     * -1 and then get(0) throws.
     */
    private ImageEntity parseCurrentImageEntity() {
        mCurrentPosition = mViewPager.getCurrentItem();
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        } else if (mCurrentPosition >= mImageList.size()) {
            mCurrentPosition = mImageList.size() - 1;
        }
        ImageEntity imageEntity;
        if (mCurrentPosition < 0 || mCurrentPosition >= mImageList.size()) {
            imageEntity = mImageList.get(0);
        } else {
            imageEntity = mImageList.get(mCurrentPosition);
        }
        return imageEntity;
    }

    private void renameDialog() {
        // The entry is captured when the dialog opens, so the rename applies to it even if the
        // page changes later.
        ImageEntity entity = parseCurrentImageEntity();
        Dialog dialog = new EditTextDialog(this, new EditTextDialog.OnEditCompleteListener() {

            @Override
            public void onEditReady(EditText editText) {
                editText.setText(FileUtil.getNameWithoutExtension(entity.getData()));
                editText.setHint(entity.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showSoftInput(editText, GalleryActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String inputText) {
                // Blank or whitespace-only names are rejected with a toast and the dialog stays
                // open.
                if (TextUtils.isEmpty(inputText.trim())) {
                    ToastUtil.showShortToast(GalleryActivity.this, getString(R.string.rename_not_empty));
                    return;
                }
                boolean rename = ImageOperations.renameImage(GalleryActivity.this, entity, inputText, new ImageOperations.OperationCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        changePageShowInfo();
                    }
                });
                // The dialog closes only when ImageOperations.renameImage returns true. The completion
                // callback refreshes the overlay with the new data.
                if (rename) {
                    dialog.dismiss();
                }
            }

        });
        // An exception thrown by show is caught and logged instead of crashing the screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.collage) {
            ArrayList<ImageEntity> images = new ArrayList<>();
            images.add(parseCurrentImageEntity());
            CollageSelectActivity.openPuzzle(this, images);
        } else if (item.getTitleRes() == R.string.copy_to) {
            List<ImageEntity> images = new ArrayList<ImageEntity>(1);
            images.add(parseCurrentImageEntity());
            MoveToAlbumActivity.openMoveActivity(this, images, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            List<ImageEntity> images = new ArrayList<ImageEntity>(1);
            images.add(parseCurrentImageEntity());
            MoveToAlbumActivity.openMoveActivity(this, images, false);
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            startSlide();
        } else if (item.getTitleRes() == R.string.main_rotate) {
            new RotateMenu(this, this).show(view);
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
        } else if (item.getTitleRes() == R.string.show_on_map) {
            MetadataUtils.openMapForEntity(parseCurrentImageEntity(), this);
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // Builds the More menu for the current entry. Collage, rotate, set-as and print appear
        // only for images.
        ImageEntity imageEntity = parseCurrentImageEntity();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        if (imageEntity.isImage()) {
            list.add(PopupMenuItem.ofTitleRes(R.string.collage));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        if (imageEntity.isImage()) {
            list.add(PopupMenuItem.ofChecked(R.string.main_rotate));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.main_rename));
        if (imageEntity.isImage()) {
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
            list.add(PopupMenuItem.ofTitleRes(R.string.print));
        }
        // Show-on-map needs both EXIF GPS latitude and longitude for images, or non-empty location
        // metadata for other entries. An IOException while reading EXIF just leaves the item out.
        try {
            if (imageEntity.isImage()) {
                ExifInterface exifInterface = new ExifInterface(imageEntity.getData());
                String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    list.add(PopupMenuItem.ofTitleRes(R.string.show_on_map));
                }
            } else if (!TextUtils.isEmpty(MetadataUtils.extractVideoLocation(imageEntity))) {
                list.add(PopupMenuItem.ofTitleRes(R.string.show_on_map));
            }
        } catch (IOException ignored) {
        }
        return list;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return PopupMenuItems.getRotateItems();
    }

    private void startSlide() {
        // The screen is kept on and the slideshow starts from the current entry of the whole list.
        // All overlays are hidden and both timers cancelled, so the hide timer and auto-start do
        // not fire during playback.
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
        // The pager jumps to the item the slideshow stopped on. The controller is stopped and the
        // toolbars come back 300 ms later, and hasAutoSlide stops auto-play from starting again.
        mCurrentPosition = mImageList.indexOf(mSlideHelper.getCurrentImage());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSlideHelper.hide();
                showView();
            }
        }, 300);
        hasAutoSlide = true;
    }

    private void showView() {
        // Shows the toolbars, hides the overlay, leaves full screen and restarts the 5-second hide
        // countdown.
        mActionBarLayout.setVisibility(View.VISIBLE);
        mBottomBarLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setVisibility(View.GONE);
        startHideViewRunnable();
        showStatusBar();
    }

    private void startHideViewRunnable() {
        if (mActionBarLayout != null) {
            // Removing before posting leaves only one pending hide; each call pushes the 5000 ms
            // deadline back.
            mActionBarLayout.removeCallbacks(hideViewRunnable);
            mActionBarLayout.postDelayed(hideViewRunnable, 5 * 1000);
        }
    }

    // Starts the slide show automatically after the idle interval, capped by the screen-off timeout
    private void startSlideRunnable() {
        if (AppSettings.getInstance().isAutoPlaySlide()) {
            mHandler.removeCallbacks(slideRunnable);
            // Both sides are in milliseconds. Example: with an interval of 5 and a 30000 ms
            // timeout the delay is 5000. With an interval of 60, 60000 is more than 30000, so the
            // delay is capped at 30000 and the show starts before the screen would turn off.
            long time = AppConfig.cacheSize * 1000 > screenOffTimeout ? screenOffTimeout : AppConfig.cacheSize * 1000L;
            mHandler.postDelayed(slideRunnable, time);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed so they do not touch the views after the screen is
        // destroyed.
        mActionBarLayout.removeCallbacks(hideViewRunnable);
        mHandler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    public void changeViewShowHide() {
        // Toggles the toolbars. Hiding happens only while this window has focus, so full screen is
        // not entered while a dialog or popup is in front.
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
        // Every touch pushes back both the hide timer and the auto-slideshow timer. An exception
        // during dispatch is swallowed and reported as not handled.
        startHideViewRunnable();
        startSlideRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Starts the preview without a group extra, so mGroupEntity is null and the screen takes the
     * ungrouped paths.
     */
    public static void openPreviewActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryActivity.class));
    }
}
