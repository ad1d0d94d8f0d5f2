/*
 * Shows a full-screen, swipeable pager over a list of images and videos, with top and bottom bars,
 * a slideshow mode and a selection mode. A caller starts it through one of the static open
 * methods, which park the list and an optional selector in ObjectStore and pass the starting image
 * as an Intent extra; bindView then finds the views and calls initData, which reads them back,
 * picks the start position and the mode, and binds the adapter. mCurrentPosition is shared state:
 * parseCurrentImageEntity re-syncs it from the pager, and the EventBus subscribers rewrite it
 * whenever they edit mImageList so the same image stays on screen. A main-thread handler starts
 * the slideshow once after a period without touches when auto slide is on.
 */
package com.prisario.gallery.activity;

import app.gallery.util2.MetadataUtils;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.adapter.PhotoPreviewAdapter;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.PreviewPermissionDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageExifInfo;
import com.prisario.gallery.module.sharedElements.SharedElementCache;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.ViewUtils;

import app.gallery.util.SelectionManager;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;

import org.greenrobot.eventbus.Subscribe;

import config.AppState;


import event.DataChangeEvent;
import event.ExitAlbumEvent;
import event.ImageListEvent;
import event.ImagesUpdatedEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pager.transform.SlideShowController;

import app.camera.AdManager;

import app.animation2.PulseAnimator;

import app.videoplayer.VideoPlayController;

import belnefen.HiddenImageDao;


import task.ThreadPools;

import app.dispatch.MainThreadDispatcher;

import gallery.menu.BaseTitleMenu;
import gallery.menu.RotateMenu;
import gallery.menu.MoreMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.GalleryMenuItems;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ImageMenuBuilder;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;

import photo.hd.video.beauty.camera.R;

public class PhotoPreviewActivity extends BasePreviewActivity implements BaseTitleMenu.PopupListener {
    /**
     * Request code for the gallery screen started from the gallery icon; onActivityResult matches
     * it to re-apply the time and address visibility settings.
     */
    private static final int OPEN_GALLERY = 16;
    /**
     * ObjectStore key for the image list that the open methods store and initData reads back.
     */
    private static final String DATA = "preview_data";
    /**
     * Intent extra holding the image to open on; initData finds its index with indexOf, so the
     * match depends on ImageEntity equality.
     */
    private static final String POSITION_IMAGE = "preview_position";
    private static final String NEED_UPDATE_DATA = "updata_data";
    private static final String IS_SLIDE = "is_slide";
    /**
     * ObjectStore key for the SelectionManager; a non-null value puts the screen in selection
     * mode.
     */
    private static final String PICTURE_SELECTOR = "picture_selector";
    private static final String SHOW_GALLERY_ICON = "show_gallery_icon";
    /**
     * Read from the Intent in bindView before initData runs, because initData ignores any stored
     * selector when this is true.
     */
    private boolean showGalleryIcon;
    /**
     * Bound to the main looper, so slideRunnable always runs on the UI thread and can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    PhotoPreviewAdapter mAdapter;

    /**
     * Owned and edited in place by the event handlers; the adapter is built over this same
     * instance, so every edit is followed by notifyDataSetChanged.
     */
    private ArrayList<ImageEntity> mImageList = new ArrayList<>();
    private BaseTitleMenu baseTitleMenu;
    private SlideShowController mSlideHelper;
    private SelectionManager mPictureSelector;

    private ViewGroup mActionBarLayout;
    private ViewGroup mBottomBarLayout;
    private ViewGroup mInfoLayout;
    private LinearLayout mUnFavoriteView;
    private ColorImageView mSelectView;
    private TextView mTime, mAddr;

    private GroupEntity mGroupEntity;

    /**
     * Index of the shown page; -1 means no position yet and makes initData work one out from the
     * Intent and sort setting.
     */
    int mCurrentPosition;
    private boolean isPlaySlide;
    private boolean isAutoPlay;
    /**
     * Package-private, like mCurrentPosition, so other classes in this package can reach it
     * through the activity.
     */
    ViewPager2 mViewPager;
    private int mInsetLeft;
    private int mInsetRight;
    /**
     * Whether inserted images should be merged into the current list
     */
    private boolean needInsertNewImage;
    /**
     * Upper bound for the auto-slide delay, replaced in setScreenKeepState by the system
     * screen-off timeout when that setting can be read; it keeps this default otherwise.
     */
    private int screenOffTimeout = 15;
    /**
     * Starts the slideshow at most once per auto-slide cycle: hasAutoSlide blocks repeats until
     * something resets it, and stopSlide sets it so a stopped slideshow is not restarted by the
     * timer.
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
    /**
     * True between onResume and onPause; onDataChange reloads the whole list from the database
     * only while this is false.
     */
    private boolean isResume = false;
    private boolean hasAutoSlide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public boolean isNavigationHide() {
        return true;
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ActivityStyleUtil.applyNotchMode(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Refreshes the date, address, selection check, favorite state and the bottom-bar detail or
     * cut button for the current page, and does nothing when the list is empty or no position is
     * set. A zero dateTaken or an empty short address clears its label, so a stale value from the
     * previous page never stays. mUnFavoriteView is selected when the image is not collected, the
     * opposite of the favorite flag. The bottom button shows details for images and video cut for
     * videos, matching what onStartClick does on preview_cut.
     */
    final void changePageShowInfo() {
        if (mImageList.size() != 0 && mCurrentPosition > -1) {
            ImageEntity entity = parseCurrentImageEntity();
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
                mSelectView.setSelected(mPictureSelector.isSelected(entity));
            }
            mUnFavoriteView.setSelected(!entity.isCollected());
            ((ImageView) mBottomBarLayout.findViewById(R.id.preview_cut_icon)).setImageResource(entity.isImage() ? R.drawable.vector_details : R.drawable.vector_video_cut);
            ((TextView) mBottomBarLayout.findViewById(R.id.preview_cut_text)).setText(entity.isImage() ? R.string.details : R.string.video_cut);
        }
    }

    /**
     * Restores the page index saved under "position" by onSaveInstanceState, or -1 on a fresh
     * start; this must happen before initData, which only computes a start index when it is still
     * -1. All views are found and click listeners set before initData, since initData and
     * changePageShowInfo use them. Swiping down closes the screen and swiping up opens the details
     * of the current image. The wall layout shows only for non-VIP users and only with the gallery
     * icon. The unreadable-file check is posted 300 ms later and only when hasSelectedPermission
     * returns true.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        if (savedInstanceState == null) {
            mCurrentPosition = -1;
        } else {
            mCurrentPosition = savedInstanceState.getInt("position", -1);
        }
        StatusBarUtils.applyStatusBarStyle(this, false);
        hideNavigationBar();
        SlideTouchLayout slideView = findViewById(R.id.preview_slide_view);
        mSlideHelper = new SlideShowController(this, slideView);
        mViewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {

            @Override
            public void onSwipeDown() {
                finish();
            }

            @Override
            public void onSwipeUp() {
                DetailPreviewActivity.openDetailActivity(PhotoPreviewActivity.this, parseCurrentImageEntity());
            }
        });
        slideUpLayout.setDragCloseView(findViewById(R.id.root_layout), mViewPager);

        showGalleryIcon = getIntent().getBooleanExtra(SHOW_GALLERY_ICON, false);
        View gallery = findViewById(R.id.imagePager_gallery);
        View wallLayout = findViewById(R.id.app_wall_layout);
        if (showGalleryIcon) {
            ViewUtils.setGoneOrVisible(wallLayout, !AppState.isVip);
            gallery.setVisibility(View.VISIBLE);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        Intent intent = new Intent(PhotoPreviewActivity.this, MainActivity.class);
                        startActivityForResult(intent, OPEN_GALLERY);
                    }
                }
            });
        } else {
            gallery.setVisibility(View.GONE);
            wallLayout.setVisibility(View.GONE);
        }
        mActionBarLayout = findViewById(R.id.preview_top_layout);
        mBottomBarLayout = findViewById(R.id.bottombar_layout);
        slideUpLayout.addDragHideView(mActionBarLayout);
        slideUpLayout.addDragHideView(mBottomBarLayout);

        mUnFavoriteView = findViewById(R.id.imagePager_collection);
        mInfoLayout = findViewById(R.id.preview_info);
        mSelectView = findViewById(R.id.select_image);
        mSelectView.setBackgroundView(findViewById(R.id.select_image_bg));
        mTime = findViewById(R.id.preview_time);
        if (AppSettings.getInstance().isShowPicTime()) {
            mTime.setVisibility(View.VISIBLE);
        }
        mAddr = findViewById(R.id.preview_addr);
        if (AppSettings.getInstance().isShowPicAddr()) {
            mAddr.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.imagePager_back).setOnClickListener(this::onStartClick);
        findViewById(R.id.imagePager_share).setOnClickListener(this::onStartClick);
        mUnFavoriteView.setOnClickListener(this::onStartClick);
        findViewById(R.id.imagePager_more).setOnClickListener(this::onStartClick);
        initData();

        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new PhotoPreviewInsetsListener(this));

        if (hasSelectedPermission()) {
            mViewPager.postDelayed(new PhotoPreviewRunnable(this), 300);
        }
    }

    /**
     * Pads the top bar by the left and right system window insets so its buttons clear a notch or
     * side bars in landscape. Padding is reset only when either inset differs from the stored
     * value, so repeated identical inset passes cost nothing; the insets are returned unconsumed
     * for other views. The null check skips the work if the bar is not yet bound.
     */
    static WindowInsetsCompat applyWindowInsets(PhotoPreviewActivity activity, View view, WindowInsetsCompat windowInsetsCompat) {
        if (activity.mActionBarLayout != null
                && (windowInsetsCompat.getSystemWindowInsetLeft() != activity.mInsetLeft
                || windowInsetsCompat.getSystemWindowInsetRight() != activity.mInsetRight)) {
            activity.mInsetLeft = windowInsetsCompat.getSystemWindowInsetLeft();
            activity.mInsetRight = windowInsetsCompat.getSystemWindowInsetRight();
            activity.mActionBarLayout.setPadding(activity.mInsetLeft, 0, activity.mInsetRight, 0);
        }
        return windowInsetsCompat;
    }

    /**
     * Shows PreviewPermissionDialog when the current file exists in the list but cannot be read.
     * Any exception, such as File rejecting a null path, is ignored and no dialog appears.
     */
    static void showPermissionDialogIfUnreadable(PhotoPreviewActivity activity) {
        ImageEntity entity = activity.parseCurrentImageEntity();
        try {
            File file = new File(entity.getData());
            if (!file.canRead()) {
                new PreviewPermissionDialog(activity).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the list from ObjectStore and ends the activity if none is there, as after a process
     * restart with no caller. Without an Intent image and with reverse sort the last item is
     * chosen; with an image its index is used. Example: list of 10, reverse sort, no image, gives
     * position 9. Three modes follow: slideshow, selection (more and favorite buttons hidden,
     * select check shown) or normal with optional video auto-play. changePageShowInfo runs once
     * now and again after ImageDetailRefresher fills in the details on the IO pool.
     */
    private void initData() {
        mImageList = (ArrayList<ImageEntity>) ObjectStore.get(DATA, false);
        if (mImageList == null) {
            AndroidUtil.end(this);
            return;
        }
        isAutoPlay = AppSettings.getInstance().isAutoPlayVideo();
        // The selector is ignored when the gallery icon is shown, so those two modes never
        // combine.
        mPictureSelector = showGalleryIcon ? null : ((SelectionManager) ObjectStore.get(PICTURE_SELECTOR, false));
        mGroupEntity = getIntent().getParcelableExtra("group_entity");
        isPlaySlide = getIntent().getBooleanExtra(IS_SLIDE, false);
        needInsertNewImage = getIntent().getBooleanExtra(NEED_UPDATE_DATA, false);
        ImageEntity image = getIntent().getParcelableExtra(POSITION_IMAGE);
        if (mCurrentPosition == -1) {
            if (AppSettings.getInstance().isAlbumImageSortReverse() && image == null) {
                mCurrentPosition = mImageList.size() - 1;
            } else if (image != null) {
                mCurrentPosition = mImageList.indexOf(image);
            }
        }
        setScreenKeepState();
        mAdapter = new PhotoPreviewAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        if (isPlaySlide) {
            startSlide();
        } else if (mPictureSelector != null) {
            showView();
            findViewById(R.id.imagePager_more).setVisibility(View.GONE);
            mUnFavoriteView.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            showStatusBar();
        } else {
            showView();
            playVideo();
        }
        changePageShowInfo();
        ThreadPools.getIoExecutor().execute(new ImageDetailRefresher());
    }

    /**
     * Toggles the bars on a tap. Hiding is skipped while the window lacks focus, for example when
     * a menu or dialog is up, so a tap behind them does not strip the bars.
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

    /**
     * The bottom bar stays hidden in selection mode. The info layout is shown only while the bars
     * are hidden, so date and address appear in one place at a time.
     */
    private void showView() {
        if (mPictureSelector == null) {
            mBottomBarLayout.setVisibility(View.VISIBLE);
        }
        mActionBarLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setVisibility(View.GONE);
        showStatusBar();
    }

    private void hideView() {
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBarLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);
        hideStatusBar();
    }

    /**
     * Opens the move screen for the current image only; false picks move, where the copy menu item
     * passes true.
     */
    private void moveTo() {
        ImageEntity imageEntity = parseCurrentImageEntity();
        List<ImageEntity> images = new ArrayList<>(1);
        images.add(imageEntity);
        MoveToAlbumActivity.openMoveActivity(this, images, false);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    /**
     * Opens a normal preview. A negative position is clamped to 0, and the image at that index is
     * sent as the start image only when it exists; an empty list sends none. With no group, or
     * with the collage or video group, NEED_UPDATE_DATA makes onDataInsert merge every inserted
     * image. The list is copied into a new ArrayList before storing, and any leftover selector is
     * cleared so initData does not enter selection mode.
     */
    public static void openPreviewActivity(Activity activity, List<ImageEntity> images, int position, GroupEntity groupEntity, boolean showGalleryIcon) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra(SHOW_GALLERY_ICON, showGalleryIcon);
        if (position < 0) {
            position = 0;
        }
        if (images.size() > position) {
            ImageEntity image = images.get(position);
            intent.putExtra(POSITION_IMAGE, image);
        }
        if (groupEntity == null || groupEntity.getId() == GroupEntity.COLLAGE_ID || groupEntity.getId() == GroupEntity.VIDEO_ID) {
            intent.putExtra(NEED_UPDATE_DATA, true);
        }
        ObjectStore.put(DATA, new ArrayList<>(images));
        ObjectStore.put(PICTURE_SELECTOR, null);
        activity.startActivity(intent);
    }

    /**
     * Opens the preview in selection mode; the selector stored here is read by initData and
     * updated when the check on each page is toggled.
     */
    public static void openSelectActivity(Context context, List<ImageEntity> data, SelectionManager selector, int position) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        ObjectStore.put(DATA, data);
        ObjectStore.put(PICTURE_SELECTOR, selector);
        if (position < 0) {
            position = 0;
        }
        if (data.size() > position) {
            ImageEntity image = data.get(position);
            intent.putExtra(POSITION_IMAGE, image);
        }
        context.startActivity(intent);
    }

    /**
     * Opens straight into the slideshow; no start image is passed, so the start index comes from
     * the sort setting or stays -1.
     */
    public static void openSlideActivity(Context context, List<ImageEntity> images, GroupEntity groupEntity) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra(IS_SLIDE, true);
        ObjectStore.put(DATA, new ArrayList<>(images));
        ObjectStore.put(PICTURE_SELECTOR, null);
        context.startActivity(intent);
    }

    /**
     * Returns the entity on the pager's current page and, as a side effect, copies that index into
     * mCurrentPosition, clamped to the list. Example: 3 items and pager index 5 give 2. An empty
     * or null list yields a new blank ImageEntity instead of throwing, so callers always get a
     * non-null entity. Callers that read mCurrentPosition afterwards, such as
     * performRotateWithAnimation, rely on this sync.
     */
    private ImageEntity parseCurrentImageEntity() {
        if (mImageList == null || mImageList.isEmpty()) {
            return new ImageEntity();
        }
        mCurrentPosition = mViewPager.getCurrentItem();
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        } else if (mCurrentPosition >= mImageList.size()) {
            mCurrentPosition = mImageList.size() - 1;
        }
        return mImageList.get(mCurrentPosition);
    }

    /**
     * Rotates the image, animated on the current page when its view is ready
     */
    private void performRotateWithAnimation(ImageEntity entity, int degrees) {
        if (mViewPager == null || mViewPager.getChildCount() == 0) {
            // Fallback to non-animated rotation
            ImageOperations.rotateImage(entity, degrees);
            return;
        }

        // Get the ScaleImageView from the currently visible ViewPager item
        androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) mViewPager.getChildAt(0);
        // ViewPager2 holds its pages in an inner RecyclerView as its first child. mCurrentPosition
        // was just refreshed by parseCurrentImageEntity, which callers evaluate as the argument
        // before this method runs.
        androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder =
            recyclerView.findViewHolderForAdapterPosition(mCurrentPosition);

        if (viewHolder instanceof PhotoPreviewAdapter.PreviewHolder) {
            PhotoPreviewAdapter.PreviewHolder previewHolder = (PhotoPreviewAdapter.PreviewHolder) viewHolder;
            ScaleImageView imageView = previewHolder.mImageView;

            // The view rotates in place only when it is shown and loaded; the file is rotated
            // either way.
            if (imageView != null && imageView.getVisibility() == View.VISIBLE && imageView.isReady()) {
                // Animated rotation on the visible image
                imageView.rotate(degrees);
            }
        }

        // The file is rotated whether or not the animated view rotation happened.
        ImageOperations.rotateImage(entity, degrees);
    }

    /**
     * A touch-down while a popup menu is open only closes the menu and is consumed, so it does not
     * also reach the page underneath. Every other event first restarts the auto-slide countdown.
     * Exceptions from normal dispatch are swallowed and the event is reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (baseTitleMenu != null && baseTitleMenu.isShowing()) {
                baseTitleMenu.onDismiss();
                return true;
            }
        }
        startSlideRunnable();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the entity on screen in SharedElementCache before closing, so the screen that opened
     * this one can read which image was last shown.
     */
    @Override
    public void finish() {
        SharedElementCache.putShareItem(parseCurrentImageEntity());
        super.finish();
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    /**
     * A running slideshow is restarted so it lays out again for the new orientation or size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            mSlideHelper.restart();
        }
    }

    /**
     * Opens the video player for the current page only when it is a video, auto-play is on, no
     * slideshow is set up or running, and the player's play mode type is not 2. The playlist is
     * the adapter's non-hidden entities, starting at this video. Any exception, such as an
     * out-of-range position, is printed and ignored.
     */
    final void playVideo() {
        try {
            ImageEntity image = mImageList.get(mCurrentPosition);
            if (isPlaySlide || mSlideHelper.isPlaying() || !isAutoPlay || image.isImage() || VideoPlayController.getInstance().getPlayMode().getType() == 2) {
                return;
            }
            VideoPlayController.getInstance().setPlaylist(mAdapter.getNonHiddenEntities(), image, 0);
            VideoPlayActivity.open(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotation requested by event is applied to the current image without the view animation used
     * by the menu items.
     */
    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        ImageOperations.rotateImage(parseCurrentImageEntity(), event.degrees);
    }

    /**
     * The entity is captured when the dialog opens, so paging while it is open still renames the
     * original file. The field starts with the current file name selected, with the keyboard
     * raised. A blank or whitespace-only name shows a toast and keeps the dialog open; the dialog
     * closes only when renameImage returns true, and its callback refreshes the labels once the
     * rename is done.
     */
    private void renameDialog() {
        final ImageEntity entity = parseCurrentImageEntity();
        final BaseDialog dialog = new EditTextDialog(this, new EditTextDialog.OnEditCompleteListener() {

            @Override
            public void onEditReady(EditText editText) {
                editText.setText(FileUtil.getFileName(entity.getData()));
                editText.setHint(entity.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String text) {
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showShortToast(PhotoPreviewActivity.this, getString(R.string.rename_not_empty));
                } else {
                    if (ImageOperations.renameImage(PhotoPreviewActivity.this, entity, text, new ImageOperations.OperationCallback() {
                        @Override
                        public void onComplete(boolean allSuccess) {
                            changePageShowInfo();
                        }
                    })) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Showing can fail if the window is going away; the error is printed instead of crashing.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that takes the activity as a parameter: it hides the slideshow view and
     * restores the bars.
     */
    static void exitSlideAndShowView(PhotoPreviewActivity activity) {
        activity.mSlideHelper.hide();
        activity.showView();
    }

    /**
     * Clears keep-screen-on, moves the pager to the image the slideshow stopped on, and schedules
     * PhotoPreviewDelayRunnable 300 ms later. hasAutoSlide is set so the idle timer does not start
     * the slideshow again.
     */
    public void stopSlide() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCurrentPosition = mImageList.indexOf(mSlideHelper.getCurrentImage());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.postDelayed(new PhotoPreviewDelayRunnable(this), 300);
        hasAutoSlide = true;
    }

    /**
     * Keeps the screen on in slideshow mode or when auto slide is enabled, and reads the system
     * screen-off timeout to cap the auto-slide delay. If that setting is missing the stack trace
     * is printed and the default stays.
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
     * Hands the full list and the current image to the controller, hides all three bar layouts and
     * cancels any pending auto start, since the slideshow is already running.
     */
    private void startSlide() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSlideHelper.setImages(mImageList, parseCurrentImageEntity());
        mSlideHelper.show(true);
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBarLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(slideRunnable);
    }

    /**
     * Reschedules the auto-slide timer; it runs only outside selection mode and with auto slide
     * enabled. The delay is AppConfig.cacheSize seconds, capped at screenOffTimeout. Example:
     * cacheSize 5 gives 5000, and with a timeout of 30000 the delay stays 5000. Removing the old
     * callback first means each touch pushes the start further out.
     */
    private void startSlideRunnable() {
        if (mPictureSelector == null && AppSettings.getInstance().isAutoPlaySlide()) {
            mHandler.removeCallbacks(slideRunnable);
            long delay = AppConfig.cacheSize * 1000;
            if (delay > screenOffTimeout) {
                delay = screenOffTimeout;
            }
            mHandler.postDelayed(slideRunnable, delay);
        }
    }

    /**
     * With reverse sort new images go at the end and the index is unchanged; otherwise they go at
     * the front and the index shifts by their count. Example: at index 2 with 3 images inserted,
     * the index becomes 5, so the same image stays shown.
     */
    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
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

    /**
     * Builds a merged copy: all new images without a group, or only those from the group's bucket.
     * The copy is sorted newest first by dateTaken. Example: dates 100 and 200 give a difference
     * of 100, so the 200 image comes first. The comparator returns the sign instead of the long
     * difference, which would overflow if cast to int.
     */
    @Subscribe
    public void onDataInsert(ImagesUpdatedEvent event) {
        if (CollectionUtil.isEmpty(mImageList)) {
            return;
        }
        List<ImageEntity> _imageList = new ArrayList<>(mImageList);
        if (mGroupEntity == null) {
            _imageList.addAll(event.getImages());
        } else {
            for (ImageEntity image : event.getImages()) {
                if (mGroupEntity.getBucketId() == (image.getBucketId())) {
                    _imageList.add(image);
                }
            }
        }
        Collections.sort(_imageList, new Comparator<ImageEntity>() {
            @Override
            public int compare(ImageEntity o1, ImageEntity o2) {
                long result = o2.getDateTaken() - o1.getDateTaken();
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // Read before the list is replaced, so the index can be found again in the sorted copy.
        ImageEntity currentEntity = mImageList.get(mCurrentPosition);

        if (needInsertNewImage) {
            mCurrentPosition = _imageList.indexOf(currentEntity);
            mImageList.clear();
            mImageList.addAll(_imageList);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
            changePageShowInfo();
        }

        // Without the merge flag, a copy is applied only when the event has images and the preview
        // belongs to a group.
        if (needInsertNewImage || event.getImages().size() <= 0 || mGroupEntity == null) {
            return;
        }
        if (mImageList != null) {
            mCurrentPosition = _imageList.indexOf(currentEntity);
            mImageList.clear();
            mImageList.addAll(_imageList);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
            changePageShowInfo();
        }
    }

    /**
     * Handles list edits by event type. Type 3 only refreshes the rotation of the current page.
     * Types 8, 10, 7 and 6, type 4 inside a group, and type 1 inside the favorite group remove the
     * event's image, or the current page when none is given. For type 4 the removal is skipped in
     * the favorite, location, video and time groups. An emptied list closes the screen, and
     * outside a group also dispatches ExitAlbumEvent. Type 1 while paused reloads every image, and
     * type 5 outside a group inserts the image at the current index.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        final int type = event.type;
        if (type == 3) {
            mAdapter.refreshRotation(mViewPager, mCurrentPosition);
            return;
        }
        if (type == 8
                || type == 10
                || type == 7
                || type == 6
                || (type == 4 && mGroupEntity != null)
                || (type == 1 && mGroupEntity != null && mGroupEntity.getId() == GroupEntity.FAVORITE_ID)) {
            if (type != 4
                    || mGroupEntity.getId() != GroupEntity.FAVORITE_ID && mGroupEntity.getId() != GroupEntity.LOCATION_ID
                    && mGroupEntity.getId() != GroupEntity.VIDEO_ID && mGroupEntity.getId() != GroupEntity.TIME_ID) {
                ImageEntity imageEntity = event.image;
                if (imageEntity != null) {
                    mImageList.remove(imageEntity);
                } else {
                    mImageList.remove(mViewPager.getCurrentItem());
                }
            }
            if (mImageList.size() == 0) {
                if (mGroupEntity == null) {
                    MainThreadDispatcher.getInstance().dispatch(new ExitAlbumEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (mCurrentPosition > 0) {
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
            mAdapter.notifyDataSetChanged();
            changePageShowInfo();
        } else if (type == 1 && !isResume) {
            // Reload the whole list in the background while not in the foreground
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final List<ImageEntity> images = DBManager.getInstance().getAllImages();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageList.clear();
                            mImageList.addAll(images);
                            mAdapter.notifyDataSetChanged();
                            changePageShowInfo();
                            if (mCurrentPosition > 0) {
                                mViewPager.setCurrentItem(mCurrentPosition, false);
                            }
                        }
                    });
                }
            });
        }
        ImageEntity image = event.image;
        // Index is clamped to 0..size so add() cannot throw, then moved past the new item so the
        // page that was shown stays shown.
        if (type == 5 && mGroupEntity == null && image != null) {
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
            if (mCurrentPosition > mImageList.size()) {
                mCurrentPosition = mImageList.size();
            }
            mImageList.add(mCurrentPosition, image);
            mCurrentPosition++;
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    /**
     * Remembers the current image, removes every deleted image and closes the screen if nothing is
     * left. If the current image survived, its new index becomes mCurrentPosition; otherwise the
     * old index is kept. Example: [A,B,C,D] at C (2), deleting A, gives index 1. It returns early
     * when the list is empty or the index is out of range.
     */
    @Subscribe
    public void onDataDelete(ImageListEvent event) {
        List<ImageEntity> deleteList = event.getImages();
        if (mImageList == null || CollectionUtil.isEmpty(mImageList)) {
            return;
        }
        if (mCurrentPosition >= mImageList.size()) {
            return;
        }
        ImageEntity currentImageEntity = mImageList.get(mCurrentPosition);
        mImageList.removeAll(deleteList);
        if (mImageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        int oldPosition = mImageList.indexOf(currentImageEntity);
        if (oldPosition >= 0) {
            mCurrentPosition = oldPosition;
        }
        mAdapter.notifyDataSetChanged();
        changePageShowInfo();
    }

    /**
     * Shared click handler for the bar buttons. Fast repeat clicks are dropped, an empty list
     * shows a data error and closes, and a pager index past the list end shows the error and
     * stays.
     */
    public void onStartClick(View view) {
        if (ViewHelper.isFastClick()) {
            return;
        }
        if (mImageList.isEmpty()) {
            ToastUtils.showShortToastRes(this, R.string.data_error);
            finish();
            return;
        }
        if (mViewPager.getCurrentItem() >= mImageList.size()) {
            ToastUtils.showShortToastRes(this, R.string.data_error);
            return;
        }
        int id = view.getId();
        if (id == R.id.imagePager_back) {
            onBackPressed();
        } else if (id == R.id.imagePager_collection) {
            PulseAnimator.getInstance().playAnimation(view.findViewById(R.id.imagePager_collection_icon));
            {
                ImageEntity imageEntity = parseCurrentImageEntity();
                List<ImageEntity> selectImageList = new ArrayList<>(1);
                selectImageList.add(imageEntity);
                // Set to the value before the toggle: with mUnFavoriteView meaning not collected,
                // a collected image becomes uncollected and shows selected.
                mUnFavoriteView.setSelected(imageEntity.isCollected());
                ImageOperations.setFavorite(this, selectImageList, !imageEntity.isCollected());
            }
        } else if (id == R.id.imagePager_more) {
            {
                baseTitleMenu = new MoreMenu(this, this);
            }
            baseTitleMenu.show(view);
        } else if (id == R.id.preview_cut) {
            {
                ImageEntity imageEntity = parseCurrentImageEntity();
                if (imageEntity.isImage()) {
                    DetailPreviewActivity.openDetailActivity(this, imageEntity);
                } else {
                    ImageOperations.cutVideo(this, imageEntity);
                }
            }
        } else if (id == R.id.imagePager_edit) {
            ImageOperations.editVideo(this, parseCurrentImageEntity());
        } else if (id == R.id.imagePager_share) {
            {
                ShareDialogs.showShare(this, mImageList, null, parseCurrentImageEntity());
            }
        } else if (id == R.id.imagePager_delete) {
            List<ImageEntity> selectImageList = new ArrayList<>(1);
            selectImageList.add(parseCurrentImageEntity());
            ImageOperations.deleteImages(this, selectImageList, null);
        } else if (id == R.id.select_image) {
            if (mPictureSelector != null) {
                mPictureSelector.setItemSelectedAndNotify(parseCurrentImageEntity(), !mSelectView.isSelected());
            }
            mSelectView.setSelected(!mSelectView.isSelected());
        }
    }

    

    /**
     * Loads the map keyed by media id on a background thread, then copies each entry's fields into
     * the matching entity on the UI thread. Images with no entry are left as they are. The labels
     * are refreshed at the end; a null list by then skips the update.
     */
    class ImageDetailRefresher implements Runnable {

        @Override
        public void run() {
            androidx.collection.LongSparseArray map = DBManager.getInstance().getAddressMap();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mImageList == null) {
                        return;
                    }
                    for (ImageEntity image : mImageList) {
                        ImageExifInfo info = (ImageExifInfo) map.get(image.getMediaId());
                        if (info == null) {
                            continue;
                        }
                        image.setCountry(info.getLens());
                        image.setAdminArea(info.getAperture());

                        image.setSubAdminArea(info.getExposure());
                        image.setLocality(info.getFocalLength());
                        image.setSubLocality(info.getIso());
                        image.setThoroughfare(info.getWhiteBalance());
                        image.setAddress(info.getMake());
                        image.setFullAddress(info.getModel());
                    }
                    changePageShowInfo();
                }
            });
        }
    }

    /**
     * Saves the page index that bindView reads back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mCurrentPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    /**
     * Request codes 1, and 2, 3 or 4 with RESULT_OK, start a recent-media sync. Returning from the
     * gallery re-reads the time and address settings, since they may have been changed there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK
                || requestCode == 1
                || requestCode == 4 && resultCode == RESULT_OK) {
            SourceSyncManager.getInstance().startRecentSync();
        } else if (requestCode == OPEN_GALLERY) {
            mTime.setVisibility(AppSettings.getInstance().isShowPicTime() ? View.VISIBLE : View.GONE);
            mAddr.setVisibility(AppSettings.getInstance().isShowPicAddr() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Back first stops a running slideshow and stays on this screen. In gallery-icon mode leaving
     * waits for AdManager's callback, which calls the normal back behavior; otherwise it leaves at
     * once.
     */
    @Override
    public void onBackPressed() {
        if (mSlideHelper != null && mSlideHelper.isPlaying()) {
            stopSlide();
            return;
        }
        if (showGalleryIcon) {
            AdManager.showFeaturesInterstitial(this, 0, new Runnable() {
                @Override
                public void run() {
                    PhotoPreviewActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels the pending auto start so the handler does not keep a reference to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    /**
     * Main popup items are built for the current image, so the menu can differ between images and
     * videos.
     */
    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        ArrayList<PopupMenuItem> popupItemList = new ArrayList<>();
        ImageMenuBuilder.buildMenu(popupItemList, parseCurrentImageEntity());
        return popupItemList;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return GalleryMenuItems.getRotateItems();
    }

    /**
     * Dispatches a chosen popup item by its title resource. Rotate opens a second menu whose
     * rotate items apply -90, 90 or 180 degrees. Remove from folder shows its toast only when
     * updateAlbum returns true.
     */
    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.copy_to) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(parseCurrentImageEntity());
            MoveToAlbumActivity.openMoveActivity(this, list, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            moveTo();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            startSlide();
        } else if (item.getTitleRes() == R.string.main_rotate) {
            baseTitleMenu = new RotateMenu(this, this);
            baseTitleMenu.show(view);
        } else if (item.getTitleRes() == R.string.rotate_left) {
            performRotateWithAnimation(parseCurrentImageEntity(), -90);
        } else if (item.getTitleRes() == R.string.rotate_right) {
            performRotateWithAnimation(parseCurrentImageEntity(), 90);
        } else if (item.getTitleRes() == R.string.rotate_180) {
            performRotateWithAnimation(parseCurrentImageEntity(), 180);
        } else if (item.getTitleRes() == R.string.main_rename) {
            renameDialog();
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageOperations.setAs(this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.print) {
            ImageOperations.print(this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.open_with) {
            ImageOperations.openWith(this, parseCurrentImageEntity());
        } else if (item.getTitleRes() == R.string.remove_from_folder) {
            {
                List<ImageEntity> selectImageList = new ArrayList<>(1);
                selectImageList.add(parseCurrentImageEntity());
                if (HiddenImageDao.getInstance().updateAlbum(selectImageList, "")) {
                    ToastUtils.showShortToast(this, getString(R.string.remove_from_folder_finish, 1));
                }
            }
        } else if (item.getTitleRes() == R.string.show_on_map) {
            {
                MetadataUtils.openMapForEntity(parseCurrentImageEntity(), this);
            }
        } else if (item.getTitleRes() == R.string.main_exif) {
            DetailPreviewActivity.openDetailActivity(this, parseCurrentImageEntity());
        }
    }

    /**
     * Regaining focus hides the navigation bar again and restarts the auto-slide countdown unless
     * a slideshow is running; losing focus cancels the countdown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
            if (mSlideHelper != null && !mSlideHelper.isPlaying()) {
                startSlideRunnable();
            }
        } else {
            mHandler.removeCallbacks(slideRunnable);
        }
    }

    /**
     * Back closes an open popup menu first and is consumed; without one it goes to the normal key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && baseTitleMenu != null && baseTitleMenu.isShowing()) {
            baseTitleMenu.onDismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
