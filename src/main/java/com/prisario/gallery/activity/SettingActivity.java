/*
 * Builds the gallery settings screen, where each switch or row reads its current value from the
 * static fields in AppConfig and the AppSettings singleton, and writes changes back to both.
 * initData records the hide-picture, hide-video, location-album and SD-logo values on entry, and
 * onDestroy compares them with the current values to dispatch at most one change event per setting
 * when the screen closes. Trash settings rely on all-files access from Android 11 on.
 * checkTrashView runs on every resume and after the permission result, and saveTrashTime hands the
 * activity itself to an IO executor so expired trash is cleared afterwards. The scroll position
 * survives recreation as a fraction of the content height.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.media2.MediaFiles;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.dialog.SlideAnimDialog;
import com.prisario.gallery.dialog.SlideTimeDialog;
import com.prisario.gallery.dialog.TrashTimeDialog;
import com.prisario.gallery.dialog.VideoLoopDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.DisplayUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ViewUtils;

import config.AppState;

import app.dispatch.MainThreadDispatcher;

import belnefen.HiddenImageDao;

import app.gallery.sync.DBManager;

import event.DataChangeEvent;
import event.HideMediaChangeEvent;
import event.LocationChangeEvent;
import event.SdLogoChangeEvent;
import event.TrashChangeEvent;

import java.util.List;

import app.videoplayer.PlayerPreferences;

import app.theme.ColorTheme;

import pager.transform.SlideShowController;

import theme.Theme;

import task.ThreadPools;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;

/**
 * Implements Runnable so that saveTrashTime can pass this to the IO executor, and run() then does
 * the trash reload off the main thread.
 */
public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable {
    private ImageView backButton;
    private ImageView hidePicSwitch;
    private ImageView hideVideoSwitch;
    private ImageView enableTrashSwitch;
    private ImageView hideTrashSwitch;
    private ImageView showPicTimeSwitch;
    private ImageView showPicAddrSwitch;
    private ImageView showLocationAlbumSwitch;
    private ImageView showSDLogoSwitch;
    private ImageView autoPlayVideoSwitch;
    private TextView mTrashTime;
    private TextView videoLoopText;
    private TextView slideAnimText;
    private TextView playTimeText;
    private TextView autoTimeText;
    private ImageView slideShuffleSwitch;
    private ImageView autoSlideSwitch;

    private LinearLayout similarPicView;

    private LinearLayout autoSlideView;

    /**
     * Values read in initData and compared in onDestroy, so listeners are told only about settings
     * that differ on exit, not about every tap.
     */
    private boolean isHidePic;
    private boolean isHideVideo;
    private boolean isShowLocation;
    private boolean isShowSDLogo;
    private ScrollView mScrollView;


    /**
     * Any Context works, but one that is not an Activity may need FLAG_ACTIVITY_NEW_TASK, which is
     * not added here.
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_setting;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mScrollView = findViewById(R.id.setting_scroll_view);
        // In simplified UI mode the vertical scroll bar is turned off and the SD-logo row below is
        // removed.
        if (DisplayUtil.isSimplifiedUi()) mScrollView.setVerticalScrollBarEnabled(false);

        backButton = findViewById(R.id.back);

        // The appwall entry is hidden for VIP users and shown for everyone else.
        ViewUtils.setGoneOrVisible(findViewById(R.id.appwall), !AppState.isVip);
        TextView titleName = findViewById(R.id.title_name);
        titleName.setText(R.string.setting);

        autoSlideView = findViewById(R.id.auto_slide_view);
        hidePicSwitch = findViewById(R.id.hide_pic_switch);
        hideVideoSwitch = findViewById(R.id.hide_video_switch);
        enableTrashSwitch = findViewById(R.id.enable_trash_switch);
        // checkTrashView shows this row until all-files access turns the trash on.
        enableTrashSwitch.setSelected(false);
        hideTrashSwitch = findViewById(R.id.hide_trash_bin_switch);
        showPicTimeSwitch = findViewById(R.id.show_pic_time_switch);
        showPicAddrSwitch = findViewById(R.id.show_pic_addr_switch);
        showLocationAlbumSwitch = findViewById(R.id.show_location_album_switch);
        showSDLogoSwitch = findViewById(R.id.show_sd_logo_switch);
        // The SD-logo switch is useful only with a second storage volume, so the row is hidden
        // when fewer than two are listed or the UI is simplified.
        if (FileUtil.getStorageList(this).size() < 2 || DisplayUtil.isSimplifiedUi()) {
            findViewById(R.id.show_sd_logo_view).setVisibility(View.GONE);
        }
        autoPlayVideoSwitch = findViewById(R.id.auto_play_video_switch);
        slideShuffleSwitch = findViewById(R.id.slide_shuffle_switch);
        autoSlideSwitch = findViewById(R.id.auto_slide_switch);

        mTrashTime = findViewById(R.id.trash_time_text);
        videoLoopText = findViewById(R.id.video_loop_text);
        slideAnimText = findViewById(R.id.slide_anim_text);
        playTimeText = findViewById(R.id.play_time_text);
        autoTimeText = findViewById(R.id.auto_play_time_text);

        similarPicView = findViewById(R.id.similar_pic_view);

        // The auto-slide time row is made visible only when auto slide play is on. The
        // auto_slide_switch handler keeps it in step afterwards.
        if (AppSettings.getInstance().isAutoPlaySlide()) {
            autoSlideView.setVisibility(View.VISIBLE);
        }

        // Listeners are attached before initData sets the switch states. setSelected does not fire
        // click listeners, so the order causes no writes.
        initListener();
        initData();

        // Restores the scroll position saved by onSaveInstanceState. It is posted so the heights
        // are measured before it runs.
        if (savedInstanceState != null) {
            final float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0f);
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = mScrollView.getHeight();
                    int childHeight = mScrollView.getChildAt(0).getHeight();
                    // Reverses the saved bottom-edge fraction. With childHeight 2000,
                    // scrollPercent 0.6 and viewHeight 800, it scrolls to 2000 * 0.6 - 800 = 400.
                    mScrollView.scrollTo(0, (int) (childHeight * scrollPercent - viewHeight));
                }
            });
        }
    }

    private void initData() {
        isHidePic = AppConfig.hidePic;
        isHideVideo = AppConfig.hideVideo;
        isShowLocation = AppSettings.getInstance().isShowLocationAlbum();
        isShowSDLogo = AppConfig.showSdLogo;

        // The stored animation type and loop type are used directly as array indexes, so they must
        // stay within the bounds of those arrays.
        slideAnimText.setText(getString(SlideShowController.animNameResIds[AppSettings.getInstance().getSlideAnimType()]));
        videoLoopText.setText(getString(VideoOverlayView.loopString[PlayerPreferences.getInstance().getLoopType()]));
        // The trash retention in days is kept in AppConfig.columnCount. Here it is also what
        // getTrashTimeText reads for its plural choice.
        mTrashTime.setText(getTrashTimeText(AppConfig.columnCount));

        // The manual slide time comes from AppConfig.spanCount and the auto-play time from
        // AppConfig.cacheSize, each put into the same format string.
        playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), AppConfig.spanCount + ""));
        autoTimeText.setText(String.format(getString(R.string.setting_slide_time_value), AppConfig.cacheSize + ""));

        hidePicSwitch.setSelected(AppConfig.hidePic);
        hideVideoSwitch.setSelected(AppConfig.hideVideo);
        hideTrashSwitch.setSelected(AppConfig.hideTrash);
        showPicTimeSwitch.setSelected(AppSettings.getInstance().isShowPicTime());
        showPicAddrSwitch.setSelected(AppSettings.getInstance().isShowPicAddr());
        showLocationAlbumSwitch.setSelected(isShowLocation);
        showSDLogoSwitch.setSelected(AppConfig.showSdLogo);
        autoPlayVideoSwitch.setSelected(AppSettings.getInstance().isAutoPlayVideo());

        slideShuffleSwitch.setSelected(AppSettings.getInstance().isSuffleSlide());
        autoSlideSwitch.setSelected(AppSettings.getInstance().isAutoPlaySlide());
    }

    /**
     * One listener, this activity, serves every row and switch. onClick tells them apart by view
     * id.
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        findViewById(R.id.trash_time_view).setOnClickListener(this);
        findViewById(R.id.video_loop_view).setOnClickListener(this);
        findViewById(R.id.slide_anim_view).setOnClickListener(this);
        findViewById(R.id.slide_time_view).setOnClickListener(this);
        autoSlideView.setOnClickListener(this);

        hidePicSwitch.setOnClickListener(this);
        hideVideoSwitch.setOnClickListener(this);
        enableTrashSwitch.setOnClickListener(this);
        hideTrashSwitch.setOnClickListener(this);
        showPicTimeSwitch.setOnClickListener(this);
        showPicAddrSwitch.setOnClickListener(this);
        showLocationAlbumSwitch.setOnClickListener(this);
        showSDLogoSwitch.setOnClickListener(this);
        autoPlayVideoSwitch.setOnClickListener(this);
        slideShuffleSwitch.setOnClickListener(this);
        autoSlideSwitch.setOnClickListener(this);

        similarPicView.setOnClickListener(this);
    }


    /**
     * Zero or less gives the "immediately" text. The singular or plural choice reads
     * AppConfig.columnCount, not days, so callers store the new value there before calling, as
     * saveTrashTime and onActivityResult do.
     */
    private String getTrashTimeText(int days) {
        if (days <= 0) {
            return getString(R.string.trash_time_immediately);
        }
        return getString(AppConfig.columnCount < 2? R.string.setting_trash_time_value: R.string.setting_trash_times_value,
                String.valueOf(days));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.video_loop_view) {
            // The dialogs save the chosen value themselves, as far as this code shows. The
            // callbacks only update the label text.
            new VideoLoopDialog(this, new VideoLoopDialog.OnLoopSelectedListener() {
                @Override
                public void onLoopSelected(String title) {
                    videoLoopText.setText(title);
                }
            }).show();
        } else if (id == R.id.slide_anim_view) {
            new SlideAnimDialog(this, new SlideAnimDialog.OnAnimSelectedListener() {
                @Override
                public void onAnimSelected(String title) {
                    slideAnimText.setText(title);
                }
            }).show();
        } else if (id == R.id.trash_time_view) {
            new TrashTimeDialog(this, new TrashTimeDialog.OnDaysSelectedListener() {
                @Override
                public void onDaysSelected(final int time) {
                    // This trash lookup runs inside the dialog callback on the calling thread,
                    // unlike the one in run().
                    List<ImageEntity> imageEntities = HiddenImageDao.getInstance().loadTrashed();
                    // Choosing zero days while the trash holds items asks for confirmation first,
                    // because saving zero makes every trashed item expire. With no items, or a
                    // null list, it saves directly.
                    if (time == 0 && imageEntities != null && !imageEntities.isEmpty()) {
                        new ConfirmDialog(SettingActivity.this, getString(R.string.trash_empty),
                                getString(R.string.empty_trash_msg), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveTrashTime(time);
                            }
                        }).show();
                    } else {
                        saveTrashTime(time);
                    }
                }
            }).show();
        } else if (id == R.id.auto_slide_view) {
            showSetTimeDialog(true);
        } else if (id == R.id.slide_time_view) {
            showSetTimeDialog(false);
        } else if (id == R.id.similar_pic_view) {
            // The similar-photo scan screen is started 100 ms after the tap, through the row
            // view's message queue.
            similarPicView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SettingActivity.this, SimilarPhotoScanActivity.class);
                    startActivity(intent);
                }
            }, 100);
        } else if (id == R.id.hide_pic_switch) {
            // Each toggle works the same way: invert the switch's selected state, and only if it
            // differs from the stored value, update the static field, persist it, then show it.
            boolean checked = !hidePicSwitch.isSelected();
            if (AppConfig.hidePic != checked) {
                AppConfig.hidePic = (checked);
                AppSettings.getInstance().setHidePic(checked);
                hidePicSwitch.setSelected(checked);
            }
        } else if (id == R.id.hide_video_switch) {
            boolean checked = !hideVideoSwitch.isSelected();
            if (AppConfig.hideVideo != checked) {
                AppConfig.hideVideo = (checked);
                AppSettings.getInstance().setHideVideo(checked);
                hideVideoSwitch.setSelected(checked);
            }
        } else if (id == R.id.enable_trash_switch) {
            // This does not flip the switch. The result comes back through onActivityResult, which
            // turns the trash on and then lets checkTrashView hide this row.
            ActivityScopeAccredit.requestManageAllFilePermissionForResult(this, REQUEST_CODE_PERMISSION_FOR_TRASH);
        } else if (id == R.id.hide_trash_bin_switch) {
            boolean checked = !hideTrashSwitch.isSelected();
            if (AppConfig.hideTrash != checked) {
                AppConfig.hideTrash = (checked);
                AppSettings.getInstance().setHideTrash(checked);
                hideTrashSwitch.setSelected(checked);
                // Unlike hide-picture, hide-video, SD-logo and location, this change is dispatched
                // at once and not deferred to onDestroy.
                MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
            }
        } else if (id == R.id.show_pic_time_switch) {
            boolean checked = !showPicTimeSwitch.isSelected();
            if (AppSettings.getInstance().isShowPicTime() != checked) {
                AppSettings.getInstance().setShowPicTime(checked);
                showPicTimeSwitch.setSelected(checked);
            }
        } else if (id == R.id.show_pic_addr_switch) {
            boolean checked = !showPicAddrSwitch.isSelected();
            if (AppSettings.getInstance().isShowPicAddr() != checked) {
                AppSettings.getInstance().setShowPicAddr(checked);
                showPicAddrSwitch.setSelected(checked);
            }
        } else if (id == R.id.show_location_album_switch) {
            // The old state is kept so that turning the location album off, when checked is true,
            // also resets the album sort for the address album title.
            boolean checked = showLocationAlbumSwitch.isSelected();
            boolean newChecked = !checked;
            if (AppSettings.getInstance().isShowLocationAlbum() != newChecked) {
                AppSettings.getInstance().setShowLocationAlbum(newChecked);
                showLocationAlbumSwitch.setSelected(newChecked);
                if (checked) {
                    DBManager.getInstance().resetAlbumSort(getString(R.string.address));
                }
            }
        } else if (id == R.id.show_sd_logo_switch) {
            boolean checked = !showSDLogoSwitch.isSelected();
            if (AppConfig.showSdLogo != checked) {
                AppConfig.showSdLogo = (checked);
                AppSettings.getInstance().setShowSdLogo(checked);
                showSDLogoSwitch.setSelected(checked);
            }
        } else if (id == R.id.auto_play_video_switch) {
            // This toggle writes the new value with no comparison against the stored one.
            boolean isSelected = !autoPlayVideoSwitch.isSelected();
            autoPlayVideoSwitch.setSelected(isSelected);
            AppSettings.getInstance().setAutoPlayVideo(isSelected);
        } else if (id == R.id.slide_shuffle_switch) {
            boolean isSelected = !slideShuffleSwitch.isSelected();
            if (AppSettings.getInstance().isSuffleSlide() != isSelected) {
                AppSettings.getInstance().setSuffleSlide(isSelected);
                slideShuffleSwitch.setSelected(isSelected);
            }
        } else if (id == R.id.auto_slide_switch) {
            // The old state decides the row visibility: turning auto slide off hides the time row,
            // and turning it on shows it.
            boolean checked = autoSlideSwitch.isSelected();
            boolean newChecked = !checked;
            if (AppSettings.getInstance().isAutoPlaySlide() != newChecked) {
                AppSettings.getInstance().setAutoPlaySlide(newChecked);
                if (checked) {
                    autoSlideView.setVisibility(View.GONE);
                } else {
                    autoSlideView.setVisibility(View.VISIBLE);
                }
                autoSlideSwitch.setSelected(newChecked);
            }
        }
    }

    /**
     * Order matters: columnCount is written before getTrashTimeText reads it, and the expiry sweep
     * is queued last so it sees the new retention.
     */
    private void saveTrashTime(int time) {
        AppConfig.columnCount = time;
        AppSettings.getInstance().setTrashTime(time);
        mTrashTime.setText(getTrashTimeText(time));
        ThreadPools.getIoExecutor().execute(this);
    }

    /**
     * Runs on the IO executor. It loads the trashed entities there, then returns to the UI thread
     * because clearExpiredTrash takes this activity as its context.
     */
    @Override
    public void run() {
        final List<ImageEntity> imageEntities = HiddenImageDao.getInstance().loadTrashed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTrashFinish(imageEntities);
            }
        });
    }

    /**
     * Deleting entries older than the new retention is left to ImageOperations. With a retention
     * of zero, every trashed item counts as expired there.
     */
    private void loadTrashFinish(List<ImageEntity> imageEntities) {
        ImageOperations.clearExpiredTrash(this, imageEntities);
    }

    /**
     * auto picks which label is updated: the auto-play time when true, the manual slide time when
     * false.
     */
    private void showSetTimeDialog(boolean auto) {
        new SlideTimeDialog(this, auto, new SlideTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String title) {
                // Empty titles and titles starting with "0" leave the label unchanged.
                if (!TextUtils.isEmpty(title) && !title.startsWith("0")) {
                    if (auto) {
                        autoTimeText.setText(String.format(getString(R.string.setting_slide_time_value), title));
                    } else {
                        playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), title));
                    }
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Each event is sent only when its setting ends up different from the value recorded in
        // initData. Toggling twice sends nothing. The events are dispatched before super.onDestroy
        // runs.
        if (isShowSDLogo != AppConfig.showSdLogo) {
            MainThreadDispatcher.getInstance().dispatch(SdLogoChangeEvent.create());
        }
        // One HideMediaChangeEvent covers both the picture and the video hide settings.
        if (isHidePic != AppConfig.hidePic || isHideVideo != AppConfig.hideVideo) {
            MainThreadDispatcher.getInstance().dispatch(HideMediaChangeEvent.create());
        }
        if (isShowLocation != AppSettings.getInstance().isShowLocationAlbum()) {
            MainThreadDispatcher.getInstance().dispatch(LocationChangeEvent.create());
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fraction stored is the bottom edge of the visible area over the content height,
        // matching the restore in bindView. For example, scrollY 400, viewHeight 800 and
        // childHeight 2000 give 0.6.
        if (mScrollView != null) {
            int scrollY = mScrollView.getScrollY(); // 获取当前垂直位置
            int viewHeight = mScrollView.getHeight();
            int childHeight = mScrollView.getChildAt(0).getHeight();

            if (childHeight > 0) { // 避免除0错误
                // 计算已滚动到内容的百分比
                float scrollPercent = (float) (scrollY + viewHeight) / childHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }

    /**
     * From Android 11 (R) on, without all-files access, only the row that asks for it is shown and
     * the method returns early. Otherwise the trash-bin and trash-time rows are shown, and the hide
     * switch is resynced from AppConfig.
     */
    private void checkTrashView() {
        // Before Android 11, the access check is skipped and the trash rows are always shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!MediaFiles.hasAllFilesAccess()) {
                findViewById(R.id.enable_trash_view).setVisibility(View.VISIBLE);
                findViewById(R.id.hide_trash_bin_view).setVisibility(View.GONE);
                findViewById(R.id.trash_time_view).setVisibility(View.GONE);
                return;
            }
        }
        findViewById(R.id.enable_trash_view).setVisibility(View.GONE);
        findViewById(R.id.hide_trash_bin_view).setVisibility(View.VISIBLE);
        findViewById(R.id.trash_time_view).setVisibility(View.VISIBLE);
        hideTrashSwitch.setSelected(AppConfig.hideTrash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code 2001 is checked together with Environment.isExternalStorageManager, so a
        // refused permission changes nothing. On success the trash is turned on with default
        // settings: not hidden and a 30-day retention.
        if (requestCode == 2001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                Environment.isExternalStorageManager()) {
            AppConfig.hideTrash = false;
            // columnCount is set before both getTrashTimeText calls below, so the plural form
            // matches 30.
            AppConfig.columnCount = 30;
            AppSettings.getInstance().setHideTrash(AppConfig.hideTrash);
            AppSettings.getInstance().setTrashTime(AppConfig.columnCount);
            // TrashChangeEvent is sent right away so other screens can show the trash bin without
            // waiting for this one to close.
            MainThreadDispatcher.getInstance().dispatch(TrashChangeEvent.create());
            if (mTrashTime != null) {
                mTrashTime.setText(getTrashTimeText(AppConfig.columnCount));
            }
            checkTrashView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume catches access granted or revoked in system settings while
        // this screen was in the background.
        checkTrashView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The cast assumes every theme delivered here is a ColorTheme. The content background uses
        // one fixed colour for light themes and another for dark ones.
        ColorTheme colorTheme = (ColorTheme) theme;
        mContentView.setBackgroundColor(colorTheme.isLight() ? 0xFFF6F9FB : 0xFF000000);
    }
}
