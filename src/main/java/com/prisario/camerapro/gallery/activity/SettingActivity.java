/*
 * Gallery settings screen that shows and edits gallery options kept in two places: the static
 * GalleryConfig fields and the persisted GallerySettings singleton. bindView finds the views,
 * hides the trash rows on non-legacy storage, wires every control to onClick, then initData fills
 * switches and labels from the stored values. Each click flips one value, dialogs report trash and
 * slide choices, and a trash-time change runs this activity as a Runnable on the ThreadPool to
 * purge expired items. Values captured on open are compared in onDestroy so that change events are
 * posted only for settings that differ, and the scroll position survives recreation as a ratio.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.camerapro.core.gallery.album.AlbumManager;
import com.prisario.camerapro.core.gallery.data.cache.ImageCache;
import app.dispatch.MainThreadDispatcher;
import event.LocationChangeEvent;
import com.prisario.camerapro.core.gallery.event.MediaVisibilityChangeEvent;
import com.prisario.camerapro.core.gallery.event.ScanFinishEvent;
import event.SdLogoChangeEvent;
import com.prisario.camerapro.theme.ColorSchemeProvider;
import com.prisario.camerapro.theme.GalleryColorScheme;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.camerapro.gallery.dialog.ConfirmDialog;
import com.prisario.camerapro.gallery.dialog.SlideAnimDialog;
import com.prisario.camerapro.gallery.dialog.SlideTimeDialog;
import com.prisario.camerapro.gallery.dialog.TrashTimeDialog;
import com.prisario.gallery.entity.ImageEntity;
import pager.transform.SlideShowController;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.prisario.camerapro.gallery.util.EmptyViewHelper;
import app.media2.MediaFiles;
import com.mirezo.library.AndroidUtil;
import com.lb.library.thread.ThreadPool;

import java.util.List;

import theme.Theme;
import theme.ThemeManager;
import lib.ui.view.style.StyleHelper;
import photo.hd.video.beauty.camera.R;

public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable {
    private ScrollView mScrollView;

    private ImageView backButton;

    private ImageView dayNightModeSwitch;
    private ImageView hidePicSwitch;
    private ImageView hideVideoSwitch;
    private ImageView hideTrashSwitch;

    private ImageView showSDLogoSwitch;
    private ImageView showPicTimeSwitch;
    private ImageView showLocationAlbumSwitch;
    private ImageView showPicAddrSwitch;
    private ImageView autoSlideSwitch;
    private ImageView slideSuffleSwitch;

    private TextView mTrashTime;
    private TextView slideAnimText;
    private TextView playTimeText;
    private TextView autoTimeText;

    private LinearLayout autoSlideView;
    private LinearLayout similarPicView;

    /**
     * Snapshots taken by initData when the screen opens; onDestroy compares them with the current
     * values to decide which change events to post.
     */
    private boolean isHidePic;
    private boolean isHideVideo;
    private boolean isShowLocation;
    private boolean isShowSDLogo;

    /**
     * Any value at or below zero maps to the "immediately" text. Otherwise the singular or plural
     * format is chosen from AppConfig.columnCount rather than from the argument, so callers must
     * assign the global first, as saveTrashTime does. For example, 1 uses setting_trash_time_value
     * with "1", and 7 uses setting_trash_times_value with "7".
     */
    private String getTrashTimeText(int trashTime) {
        if (trashTime <= 0) {
            return getString(R.string.trash_time_immediately);
        }
        return getString(AppConfig.columnCount < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(trashTime));
    }

    /**
     * Must run after bindView has assigned every view field, or the setSelected and setText calls
     * fail on null.
     */
    private void initData() {
        isHidePic = AppConfig.hidePic;
        isHideVideo = AppConfig.hideVideo;
        isShowLocation = AppSettings.getInstance().isShowLocation();
        isShowSDLogo = AppConfig.showSdLogo;

        dayNightModeSwitch.setSelected(AppSettings.getInstance().isDarkMode());
        // The stored slide animation mode is used directly as an index into
        // SlideShowController.animNameResIds, so it must lie within that array's bounds.
        slideAnimText.setText(getString(SlideShowController.animNameResIds[AppSettings.getInstance().getSlideAnimType()]));
        mTrashTime.setText(getTrashTimeText(AppConfig.columnCount));
        // The slide and auto-slide durations are inserted into the same format string as plain
        // numbers converted to text.
        playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), "" + GalleryConfig.slideTime));
        autoTimeText.setText(String.format(getString(R.string.setting_slide_time_value), "" + GalleryConfig.autoSlideTime));

        hidePicSwitch.setSelected(AppConfig.hidePic);
        hideVideoSwitch.setSelected(AppConfig.hideVideo);
        hideTrashSwitch.setSelected(AppSettings.getInstance().isHideTrash());
        showPicTimeSwitch.setSelected(AppSettings.getInstance().isShowPicTime());
        showPicAddrSwitch.setSelected(AppSettings.getInstance().isShowPicAddr());
        showLocationAlbumSwitch.setSelected(isShowLocation);
        showSDLogoSwitch.setSelected(AppConfig.showSdLogo);
        slideSuffleSwitch.setSelected(AppSettings.getInstance().isSlideShuffle());
        autoSlideSwitch.setSelected(AppSettings.getInstance().isAutoSlide());
    }

    /**
     * Every control is routed to the single onClick, which branches on the view id; the trash-time
     * and slide rows have no fields and are looked up here by id.
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        dayNightModeSwitch.setOnClickListener(this);
        findViewById(R.id.trash_time_view).setOnClickListener(this);
        findViewById(R.id.slide_anim_view).setOnClickListener(this);
        findViewById(R.id.slide_time_view).setOnClickListener(this);
        autoSlideView.setOnClickListener(this);

        hidePicSwitch.setOnClickListener(this);
        hideVideoSwitch.setOnClickListener(this);
        hideTrashSwitch.setOnClickListener(this);
        showPicTimeSwitch.setOnClickListener(this);
        showPicAddrSwitch.setOnClickListener(this);
        showLocationAlbumSwitch.setOnClickListener(this);
        showSDLogoSwitch.setOnClickListener(this);
        slideSuffleSwitch.setOnClickListener(this);
        autoSlideSwitch.setOnClickListener(this);
        similarPicView.setOnClickListener(this);
    }

    /**
     * Called on the UI thread by run() once the trash list has been fetched in the background;
     * deleteExpired applies the current retention time to that list.
     */
    private void loadTrashFinish(List<ImageEntity> items) {
        ImageOperations.clearExpiredTrash(this, items);
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * The global is set before building the label because getTrashTimeText reads
     * AppConfig.columnCount for its singular or plural choice.
     */
    private void saveTrashTime(int time) {
        AppConfig.columnCount = time;
        AppSettings.getInstance().setTrashTime(time);
        mTrashTime.setText(getTrashTimeText(time));
        // Reload the trash in the background and apply the new retention time
        ThreadPool.getInstance().execute(SettingActivity.this);
    }

    /**
     * isAuto selects which label is refreshed: true for the auto-slide duration and false for the
     * normal play duration. A value that is empty or starts with "0", such as "0" or "05", leaves
     * the label unchanged.
     */
    private void showSetTimeDialog(boolean isAuto) {
        new SlideTimeDialog(this, isAuto, new SlideTimeDialog.TimeSelectListener() {

            @Override
            public void onTimeSet(String time) {
                if (!TextUtils.isEmpty(time) && !time.startsWith("0")) {
                    if (isAuto) {
                        autoTimeText.setText(String.format(getString(R.string.setting_slide_time_value), time));
                    } else {
                        playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), time));
                    }
                }
            }
        }).show();
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        mScrollView = findViewById(R.id.setting_scroll_view);

        backButton = findViewById(R.id.back);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.setting);

        dayNightModeSwitch = findViewById(R.id.day_night_mode_switch);
        autoSlideView = findViewById(R.id.auto_slide_view);

        hidePicSwitch = findViewById(R.id.hide_pic_switch);
        hideVideoSwitch = findViewById(R.id.hide_video_switch);
        hideTrashSwitch = findViewById(R.id.hide_trash_bin_switch);
        showPicTimeSwitch = findViewById(R.id.show_pic_time_switch);
        showPicAddrSwitch = findViewById(R.id.show_pic_addr_switch);
        showLocationAlbumSwitch = findViewById(R.id.show_location_album_switch);
        showSDLogoSwitch = findViewById(R.id.show_sd_logo_switch);
        slideSuffleSwitch = findViewById(R.id.slide_shuffle_switch);
        autoSlideSwitch = findViewById(R.id.auto_slide_switch);

        mTrashTime = findViewById(R.id.trash_time_text);
        slideAnimText = findViewById(R.id.slide_anim_text);
        playTimeText = findViewById(R.id.play_time_text);
        autoTimeText = findViewById(R.id.auto_play_time_text);

        similarPicView = findViewById(R.id.similar_pic_view);

        // The auto-slide duration row is only ever made visible here; when auto slide is off, it
        // keeps the visibility set in the layout.
        if (AppSettings.getInstance().isAutoSlide()) {
            autoSlideView.setVisibility(View.VISIBLE);
        }

        // On non-legacy storage, the hide-trash switch, the trash-time row and both separator
        // lines are hidden, so their listeners can never fire.
        if (!MediaFiles.hasAllFilesAccess()) {
            findViewById(R.id.hide_trash_bin_view).setVisibility(View.GONE);
            findViewById(R.id.hide_trash_bin_view_line).setVisibility(View.GONE);
            findViewById(R.id.trash_time_view).setVisibility(View.GONE);
            findViewById(R.id.trash_time_view_line).setVisibility(View.GONE);
        }

        // Listeners are attached and data loaded only after all views have been found; both
        // methods dereference the fields directly.
        initListener();
        initData();
        if (savedInstanceState != null) {
            float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0.0f);
            // The scroll is posted so that it runs after layout, when the content and viewport
            // heights are known. For example, a content height of 2000, a ratio of 0.9 and a
            // viewport of 800 give 2000*0.9-800 = 1000.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // scrollPercent holds the bottom edge of the visible area relative to the content height
                    int scrollTo = (int) (mScrollView.getChildAt(0).getHeight() * scrollPercent - mScrollView.getHeight());
                    mScrollView.scrollTo(0, scrollTo);

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_setting;
    }

    /**
     * Each branch handles one id and returns, so at most one setting changes per click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            AndroidUtil.end(this);
            return;
        }
        // The new mode is the inverse of the switch's visible state. The current theme is assumed
        // to be a ColorSchemeProvider, and setting its dark or light scheme leads to
        // onThemeChanged restyling this screen.
        if (id == R.id.day_night_mode_switch) {
            boolean isDarkMode = !dayNightModeSwitch.isSelected();
            dayNightModeSwitch.setSelected(isDarkMode);
            ColorSchemeProvider provider = (ColorSchemeProvider) ThemeManager.getInstance().getTheme();
            ThemeManager.getInstance().setTheme(isDarkMode ? provider.getDarkScheme() : provider.getLightScheme());
            return;
        }
        if (id == R.id.slide_anim_view) {
            new SlideAnimDialog(this, new SlideAnimDialog.AnimSelectListener() {
                @Override
                public void onAnimSelected(String name) {
                    slideAnimText.setText(name);
                }
            }).show();
            return;
        }
        // A non-zero retention time, or an empty or missing trash list, is saved at once. Only
        // "delete immediately" with items already in the trash goes through the confirmation
        // dialog.
        if (id == R.id.trash_time_view) {
            new TrashTimeDialog(this, new TrashTimeDialog.TrashTimeSelectListener() {
                @Override
                public void onTrashTimeSet(int time) {
                    List<ImageEntity> trashItems = ImageCache.getInstance().getTrashItems();
                    if (time != 0 || trashItems == null || trashItems.isEmpty()) {
                        saveTrashTime(time);
                        return;
                    }
                    // Deleting immediately would empty a non-empty trash, so ask first
                    new ConfirmDialog(SettingActivity.this, SettingActivity.this.getString(R.string.trash_empty), getString(R.string.empty_trash_msg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveTrashTime(time);
                        }
                    }).show();
                }
            }).show();
            return;
        }
        if (id == R.id.auto_slide_view) {
            showSetTimeDialog(true);
            return;
        }
        if (id == R.id.slide_time_view) {
            showSetTimeDialog(false);
            return;
        }
        if (id == R.id.similar_pic_view) {
            // Opening the similar-photo scanner is delayed by 100 ms instead of being started
            // directly inside the click callback.
            similarPicView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SettingActivity.this, SimilarPhotoScanActivity.class);
                    SettingActivity.this.startActivity(intent);

                }
            }, 100);
            return;
        }
        // Every toggle below follows one pattern. The target state is the inverse of the switch's
        // selection, nothing happens if the stored value already equals it, and otherwise the
        // stored value (and GalleryConfig where one exists) is updated before the switch is
        // reselected.
        if (id == R.id.hide_pic_switch) {
            boolean newState = !hidePicSwitch.isSelected();
            if (AppConfig.hidePic == newState) {
                return;
            }
            AppConfig.hidePic = newState;
            AppSettings.getInstance().setHidePic(newState);
            hidePicSwitch.setSelected(newState);
            return;
        }
        if (id == R.id.hide_video_switch) {
            boolean newState = !hideVideoSwitch.isSelected();
            if (AppConfig.hideVideo == newState) {
                return;
            }
            AppConfig.hideVideo = newState;
            AppSettings.getInstance().setHideVideo(newState);
            hideVideoSwitch.setSelected(newState);
            return;
        }
        // Unlike the other toggles, hiding the trash bin posts ScanFinishEvent.create(0)
        // immediately instead of leaving notification to onDestroy.
        if (id == R.id.hide_trash_bin_switch) {
            boolean newState = !hideTrashSwitch.isSelected();
            if (AppSettings.getInstance().isHideTrash() == newState) {
                return;
            }
            AppSettings.getInstance().setHideTrash(newState);
            hideTrashSwitch.setSelected(newState);
            MainThreadDispatcher.getInstance().post(ScanFinishEvent.create(0));
            return;
        }
        if (id == R.id.show_pic_time_switch) {
            boolean newState = !showPicTimeSwitch.isSelected();
            if (AppSettings.getInstance().isShowPicTime() == newState) {
                return;
            }
            AppSettings.getInstance().setShowPicTime(newState);
            showPicTimeSwitch.setSelected(newState);
            return;
        }
        if (id == R.id.show_pic_addr_switch) {
            boolean newState = !showPicAddrSwitch.isSelected();
            if (AppSettings.getInstance().isShowPicAddr() == newState) {
                return;
            }
            AppSettings.getInstance().setShowPicAddr(newState);
            showPicAddrSwitch.setSelected(newState);
            return;
        }
        // Turning the location album off also removes the album named by R.string.address right
        // away. Turning it on only records the setting, and LocationChangeEvent is posted later
        // from onDestroy.
        if (id == R.id.show_location_album_switch) {
            boolean newState = !showLocationAlbumSwitch.isSelected();
            if (AppSettings.getInstance().isShowLocation() == newState) {
                return;
            }
            AppSettings.getInstance().setShowLocation(newState);
            showLocationAlbumSwitch.setSelected(newState);
            if (!newState) {
                AlbumManager.getInstance().removeAlbum(getString(R.string.address));
                return;
            }
            return;
        }
        // Both the static field and the persisted setting change, and the static field is what
        // onDestroy compares against isShowSDLogo.
        if (id == R.id.show_sd_logo_switch) {
            boolean newState = !showSDLogoSwitch.isSelected();
            if (AppConfig.showSdLogo == newState) {
                return;
            }
            AppConfig.showSdLogo = newState;
            AppSettings.getInstance().setShowSdLogo(newState);
            showSDLogoSwitch.setSelected(newState);
            return;
        }
        if (id == R.id.slide_shuffle_switch) {
            boolean newState = !slideSuffleSwitch.isSelected();
            if (AppSettings.getInstance().isSlideShuffle() == newState) {
                return;
            }
            AppSettings.getInstance().setSlideShuffle(newState);
            slideSuffleSwitch.setSelected(newState);
            return;
        }
        // The auto-slide duration row follows this switch: VISIBLE when it is on and GONE when it
        // is off.
        if (id == R.id.auto_slide_switch) {
            boolean newState = !autoSlideSwitch.isSelected();
            if (AppSettings.getInstance().isAutoSlide() == newState) {
                return;
            }
            AppSettings.getInstance().setAutoSlide(newState);
            autoSlideView.setVisibility(newState ? View.VISIBLE : View.GONE);
            autoSlideSwitch.setSelected(newState);
        }
    }

    @Override
    protected void onDestroy() {
        // Notify other screens only about settings that actually changed here
        if (isShowSDLogo != AppConfig.showSdLogo) {
            MainThreadDispatcher.getInstance().post(SdLogoChangeEvent.create());
        }
        // A single MediaVisibilityChangeEvent covers a change to either the picture or the video
        // hiding flag. If both change, only one event is posted.
        if (isHidePic != AppConfig.hidePic || isHideVideo != AppConfig.hideVideo) {
            MainThreadDispatcher.getInstance().post(MediaVisibilityChangeEvent.create());
        }
        if (isShowLocation != AppSettings.getInstance().isShowLocation()) {
            MainThreadDispatcher.getInstance().post(com.prisario.camerapro.core.gallery.event.LocationChangeEvent.create());
        }
        super.onDestroy();
    }

    /**
     * The bottom edge of the visible area is saved as a fraction of the content height. For
     * example, scrollY 1000 plus viewport 800 over content 2000 gives 0.9. When the content height
     * is zero, nothing is stored, which avoids a division by zero; restoring then reads the
     * default 0.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mScrollView != null) {
            int scrollY = mScrollView.getScrollY();
            int viewHeight = mScrollView.getHeight();
            int contentHeight = mScrollView.getChildAt(0).getHeight();
            if (contentHeight > 0) {
                float scrollPercent = (scrollY + viewHeight) / (float) contentHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }

        }
    }

    /**
     * The theme is assumed to be a GalleryColorScheme. Its status, navigation, text and display
     * colors become the primary, secondary, text and accent colors applied through StyleHelper to
     * the EmptyViewHelper target.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        GalleryColorScheme colorScheme = (GalleryColorScheme) theme;
        StyleHelper.getInstance().setTarget(EmptyViewHelper.create(this))
                .setPrimaryColor(colorScheme.getStatusColor())
                .setSecondaryColor(colorScheme.getNavigationColor())
                .setTextColor(colorScheme.getTextColor()).setAccentColor(colorScheme.getDisplayColor());
    }

    /**
     * Runs on a ThreadPool thread after saveTrashTime. The trash list is read off the UI thread,
     * and processing is then handed back through runOnUiThread to loadTrashFinish.
     */
    @Override
    public void run() {
        final List<ImageEntity> items = ImageCache.getInstance().getTrashItems();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTrashFinish(items);
            }
        });
    }
}
