/*
 * Builds and runs the camera settings screen: the scrollable content is inflated off the main
 * thread, then initView reads each saved value from CameraPrefs and the camera capabilities, fills
 * in each row, and hides rows that don't apply to the current capture module or device. Switch
 * changes arrive in onCheckedChanged and clicks in onClick; most switches write a preference
 * directly, most rows open a dialog that updates the row's summary, and permission-gated switches
 * turn themselves off and request access. Permission and picker outcomes return through
 * onActivityResult, onPermissionsGranted and onPermissionsDenied, which re-check access before
 * turning a switch back on. settingValueHelper records whether anything changed, and onBackPressed
 * hands that back to the caller as the result intent, while language and theme changes are applied
 * in place by re-inflating and repainting rather than recreating.
 */
package com.prisario.camerapro.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.appwall.AppWallManager;
import com.prisario.camera.activity.ActivityFeedback;
import com.prisario.camera.activity.RemoveAdsActivity;
import com.prisario.camera.activity.SubscriptionManagerActivity;
import com.prisario.camera.view.textview.SettingSwitch;
import com.prisario.camera.view.textview.SettingTextView;
import com.prisario.camerapro.dialog.BottomAlertDialogBuilder;
import com.prisario.camerapro.dialog.BottomAskDialog;
import com.prisario.camerapro.dialog.CustomTextDialog;
import com.prisario.camerapro.dialog.DateFormatDialog;
import com.prisario.camerapro.dialog.GPSFormatDialog;
import com.prisario.camerapro.dialog.GrantSdcardPermissionDialog;
import com.prisario.camerapro.dialog.PhotoQualityDialog;
import com.prisario.camerapro.dialog.PhotoSizeDialog;
import com.prisario.camerapro.dialog.RecorderAudioSourceDialog;
import com.prisario.camerapro.dialog.ShowAgainIllustrateDialog;
import com.prisario.camerapro.dialog.ShutterButtonDialog;
import com.prisario.camerapro.dialog.StampTextColorDialog;
import com.prisario.camerapro.dialog.StampTextSizeDialog;
import com.prisario.camerapro.dialog.StampTextStyleDialog;
import com.prisario.camerapro.dialog.TimeFormatDialog;
import com.prisario.camerapro.dialog.TimeLapseDurationDialog;
import com.prisario.camerapro.dialog.TimeLapseSpeedDialog;
import com.prisario.camerapro.dialog.TimedBurstCountDialog;
import com.prisario.camerapro.dialog.TimedBurstIntervalDialog;
import com.prisario.camerapro.dialog.VideoResolutionDialog;
import com.prisario.camerapro.dialog.VoiceSensitivityDialog;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyConfig;
import com.prisario.update.UpdateManager;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DeviceUtil;
import com.mirezo.library.SdkVersion;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ViewUtils;
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.SettingsDialog;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.gallery.sync.SourceSyncManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Locale;

import app.camera.AdManager;
import app.camera.CameraPrefs;
import app.camera.LocationHelper;
import app.camera.SettingSnapshot;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppSettings;

import storage.SdcardStorage;

import app.permission2.PermissionGuideDialogProvider;

import app.theme.ColorTheme;
import theme.ThemeManager;

import app.theme.AppTheme;

import app.window.WindowHost;

import appwall.GiftDataSource;

import app.dispatch.MainThreadDispatcher;

import app.locale.LanguageHelper;

import config.AppState;

import billing.VipChangedEvent;

/**
 * Acts as its own click, checked-change and permission-result listener, so every row routes into
 * one of the id-based dispatch methods below; WindowHost lets the host toggle the banner area
 * through setDNViewVisibility.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PermissionUtil.PermissionCallbacks, WindowHost {

    /**
     * Used twice: open() launches this screen with it, and the storage-path row launches the
     * folder picker with it, but onActivityResult only refreshes the path when the result code is
     * 1.
     */
    public static final int REQUEST_CODE_SELECT_FOLDER = 1;
    /**
     * Location request for the GPS tag switch; kept separate from the stamp code so a grant turns
     * on only the switch that asked.
     */
    public static final int REQUEST_CODE_RECORD_LOCATION = 2;
    public static final int REQUEST_CODE_SD_CARD_PERMISSION = 3;
    /**
     * Shared by the voice-control permission request and the settings-screen return, both ending
     * in mAudioControlSwitch being rechecked.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO_PERMISSION = 4;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 5;
    /**
     * Location request for the location stamp switch; onPermissionsDenied maps it to the same
     * guide type as REQUEST_CODE_RECORD_LOCATION.
     */
    public static final int REQUEST_CODE_LOCATION_STAMP = 19;

    /**
     * Read once in bindView before inflation, because initView compares it against
     * CameraModuleType names to decide which rows to hide.
     */
    private String moduleName;
    /**
     * Filled at the start of initView, so it stays null until the asynchronous inflation finishes;
     * the size and resolution dialogs receive it on click.
     */
    private CameraCapabilities camera2Info;
    /**
     * Holds the changed flag; reset sets it, the mode editor result may set it, and onBackPressed
     * turns it into the result intent.
     */
    private SettingSnapshot settingValueHelper;
    private Toolbar mToolbar;
    /**
     * Like the other view fields below, assigned only inside initView, so any code that can run
     * before inflation completes must check for null.
     */
    private SettingSwitch mSDCardSwitch;
    private SettingSwitch mGpsTagSwitch;
    private SettingSwitch mGpsStampSwitch;
    private View mTimeFormatItem;
    private TextView mTimeFormatSummary;
    private View mDateFormatItem;
    private TextView mDateFormatSummary;
    private SettingTextView mStampTextSizeItem;
    private SettingTextView mStampTextColorItem;
    private SettingTextView mStampTextStyleItem;
    private SettingTextView mStoragePathItem;
    private SettingTextView mShutterBtnHoldFunctionItem;
    private View mHotAppView;
    private TextView mNumText;

    private SettingTextView mVoiceSensitivityItem;
    private SettingSwitch mAudioControlSwitch;
    private SettingTextView mAudioSourceItem;
    private View mBurstCountItem;
    private View mBurstIntervalItem;
    private TextView mBurstCountSummary;
    private TextView mBurstIntervalSummary;
    private LinearLayout mGPSFormatItem;
    private TextView mGPSFormatSummary;
    private SettingTextView mCustomTextItem;
    /**
     * Set only by the reset action when night mode was on, so onDestroy switches the app back to
     * the light theme after this screen closes.
     */
    private boolean isThemeReset;
    private SettingSwitch mHDPreviewSwitch;
    /** The gift badge's one listener: each inflation adds it, at most once, and destroy removes it. */
    private final GiftDataSource.DataChangeListener mGiftChangeListener = new GiftDataSource.DataChangeListener() {
        @Override
        public void onDataChanged() {
            // Runs whenever the app wall's gift data changes, rewriting the badge count from the
            // current gift count.
            showNumText();
        }
    };

    /**
     * Shows a features interstitial first and only starts this screen from its completion
     * callback; the caller later gets the result set in onBackPressed under
     * REQUEST_CODE_SELECT_FOLDER.
     */
    public static void open(Activity activity) {
        AdManager.showFeaturesInterstitial(activity, 1, () -> {
            // Marked before the settings screen starts, inside the same callback that launches it.
            AdManager.setPendingAdShow(true);
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_FOLDER);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void recreate() {
        // 语言与主题切换在当前页面内直接刷新，不重建Activity
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the status bar inset is taken, and only as top padding, so the content
                // starts below the status bar while the sides and bottom stay edge to edge.
                Insets padding = insets.getInsets(
                        WindowInsetsCompat.Type.statusBars());
                mContentView.setPadding(0, padding.top, 0, 0);
                // Insets are returned unconsumed so child views can still apply their own.
                return insets;
            }
        });
        moduleName = CameraPrefs.getInstance().getModuleName();
        settingValueHelper = new SettingSnapshot();
        StatusBarUtils.enableImmersiveMode(this);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(this);
        // The VIP button lives in the activity layout rather than the inflated content, so it is
        // wired here once instead of in initView.
        findViewById(R.id.main_vip_btn).setOnClickListener(this);
        // Inflation is asynchronous, so bindView returns before any setting row exists.
        loadLayout();
        // Undone in onDestroy; onBillingStateChanged is this class's @Subscribe handler.
        MainThreadDispatcher.getInstance().register(this);
    }

    /**
     * On API 29 and above the choice is saved directly and the permission-needed flag is raised;
     * below that, the card's writability is checked first and, if it fails, the switch is forced
     * off and the grant dialog is shown, so the switch only stays on when the card can already be
     * written.
     */
    private void clickStorageSdcard(final CompoundButton compoundButton, final boolean isCheck) {
        if (SdkVersion.isAtLeastApi29()) {
            CameraPrefs.getInstance().setNeedRequestPermission(true);
            CameraPrefs.getInstance().setSaveInSdcard(isCheck);
        } else {
            // 检查读写权限
            final boolean sdcardWritable = SdcardStorage.isSdcardWritable();
            // The flag is the inverse of writability: a writable card clears it, a read-only card
            // raises it, and isSdcardEnable later uses it to decide whether persisted URI grants
            // must be checked.
            CameraPrefs.getInstance().setNeedRequestPermission(!sdcardWritable);
            if (!sdcardWritable) {
                compoundButton.setChecked(false);
                GrantSdcardPermissionDialog.show(this);
            } else {
                // The storage-path row is shown only while saving to the SD card is off, matching
                // the rule isSdcardEnable applies when the screen is built.
                mStoragePathItem.setVisibility(isCheck ? View.GONE : View.VISIBLE);
                CameraPrefs.getInstance().setSaveInSdcard(isCheck);
            }
        }
    }

    /**
     * Shows or hides the SD card switch and sets its initial state; the storage-path row is only
     * touched below API 29, since initView hides it on newer versions.
     */
    public void isSdcardEnable(boolean enable) {
        if (enable) {
            mSDCardSwitch.setOnCheckedChangeListener(this);
            mSDCardSwitch.setVisibility(View.VISIBLE);
            // Example below API 29: saved as on, permission-needed flag raised, and no persisted
            // URI grants gives check false, so the switch shows off and the storage-path row stays
            // visible.
            boolean check = CameraPrefs.getInstance().isSaveInSdcard();
            if (!SdkVersion.isAtLeastApi29()) {
                if (CameraPrefs.getInstance().isNeedRequestPermission()) {
                    // Any persisted grant counts here; the list is not filtered for the SD card's
                    // tree URI.
                    List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
                    check = check && !list.isEmpty();
                }
                mStoragePathItem.setVisibility(check ? View.GONE : View.VISIBLE);
            }
            mSDCardSwitch.setChecked(check);
        } else {
            // With no SD card the switch disappears, and below API 29 the storage-path row is
            // forced visible as the only place to choose where files go.
            mSDCardSwitch.setVisibility(View.GONE);
            if (!SdkVersion.isAtLeastApi29()) {
                mStoragePathItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the settings content in the background and, once done, swaps it into the scroll
     * view and binds it; called from bindView and again after a language switch so every string is
     * looked up in the new locale.
     */
    public void loadLayout() {
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(this);
        inflater.inflate(R.layout.activity_setting_content,
                findViewById(R.id.content_scroll_view),
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        // Without a parent there is nowhere to attach the view, so initView is
                        // skipped and the rows stay unbound.
                        if (parent != null) {
                            // Clearing first makes a second call replace the old content rather
                            // than stacking a second copy of every row.
                            parent.removeAllViews();
                            parent.addView(view);
                            // initView must run after addView, because it finds every row through
                            // findViewById on the activity.
                            initView();
                            ((LinearLayout) findViewById(R.id.compat_linear_layout)).setLayoutTransition(new LayoutTransition());
                            // Runs last so the toolbar and background match the current theme
                            // after a re-inflation.
                            updateNightMode();
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        camera2Info = CameraManager.getInstance().getCapabilities();
        boolean isTimeLapse = CameraModuleType.TIME_LAPSE.name().equals(moduleName);
        boolean isVideo = CameraModuleType.VIDEO.name().equals(moduleName)
                || CameraModuleType.PRO_VIDEO.name().equals(moduleName);
        // isVideo covers VIDEO and PRO_VIDEO only, while isVideoModule adds SHORT_VIDEO and
        // TIME_LAPSE; for example TIME_LAPSE gives isTimeLapse true, isVideo false and
        // isVideoModule true, so photo-only rows hide but the audio source row hides too.
        boolean isVideoModule = CameraModuleType.SHORT_VIDEO.name().equals(moduleName) || isVideo || isTimeLapse;
        // 照片尺寸
        String cameraId = CameraManager.getInstance().getBackCameraId();
        SettingTextView sizeView = findViewById(R.id.setting_photo_size0);
        // The back camera row is always shown; only the front camera rows below are hidden on a
        // null size.
        Size size = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
        sizeView.setText(getString(R.string.setting_picture_size_primary_text),
                PhotoSizeDialog.getResolutionDisplayString(size));
        sizeView.setOnClickListener(this);
        // 视频分辨率
        sizeView = findViewById(R.id.setting_video_resolution0);
        size = CameraPrefs.getInstance().getVideoSize(cameraId);
        sizeView.setOnClickListener(this);
        // In time-lapse mode a saved back video size that the camera doesn't list is displayed as
        // the first listed size instead; only the label changes, the saved preference is left as
        // it was.
        if (isTimeLapse) {
            List<Size> sizes = camera2Info.backVideoSizes;
            if (null != sizes && !sizes.contains(size)) {
                size = sizes.get(0);
            }
        }
        sizeView.setText(getString(R.string.setting_video_size), CameraUtils.getSizeLabel(size));
        // 前置摄像头
        cameraId = CameraManager.getInstance().getFrontCameraId();
        sizeView = findViewById(R.id.setting_photo_size1);
        Size frontPhotoSize = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
        // A null front photo size hides the row, and frontPhotoSize is kept for the front-camera
        // section check further down.
        if (null == frontPhotoSize) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setOnClickListener(this);
            sizeView.setText(getString(R.string.setting_picture_size_primary_text),
                    PhotoSizeDialog.getResolutionDisplayString(frontPhotoSize));
        }
        // From here size holds the front video size, possibly replaced by the time-lapse fallback,
        // and the front-camera section check below reads it.
        sizeView = findViewById(R.id.setting_video_resolution1);
        size = CameraPrefs.getInstance().getVideoSize(cameraId);
        if (null == size) {
            sizeView.setVisibility(View.GONE);
        } else {
            if (isTimeLapse) {
                List<Size> sizes = camera2Info.frontVideoSizes;
                if (null != sizes && !sizes.contains(size)) {
                    size = sizes.get(0);
                }
            }
            sizeView.setOnClickListener(this);
            sizeView.setText(getString(R.string.setting_video_size), CameraUtils.getSizeLabel(size));
        }

        // 显示前置摄像头设置

        SettingSwitch switchView = findViewById(R.id.setting_front_mirror_item);
        // When both front sizes are null the front section title is hidden and the mirror switch
        // survives on its own only if the device reports a front camera; otherwise the switch is
        // bound normally inside its section.
        if (frontPhotoSize == null && size == null) {
            if (DeviceUtil.hasFrontCamera()) {
                switchView.setChecked(CameraPrefs.getInstance().isFrontCameraMirror());
                switchView.setOnCheckedChangeListener(this);
            } else
                switchView.setVisibility(View.GONE);
            findViewById(R.id.front_camera_title_view).setVisibility(View.GONE);
        } else {
            switchView.setChecked(CameraPrefs.getInstance().isFrontCameraMirror());
            switchView.setOnCheckedChangeListener(this);
        }

        // 快门声音
        switchView = findViewById(R.id.setting_shutter_sound_item);
        switchView.setChecked(CameraPrefs.getInstance().isShutterSound());
        switchView.setOnCheckedChangeListener(this);
        // 是否需要倒计时声音
        switchView = findViewById(R.id.setting_countdown_beep_item);
        // The countdown beep row is hidden in all four video-type modules and bound only for photo
        // modules.
        if (isVideoModule) {
            switchView.setVisibility(View.GONE);
        } else {
            switchView.setChecked(CameraPrefs.getInstance().isCountDownBeepEnabled());
            switchView.setOnCheckedChangeListener(this);
        }
        // 对焦声音
        switchView = findViewById(R.id.setting_focus_sound_item);
        switchView.setChecked(CameraPrefs.getInstance().isCameraFocusSound());
        switchView.setOnCheckedChangeListener(this);
        // 悬浮拍照按钮
        switchView = findViewById(R.id.setting_floating_shutter_button_item);
        if (isVideoModule) {
            switchView.setVisibility(View.GONE);
        } else {
            switchView.setChecked(CameraPrefs.getInstance().isFloatingShutterButton());
            switchView.setOnCheckedChangeListener(this);
        }
        // 点击拍照
        switchView = findViewById(R.id.setting_touch_screen_photo_item);
        switchView.setChecked(CameraPrefs.getInstance().isShootByFocus());
        switchView.setOnCheckedChangeListener(this);
        // 音量键控制
        switchView = findViewById(R.id.setting_volume_key_control_item);
        switchView.setChecked(CameraPrefs.getInstance().isVolumeKeyControl());
        switchView.setOnCheckedChangeListener(this);
        // 振动反馈
        switchView = findViewById(R.id.setting_vibration_feedback_item);
        switchView.setChecked(CameraPrefs.getInstance().isVibrationFeedback());
        switchView.setOnCheckedChangeListener(this);
        // 拍照质量
        SettingTextView settingTextView = findViewById(R.id.setting_photo_quality_item);
        // Hidden in video-type modules; in photo modules clicking opens PhotoQualityDialog with a
        // null listener, so this row's text is not refreshed from here.
        if (isVideoModule) settingTextView.setVisibility(View.GONE);
        else settingTextView.setOnClickListener(this);
        // 录音来源
        mAudioSourceItem = findViewById(R.id.setting_audio_source_item);
        // Only VIDEO and PRO_VIDEO show the audio source; the summary reads camcorder when the
        // saved source equals MediaRecorder.AudioSource.CAMCORDER and mic for any other value.
        if (isVideo) {
            mAudioSourceItem.setText(getString(R.string.setting_audio_source_primary_text),
                    getString(CameraPrefs.getInstance().getRecorderAudioSource() == MediaRecorder.AudioSource.CAMCORDER
                            ? R.string.setting_audio_source_camcorder
                            : R.string.setting_audio_source_mic));
            mAudioSourceItem.setOnClickListener(this);
        } else {
            mAudioSourceItem.setVisibility(View.GONE);
        }

        // 存储路径
        mStoragePathItem = findViewById(R.id.setting_storage_path_item);
        // From API 29 the storage-path row is hidden; below it the row opens the folder picker and
        // shows the saved path.
        if (SdkVersion.isAtLeastApi29()) {
            mStoragePathItem.setVisibility(View.GONE);
        } else {
            mStoragePathItem.setOnClickListener(this);
            mStoragePathItem.setText(getString(R.string.setting_storage_path_primary_text),
                    CameraPrefs.getInstance().getStoragePath());
        }

        // 保存到sd卡
        mSDCardSwitch = findViewById(R.id.setting_sd_card_item);
        // The card counts as present only when SdcardStorage.sdcardPath is non-empty; a null or
        // empty path hides the SD card switch.
        boolean hasSdcard = !TextUtils.isEmpty(SdcardStorage.sdcardPath);
        isSdcardEnable(hasSdcard);

        // The count and interval rows always get click listeners but are visible only while timed
        // burst is on; onCheckedChanged keeps them in step afterwards.
        boolean canTimeBurst = CameraPrefs.getInstance().isTimeBurst();

        SettingSwitch timeBurstSwitch = findViewById(R.id.setting_timed_burst_item);
        timeBurstSwitch.setChecked(canTimeBurst);
        timeBurstSwitch.setOnCheckedChangeListener(this);

        // 定时连拍次数
        mBurstCountItem = findViewById(R.id.setting_burst_count_item);
        mBurstIntervalItem = findViewById(R.id.setting_burst_interval_item);
        mBurstCountItem.setOnClickListener(this);
        mBurstIntervalItem.setOnClickListener(this);
        if (canTimeBurst) {
            mBurstCountItem.setVisibility(View.VISIBLE);
            mBurstIntervalItem.setVisibility(View.VISIBLE);
        } else {
            mBurstCountItem.setVisibility(View.GONE);
            mBurstIntervalItem.setVisibility(View.GONE);
        }
        mBurstCountSummary = findViewById(R.id.setting_burst_count_summary);
        mBurstIntervalSummary = findViewById(R.id.setting_burst_interval_summary);
        // Both summaries come from the dialogs' own helpers, and the same TextViews are passed to
        // the dialogs on click, so display and editing share one formatting rule.
        mBurstCountSummary.setText(TimedBurstCountDialog.getSummaryText(this));
        mBurstIntervalSummary.setText(TimedBurstIntervalDialog.getSummaryText(this));

        // 地点标记
        mGpsTagSwitch = findViewById(R.id.setting_gps_tag_item);
        mGpsTagSwitch.setChecked(CameraPrefs.getInstance().isGpsTagEnabled(this));
        mGpsTagSwitch.setOnCheckedChangeListener(this);
        // 地点图章
        mGpsStampSwitch = findViewById(R.id.setting_location_stamp_item);
        mGpsStampSwitch.setChecked(CameraPrefs.getInstance().isWriteLocationWatermark());
        mGpsStampSwitch.setOnCheckedChangeListener(this);
        // 日期图章
        switchView = findViewById(R.id.setting_date_stamp_item);
        switchView.setChecked(CameraPrefs.getInstance().isWriteDateWatermark());
        switchView.setOnCheckedChangeListener(this);

        // 时间格式
        mTimeFormatItem = findViewById(R.id.setting_time_format_item);
        mTimeFormatItem.setOnClickListener(this);
        mTimeFormatSummary = findViewById(R.id.setting_time_format_summary);
        // Mapping: 1 shows the auto text, 24 or 12 shows the number plus the time-format suffix,
        // and any other value, for example 0, shows the none text.
        int timeFormat = CameraPrefs.getInstance().getTimeFormat();
        if (timeFormat == 1)
            mTimeFormatSummary.setText(getString(R.string.setting_format_auto));
        else if (timeFormat == 24)
            mTimeFormatSummary.setText("24" + getString(R.string.setting_time_format_summary_text));
        else if (timeFormat == 12)
            mTimeFormatSummary.setText("12" + getString(R.string.setting_time_format_summary_text));
        else mTimeFormatSummary.setText(getString(R.string.setting_format_none));

        mDateFormatItem = findViewById(R.id.setting_date_format_item);
        mDateFormatItem.setOnClickListener(this);
        mDateFormatSummary = findViewById(R.id.setting_date_format_summary);
        // Empty shows none; a pattern containing "yyyy" is shown lowercased, for example
        // "yyyy-MM-dd" becomes "yyyy-mm-dd"; any other pattern shows the auto text.
        String date = CameraPrefs.getInstance().getDateFormat();
        if (TextUtils.isEmpty(date)) mDateFormatSummary.setText(R.string.setting_format_none);
        else if (date.contains("yyyy")) mDateFormatSummary.setText(date.toLowerCase());
        else mDateFormatSummary.setText(R.string.setting_format_auto);

        mGPSFormatItem = findViewById(R.id.setting_gps_format_item);
        mGPSFormatItem.setOnClickListener(this);
        mGPSFormatSummary = findViewById(R.id.setting_gps_format_summary);
        mGPSFormatSummary.setText(GPSFormatDialog.getSummaryText());

        mCustomTextItem = findViewById(R.id.setting_custom_text_item);
        mCustomTextItem.setOnClickListener(this);
        String customText = getString(R.string.setting_stamp_custom_text);
        // An empty custom text shows the hint summary instead of a blank line.
        String text = CameraPrefs.getInstance().getCustomText();
        if (TextUtils.isEmpty(text))
            mCustomTextItem.setText(customText, getString(R.string.setting_stamp_custom_text_summary));
        else mCustomTextItem.setText(customText, text);

        // 图章文字大小
        mStampTextSizeItem = findViewById(R.id.setting_stamp_text_size_item);
        mStampTextSizeItem.setOnClickListener(this);
        // Concatenating with an empty string turns the numeric size into the summary text.
        mStampTextSizeItem.setText(getString(R.string.setting_stamp_text_size_primary_text),
                CameraPrefs.getInstance().getStampTextSize() + "");
        // 图章文字颜色
        mStampTextColorItem = findViewById(R.id.setting_stamp_text_color_item);
        mStampTextColorItem.setOnClickListener(this);
        mStampTextColorItem.setText(getString(R.string.setting_stamp_text_color_primary_text),
                getString(StampTextColorDialog.getStampFontColorString()));
        // 图章文字样式
        mStampTextStyleItem = findViewById(R.id.setting_stamp_text_style_item);
        mStampTextStyleItem.setOnClickListener(this);
        mStampTextStyleItem.setText(getString(R.string.setting_stamp_text_style_primary_text),
                getString(StampTextStyleDialog.getEntryText()));
        // 人脸检测
        switchView = findViewById(R.id.setting_face_detection_item);
        // The face detection row is shown only when the capabilities report support; otherwise the
        // switch is hidden and never gets a listener.
        if (camera2Info.isFaceDetectionSupported()) {
            switchView.setChecked(CameraPrefs.getInstance().isFaceDetection());
            switchView.setOnCheckedChangeListener(this);
        } else {
            switchView.setVisibility(View.GONE);
        }
        // 自动保存拍摄照片
        switchView = findViewById(R.id.setting_review_picture_item);
        if (isVideoModule) switchView.setVisibility(View.GONE);
        else {
            switchView.setChecked(CameraPrefs.getInstance().isAutoSaveDisabled());
            switchView.setOnCheckedChangeListener(this);
        }

        // 录音控制
        mAudioControlSwitch = findViewById(R.id.setting_audio_control_item);
        // The same value sets the switch and decides whether the sensitivity row is visible.
        boolean canRecord = CameraPrefs.getInstance().canRecordVoiceControl(this);
        mAudioControlSwitch.setChecked(canRecord);
        mAudioControlSwitch.setOnCheckedChangeListener(this);

        mVoiceSensitivityItem = findViewById(R.id.setting_voice_sensitivity_item);
        mVoiceSensitivityItem.setOnClickListener(this);
        sizeView = mVoiceSensitivityItem;
        String sensitivity = CameraPrefs.getInstance().getVoiceControlSensitivity();
        String[] sensitivityValues = getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_values);
        String[] sensitivityTexts = getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_entries);
        int index;
        // Linear search over the parallel values and entries arrays; the entry at the matching
        // index becomes the summary and the loop stops at the first match, while no match leaves
        // the row's text as inflated.
        for (index = 0; index < sensitivityValues.length; index++) {
            if (sensitivityValues[index].equals(sensitivity)) {
                sizeView.setText(getString(R.string.setting_audio_control_sensitivity), sensitivityTexts[index]);
                break;
            }
        }
        // sizeView is an alias of mVoiceSensitivityItem here, so this hides or shows the
        // sensitivity row.
        sizeView.setVisibility(canRecord ? View.VISIBLE : View.GONE);
        // 显示水平仪
        switchView = findViewById(R.id.setting_level_spirit);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The level indicator needs both an accelerometer and a magnetic field sensor; missing
        // either hides the switch.
        boolean support = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        if (support) {
            switchView.setChecked(CameraPrefs.getInstance().isLevelSpirit());
            switchView.setOnCheckedChangeListener(this);
        } else {
            switchView.setVisibility(View.GONE);
        }
        switchView = findViewById(R.id.setting_auto_level);
        // Auto level is hidden in video-type modules and bound only for photo modules.
        if (isVideoModule) switchView.setVisibility(View.GONE);
        else {
            switchView.setChecked(CameraPrefs.getInstance().isAutoLevel());
            switchView.setOnCheckedChangeListener(this);
        }

        switchView = findViewById(R.id.setting_save_previous_mode);
        switchView.setChecked(CameraPrefs.getInstance().isSavePreviousMode());
        switchView.setOnCheckedChangeListener(this);

        // 延时摄影
        sizeView = findViewById(R.id.setting_time_lapse_speed);
        SettingTextView durationView = findViewById(R.id.setting_time_lapse_duration);
        // Time-lapse rows appear only in TIME_LAPSE mode; the loop has no break, so if several
        // entries share the saved interval the last one's label is shown, and no match leaves the
        // inflated text.
        if (isTimeLapse) {
            index = 0;
            int[] frameInterval = this.getResources().getIntArray(R.array.pref_video_time_lapse_frame_interval_entryvalues);
            String[] strings = this.getResources().getStringArray(R.array.pref_video_time_lapse_frame_interval_entries);
            int timeIndex = CameraPrefs.getInstance().getTimeLapseFrameInterval();
            while (index < frameInterval.length) {
                if (frameInterval[index] == timeIndex) {
                    sizeView.setText(getString(R.string.setting_time_lapse), strings[index]);
                }
                index++;
            }
            String duration = CameraPrefs.getInstance().getTimeLapseDuration();
            // The literal "∞" selects the unlimited text; any other value, for example "5", is
            // shown as the value followed by the minutes string.
            if (duration.equals("∞")) {
                durationView.setText(getString(R.string.setting_time_lapse_duration),
                        getString(R.string.setting_time_lapse_duration_unlimited));
            } else {
                durationView.setText(getString(R.string.setting_time_lapse_duration),
                        duration + getString(R.string.setting_time_lapse_mins));
            }
            sizeView.setOnClickListener(this);
            durationView.setOnClickListener(this);
        } else {
            sizeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
        }

        mShutterBtnHoldFunctionItem = findViewById(R.id.setting_shutter_btn_hold_function_item);
        // Hidden in video-type modules; the summary shows the take-a-picture text when
        // isHoldShutterBtnFunction is true and the burst text otherwise.
        if (isVideoModule) {
            mShutterBtnHoldFunctionItem.setVisibility(View.GONE);
        } else {
            mShutterBtnHoldFunctionItem.setOnClickListener(this);
            mShutterBtnHoldFunctionItem.setText(getString(R.string.setting_hold_shutter_button_to_primary_text),
                    getString(CameraPrefs.getInstance().isHoldShutterBtnFunction()
                            ? R.string.setting_hold_shutter_button_to_take_a_picture
                            : R.string.setting_hold_shutter_button_to_burst_text));
        }

        // The night switch reads AppSettings rather than CameraPrefs, while its handler changes
        // the theme through ThemeManager.
        switchView = findViewById(R.id.setting_night_item);
        switchView.setChecked(AppSettings.getInstance().isDayNight());
        switchView.setOnCheckedChangeListener(this);

        switchView = findViewById(R.id.setting_hdr_item);
        // HDR is hidden for TIME_LAPSE, VIDEO and PRO_VIDEO, but stays available in SHORT_VIDEO
        // and the photo modules.
        if (isTimeLapse || isVideo)
            switchView.setVisibility(View.GONE);
        else {
            switchView.setChecked(CameraPrefs.getInstance().isHdrEnabled());
            switchView.setOnCheckedChangeListener(this);
        }

        // Kept as a field because turning night mode on or off also changes this switch.
        mHDPreviewSwitch = findViewById(R.id.setting_hd_preview_item);
        mHDPreviewSwitch.setChecked(CameraPrefs.getInstance().isHdPreview());
        mHDPreviewSwitch.setOnCheckedChangeListener(this);

        switchView = findViewById(R.id.setting_language_options_item);
        switchView.setChecked(CameraPrefs.getInstance().isUseEnglish());
        switchView.setOnCheckedChangeListener(this);

        mNumText = findViewById(R.id.main_gift_count);
        // The badge is filled once now and then refreshed by the listener whenever the gift data
        // changes.
        showNumText();
        // initView runs again on every loadLayout, so this call repeats after a language switch;
        // onDestroy removes the listener.
        AppWallManager.getInstance().addDataChangeListener(mGiftChangeListener);

        SettingSwitch hideUpdateReminderSwitch = findViewById(R.id.setting_item_hide_update_reminder);
        hideUpdateReminderSwitch.setChecked(UpdateManager.getInstance().isUpdateReminderHidden());
        hideUpdateReminderSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.setting_edit_modes_item).setOnClickListener(this);
        findViewById(R.id.setting_item_new_version).setOnClickListener(this);
        findViewById(R.id.setting_item_reset).setOnClickListener(this);
        mHotAppView = findViewById(R.id.setting_hot_app);
        // The hot app row becomes clickable for VIP users; for others the same visibility helper
        // is called that onBillingStateChanged later calls with !AppState.isVip.
        if (AppState.isVip) {
            mHotAppView.setOnClickListener(this);
        } else {
            ViewUtils.setGoneOrVisible(mHotAppView, true);
        }
        findViewById(R.id.setting_item_subscription).setOnClickListener(this);
        findViewById(R.id.setting_item_feedback).setOnClickListener(this);
        findViewById(R.id.setting_item_rate_for_us).setOnClickListener(this);
        findViewById(R.id.setting_item_privacy).setOnClickListener(this);

        // Runs an update check on each initView; the callback shows the new-version marker only
        // when the returned model reports an available update.
        UpdateManager.getInstance()
                .checkUpdateFromSettings(SettingActivity.this, versionModel -> findViewById(R.id.new_version_text)
                        .setVisibility(versionModel.getAvailable() ? View.VISIBLE : View.GONE));

    }

    /**
     * A count of 0 makes the badge INVISIBLE, keeping its space in the layout; any other count,
     * for example 3, shows it with the text "3".
     */
    private void showNumText() {
        int num = AppWallManager.getInstance().getGiftCount();
        if (num == 0) {
            mNumText.setVisibility(View.INVISIBLE);
        } else {
            mNumText.setVisibility(View.VISIBLE);
        }
        mNumText.setText(num + "");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the folder picker refreshes the path; any other result leaves
        // the row showing the old path.
        if (requestCode == REQUEST_CODE_SELECT_FOLDER && resultCode == 1) {
            if (mStoragePathItem != null) {
                mStoragePathItem.setText(getString(R.string.setting_storage_path_primary_text),
                        CameraPrefs.getInstance().getStoragePath());
            }
        } else if (REQUEST_CODE_RECORD_LOCATION == requestCode) {
            // Coming back from the system settings screen, the switch is turned on only if
            // location access now exists; setChecked runs onCheckedChanged, which then saves the
            // preference because the permission check passes.
            if (mGpsTagSwitch != null && LocationHelper.getInstance().hasPermission(this)) {
                mGpsTagSwitch.setChecked(true);
            }
        } else if (REQUEST_CODE_LOCATION_STAMP == requestCode) {
            if (mGpsStampSwitch != null && LocationHelper.getInstance().hasPermission(this)) {
                mGpsStampSwitch.setChecked(true);
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO_PERMISSION) {
            if (mAudioControlSwitch != null && PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                mAudioControlSwitch.setChecked(true);
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // Storage access granted from the settings screen starts the gallery source sync, the
            // same step onPermissionsGranted takes.
            if (PermissionUtil.hasPermissions(this, STORAGE_PERMISSION)) {
                SourceSyncManager.getInstance().startSync();
            }
        } else if (requestCode == REQUEST_CODE_SD_CARD_PERMISSION) {
            // Picker result for SD card access: the tree URI must pass SdcardStorage before the
            // permission is persisted, and the switch turns on only if the card then proves
            // writable.
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The tree URI is checked by SdcardStorage before anything is persisted; a
                    // false result shows the failure toast and returns early.
                    boolean result = SdcardStorage.handleTreeUri(uri);
                    if (!result) {
                        ToastUtils.showLongToast(SettingActivity.this,
                                R.string.sdcard_path_tip_failed1);
                        return;
                    }
                    // Persisting read and write access keeps the grant across restarts, and this
                    // is the grant isSdcardEnable finds in the persisted list.
                    getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Writability is checked again after the grant; only then are the preference,
                    // the switch and the storage-path row changed together.
                    boolean wr = SdcardStorage.isSdcardWritable();
                    if (wr) {
                        CameraPrefs.getInstance().setSaveInSdcard(true);
                        mSDCardSwitch.setChecked(true);
                        mStoragePathItem.setVisibility(View.GONE);
                        ToastUtils.showLongToast(SettingActivity.this,
                                R.string.sdcard_path_tip_success);
                    } else {
                        // A grant that still doesn't make the card writable leaves the switch off
                        // without changing the preference.
                        mSDCardSwitch.setChecked(false);
                    }
                } catch (Exception e) {
                    // Any exception from the URI handling or the grant shows the general failure
                    // toast, and the switch is left as it was.
                    ToastUtils.showLongToast(SettingActivity.this,
                            R.string.sdcard_path_tip_failed);
                }
            }
        } else if (requestCode == EditModesActivity.REQUEST_CODE) {
            // The mode editor can only raise the changed flag, never clear it, so an earlier
            // change is not lost when a later screen returns a cancel.
            if (!settingValueHelper.getChanged()) {
                settingValueHelper.setChanged(resultCode == RESULT_OK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each exit path ends here, including the toolbar navigation and the reset action, so the
        // caller always receives the change intent built from the current snapshot.
        setResult(RESULT_OK, settingValueHelper.createChangeIntent());
        super.onBackPressed();
    }

    @Subscribe
    public void onBillingStateChanged(VipChangedEvent event) {
        if (mHotAppView != null)
            ViewUtils.setGoneOrVisible(mHotAppView, !AppState.isVip);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.setting_front_mirror_item) {
            CameraPrefs.getInstance().setFrontCameraMirror(isChecked);
        } else if (id == R.id.setting_shutter_sound_item) {
            CameraPrefs.getInstance().setShutterSound(isChecked);
        } else if (id == R.id.setting_countdown_beep_item) {
            CameraPrefs.getInstance().setCountDownBeep(isChecked);
        } else if (id == R.id.setting_focus_sound_item) {
            CameraPrefs.getInstance().setCameraFocusSound(isChecked);
        } else if (id == R.id.setting_floating_shutter_button_item) {
            CameraPrefs.getInstance().setFloatingShutterButton(isChecked);
        } else if (id == R.id.setting_touch_screen_photo_item) {
            CameraPrefs.getInstance().setShootByFocus(isChecked);
        } else if (id == R.id.setting_date_stamp_item) {
            CameraPrefs.getInstance().setWriteDateWatermark(isChecked);
        } else if (id == R.id.setting_location_stamp_item) {
            // Without location access the stamp switch is turned back off and location access is
            // requested under the stamp code; a later grant rechecks the switch, which re-enters
            // this branch with the permission present and saves the preference.
            if (LocationHelper.getInstance().hasPermission(this)) {
                CameraPrefs.getInstance().setWriteLocationWatermark(isChecked);
            } else {
                buttonView.setChecked(false);
                PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(this, REQUEST_CODE_LOCATION_STAMP,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .setDialogProvider(new PermissionGuideDialogProvider(5, true)).build());
            }
        } else if (id == R.id.setting_sd_card_item) {
            clickStorageSdcard(buttonView, isChecked);
        } else if (id == R.id.setting_face_detection_item) {
            CameraPrefs.getInstance().setFaceDetection(isChecked);
        } else if (id == R.id.setting_review_picture_item) {
            CameraPrefs.getInstance().setAutoSave(isChecked);
        } else if (id == R.id.setting_audio_control_item) {
            // Same pattern as location: without microphone access the switch goes back off and
            // access is requested, and the preference is written only when access already exists.
            if (!PermissionUtil.hasPermissions(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                // 检查录音权限
                buttonView.setChecked(false);
                PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(
                        SettingActivity.this, REQUEST_CODE_RECORD_AUDIO_PERMISSION,
                        Manifest.permission.RECORD_AUDIO)
                        .setDialogProvider(new PermissionGuideDialogProvider(4, true)).build());
            } else {
                CameraPrefs.getInstance().setVoiceControlEnabled(isChecked);
                // The sensitivity row follows the voice-control switch, matching the rule initView
                // applies.
                mVoiceSensitivityItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        } else if (id == R.id.setting_night_item) {
            // Dark theme turns HD preview off and remembers its previous value; light theme
            // restores it. Example: with HD preview on, turning night on stores true and switches
            // HD preview off; turning night off reads true and switches it back on.
            AppTheme themeManager = (AppTheme) ThemeManager.getInstance().getThemeProvider();
            ThemeManager.getInstance().setTheme(isChecked ? themeManager.getDarkTheme() : themeManager.getLightTheme());
            if (isChecked) {
                boolean hdPreview = CameraPrefs.getInstance().isHdPreview();
                CameraPrefs.getInstance().setLastHdPreview(hdPreview);
                if (hdPreview) {
                    CameraPrefs.getInstance().setHdPreview(false);
                    mHDPreviewSwitch.setChecked(false);
                }
            } else {
                boolean hdPreview = CameraPrefs.getInstance().isLastHdPreview();
                CameraPrefs.getInstance().setHdPreview(hdPreview);
                mHDPreviewSwitch.setChecked(hdPreview);
            }
            // Since recreate does nothing, the toolbar, status bar and background are repainted
            // directly for the new theme.
            updateNightMode();
        } else if (id == R.id.setting_hdr_item) {
            CameraPrefs.getInstance().setHdrEnabled(isChecked);
        } else if (id == R.id.setting_hd_preview_item) {
            CameraPrefs.getInstance().setHdPreview(isChecked);
        } else if (id == R.id.setting_gps_tag_item) {
            if (LocationHelper.getInstance().hasPermission(this)) {
                CameraPrefs.getInstance().setGpsTag(isChecked);
            } else {
                buttonView.setChecked(false);
                PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(this, REQUEST_CODE_RECORD_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .setDialogProvider(new PermissionGuideDialogProvider(5, true)).build());
            }
        } else if (id == R.id.setting_volume_key_control_item) {
            CameraPrefs.getInstance().setVolumeKeyControl(isChecked);
        } else if (id == R.id.setting_vibration_feedback_item) {
            CameraPrefs.getInstance().setVibrationFeedback(isChecked);
        } else if (id == R.id.setting_language_options_item) {
            // The preference is saved first, then the resources are given the chosen locale and
            // the content is re-inflated so every row reads its text in the new language.
            CameraPrefs.getInstance().setUseEnglish(isChecked);
            LanguageHelper.resetActivityIfLanguageChanged(this);
            // Checked forces English, unchecked selects the device default locale, matching what
            // isUseEnglish is compared against here.
            Locale locale = isChecked ? new Locale("en", "") : Locale.getDefault();
            // The configuration object from getResources is changed in place and passed to
            // onConfigurationChanged, which pushes it into the resources with updateConfiguration.
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(new LocaleList(locale));
            }
            onConfigurationChanged(config);
            LanguageHelper.onActivityCreated(this, null);
            // Re-inflating runs initView again, re-binding every row and re-adding the gift
            // listener.
            loadLayout();
            // The toolbar belongs to the activity layout and is not re-inflated, so its title is
            // set again to pick up the new language.
            mToolbar.setTitle(R.string.camera_setting);
        } else if (id == R.id.setting_level_spirit) {
            CameraPrefs.getInstance().setLevelSpirit(isChecked);
        } else if (id == R.id.setting_auto_level) {
            CameraPrefs.getInstance().setAutoLevel(isChecked);
            // The explanation dialog is shown only when turning auto level on and
            // isAutoLevelDialogShown returns true.
            if (isChecked && CameraPrefs.getInstance().isAutoLevelDialogShown()) {
                ShowAgainIllustrateDialog.showIllustrate(this, R.string.setting_auto_level_illustrate_text);
            }

        } else if (id == R.id.setting_save_previous_mode) {
            CameraPrefs.getInstance().setSavePreviousMode(isChecked);
        } else if (id == R.id.setting_timed_burst_item) {
            CameraPrefs.getInstance().setTimeBurst(isChecked);
            mBurstCountItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mBurstIntervalItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.setting_item_hide_update_reminder) {
            UpdateManager.getInstance().setUpdateReminderHidden(isChecked);
        }
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.setting_photo_size0) {
            // Each size and resolution dialog gets the capabilities, the camera id and the clicked
            // row, so the chosen value can be written back to that row.
            PhotoSizeDialog.showDialog(this, camera2Info, CameraManager.getInstance().getBackCameraId(), (SettingTextView) view);
        } else if (id == R.id.setting_video_resolution0) {
            VideoResolutionDialog.showDialog(this, camera2Info, CameraManager.getInstance().getBackCameraId(), (SettingTextView) view);
        } else if (id == R.id.setting_photo_size1) {
            PhotoSizeDialog.showDialog(this, camera2Info, CameraManager.getInstance().getFrontCameraId(), (SettingTextView) view);
        } else if (id == R.id.setting_video_resolution1) {
            VideoResolutionDialog.showDialog(this, camera2Info, CameraManager.getInstance().getFrontCameraId(), (SettingTextView) view);
        } else if (id == R.id.setting_time_lapse_speed) {
            TimeLapseSpeedDialog.showDialog(this, (SettingTextView) view);
        } else if (id == R.id.setting_storage_path_item) {
            // Without storage access the folder picker is not opened; access is requested instead
            // and a refusal is handled in onPermissionsDenied.
            if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSION)) {
                // 检查读写权限
                PermissionUtil.requestPermissions(new PermissionBuilders.PermissionRequestBuilder(this,
                        REQUEST_CODE_STORAGE_PERMISSION, STORAGE_PERMISSION)
                        .setDialogProvider(new PermissionGuideDialogProvider(2, false)).build());
            } else {
                Intent intent = new Intent(SettingActivity.this, SelectFolderActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_FOLDER);
            }
        } else if (id == R.id.setting_time_format_item) {
            // The dialog is constructed without a show call; the selector callback writes the
            // chosen label into the time summary.
            new TimeFormatDialog(this, new BottomAlertDialogBuilder.SelectorListener() {
                @Override
                public void onSelected(CharSequence selector) {
                    mTimeFormatSummary.setText(selector);
                }
            });
        } else if (id == R.id.setting_date_format_item) {
            new DateFormatDialog(this, new BottomAlertDialogBuilder.SelectorListener() {
                @Override
                public void onSelected(CharSequence selector) {
                    mDateFormatSummary.setText(selector);
                }
            });
        } else if (id == R.id.setting_gps_format_item) {
            GPSFormatDialog.showDialog(this, mGPSFormatSummary);
        } else if (id == R.id.setting_custom_text_item) {
            CustomTextDialog.show(this, mCustomTextItem);
        } else if (id == R.id.setting_stamp_text_size_item) {
            StampTextSizeDialog.show(this, mStampTextSizeItem);
        } else if (id == R.id.setting_stamp_text_color_item) {
            StampTextColorDialog.show(this, mStampTextColorItem);
        } else if (id == R.id.setting_stamp_text_style_item) {
            StampTextStyleDialog.show(this, mStampTextStyleItem);
        } else if (R.id.setting_photo_quality_item == id) {
            // Passed a null listener, so nothing on this screen is updated after a quality is
            // chosen.
            new PhotoQualityDialog(this, null);
        } else if (R.id.setting_hot_app == id) {
            AppWallManager.getInstance().openAppWall(this);
        } else if (id == R.id.setting_item_feedback) {
            AndroidUtil.start(this, ActivityFeedback.class);
        } else if (R.id.setting_item_rate_for_us == id) {
            AdManager.showRateDialog(this);
        } else if (R.id.setting_item_privacy == id) {
            PrivacyPolicyActivity.open(this, new PrivacyPolicyConfig()
                    .setTitle(getString(R.string.privacy_policy_title))
                    .setUrl("https://docs.example/camera/AppPrivacy.html")
                    .setChineseUrl("https://docs.example/camera/AppPrivacy_cn.html"));
        } else if (R.id.setting_shutter_btn_hold_function_item == id) {
            new ShutterButtonDialog(this, new BottomAlertDialogBuilder.SelectorListener() {
                @Override
                public void onSelected(CharSequence selector) {
                    mShutterBtnHoldFunctionItem.setSummaryText(selector.toString());
                }
            });
        } else if (id == R.id.setting_time_lapse_duration) {
            // The lambda writes the chosen duration back onto the clicked row itself.
            new TimeLapseDurationDialog(this, selector -> ((SettingTextView) view).setSummaryText(selector.toString()));
        } else if (id == R.id.setting_burst_count_item) {
            TimedBurstCountDialog.show(this, mBurstCountSummary);
        } else if (id == R.id.setting_burst_interval_item) {
            TimedBurstIntervalDialog.show(this, mBurstIntervalSummary);
        } else if (id == R.id.setting_edit_modes_item) {
            EditModesActivity.open(this);
        } else if (id == R.id.setting_item_new_version) {
            UpdateManager.getInstance().checkUpdateManually(this);
        } else if (id == R.id.setting_item_reset) {
            // Reset asks for confirmation; the confirm handler reads night mode and English before
            // resetDefaults clears them, marks the snapshot changed and exits, then schedules the
            // light theme for onDestroy and restores the device locale if English was on.
            BottomAskDialog dialog = new BottomAskDialog(SettingActivity.this, getString(R.string.setting_reset_dialog_msg));
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean night = AppSettings.getInstance().isDayNight();
                    boolean useEn = CameraPrefs.getInstance().isUseEnglish();
                    CameraPrefs.getInstance().resetDefaults();
                    settingValueHelper.setChanged(true);
                    // The result intent is set and the screen starts finishing here, but the rest
                    // of this handler still runs in the same call.
                    onBackPressed();
                    if (night) {
                        isThemeReset = true;
                    }
                    if (useEn) {
                        // The device default locale replaces English on the resources, the same
                        // steps the language switch uses for its unchecked state.
                        Locale locale = Locale.getDefault();
                        Configuration config = getResources().getConfiguration();
                        config.setLocale(locale);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            config.setLocales(new LocaleList(locale));
                        }
                        onConfigurationChanged(config);
                        LanguageHelper.onActivityCreated(SettingActivity.this, null);
                    }
                }
            });
            dialog.show();
        } else if (id == R.id.setting_voice_sensitivity_item) {
            VoiceSensitivityDialog.show(SettingActivity.this, mVoiceSensitivityItem);
        } else if (R.id.setting_audio_source_item == id) {
            RecorderAudioSourceDialog.show(SettingActivity.this, mAudioSourceItem);
        } else if (id == R.id.setting_item_subscription) {
            AndroidUtil.start(this, SubscriptionManagerActivity.class);
        } else if (id == R.id.main_vip_btn) {
            RemoveAdsActivity.open(this);
        } else {
            // Fallback for the toolbar navigation and any unmatched view, so the change result is
            // still set when leaving.
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, dm);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isThemeReset) {
            AppTheme themeManager = (AppTheme) ThemeManager.getInstance().getThemeProvider();
            ThemeManager.getInstance().setTheme(themeManager.getLightTheme());
        }
        MainThreadDispatcher.getInstance().unregister(this);
        AppWallManager.getInstance().removeDataChangeListener(mGiftChangeListener);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSION)) {
                new SettingsDialog.Builder(SettingActivity.this)
                        .setGuide(new PermissionGuideDialogProvider(2, false))
                        .setRequestCode(requestCode).build().show();
            }
        } else {
            // -1 marks a request code with no guide, so the check below skips the dialog.
            int type = -1;
            if (requestCode == REQUEST_CODE_RECORD_LOCATION || requestCode == REQUEST_CODE_LOCATION_STAMP) {
                type = 5;
            } else if (requestCode == REQUEST_CODE_RECORD_AUDIO_PERMISSION) {
                type = 4;
            }
            if (type >= 0) {
                new SettingsDialog.Builder(SettingActivity.this)
                        .setGuide(new PermissionGuideDialogProvider(type, true))
                        .setRequestCode(requestCode).build().show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_RECORD_LOCATION) {
            if (LocationHelper.getInstance().hasPermission(this) && mGpsTagSwitch != null) {
                mGpsTagSwitch.setChecked(true);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_STAMP) {
            if (LocationHelper.getInstance().hasPermission(this) && mGpsStampSwitch != null) {
                mGpsStampSwitch.setChecked(true);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // Storage counts as refused only when access is still missing and perms has as many
            // entries as STORAGE_PERMISSION; with a two-entry array, a one-entry perms list falls
            // through and starts the sync.
            if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSION)
                    && CollectionUtil.size(perms) == STORAGE_PERMISSION.length) {
                onPermissionsDenied(requestCode, perms);
            } else {
                SourceSyncManager.getInstance().startSync();
            }
        } else {
            // Every remaining request code is treated as the microphone request, so only
            // RECORD_AUDIO is checked here.
            if (!PermissionUtil.hasPermissions(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                onPermissionsDenied(requestCode, perms);
            } else {
                if (mAudioControlSwitch != null) {
                    mAudioControlSwitch.setChecked(true);
                }
            }
        }
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        findViewById(R.id.main_adv_banner_layout).setVisibility(visibility);
    }

    public void updateNightMode() {
        // Needs mToolbar and mContentView, both set in bindView before the first call at the end
        // of inflation.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        StatusBarUtils.applyStatusBarStyle(this, colorTheme.isLightStatusBar());
        mToolbar.setTitleTextColor(colorTheme.getTitleColor());
        mToolbar.setNavigationIcon(colorTheme.isDarkTheme() ? R.drawable.vector_back_white : R.drawable.vector_back_black);
        // Light backgrounds get the fixed light color, dark themes get black.
        mContentView.setBackgroundColor(colorTheme.isLightBackground() ? 0xFFF6F9FB : Color.BLACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtil, which calls back into onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is re-applied whenever the window regains focus, for example after a
        // dialog or the system permission prompt closes.
        if (hasFocus) {
            StatusBarUtils.enableImmersiveMode(this);
        }
    }
}
