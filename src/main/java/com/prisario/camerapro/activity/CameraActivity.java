/*
 * Hosts the camera screen: it builds one CameraModule at a time inside moduleContainer and
 * forwards lifecycle, key, touch, sensor and settings events to it. startModule closes the old
 * module, builds a new one from the mode name, then opens its camera. onResume and onPause open
 * and release the camera, the sensors, location updates and the sleep timer. Captured bytes come
 * back through savePicture, which either opens the review screen or filters and saves the picture
 * on the burst executor and then refreshes the gallery thumbnail. Permission results steer the
 * overlay shown without camera access, the denial guide dialogs and starting the media sync.
 */
package com.prisario.camerapro.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.camerapro.views.ShootView;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.control.VolumeShutterController;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.module.CameraModule;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.module.beauty.BeautyModule;
import com.prisario.camerapro.module.night.NightModule;
import com.prisario.camerapro.module.pano.PanoramaModule;
import com.prisario.camerapro.module.photo.PhotoModule;
import com.prisario.camerapro.module.pro.photo.ProPhotoModuleImpl;
import com.prisario.camerapro.module.pro.video.VideoModeController;
import com.prisario.camerapro.module.shortvideo.ShortVideoController;
import com.prisario.camerapro.module.timelapse.TimeLapseModule;
import com.prisario.camerapro.module.video.VideoMode;
import com.prisario.camerapro.views.CircleImageView;
import com.prisario.camerapro.views.FloatingShutterButton;
import com.prisario.camerapro.views.ModulePicker;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.prisario.update.UpdateManager;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.TaskDispatcher;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialog;

import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.gallery.sync.SourceSyncManager;

import java.util.List;

import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;
import app.camera.AdManager;
import app.camera.OrientationSensor;
import app.camera.SoundPlayer;
import app.camera.ExecutorHelper;
import app.camera.ExifHelper;
import app.camera.GalleryOpener;
import app.camera.LocationHelper;
import app.camera.StampUtils;
import app.camera.PictureSaver;
import app.core.AdsBillingHelper;
import app.animation.BlurUtils;
import app.dispatch.MainThreadDispatcher;
import app.filter.FilterManager;
import app.media2.FilePathUtils;
import app.permission2.PermissionGuideDialogProvider;
import render.GPUImage;
import app.tasks.RunnableQueue;
import storage.SdcardStorage;
import event.DataChangeEvent;
import event.DataRefreshEvent;
import filter.ImageFilter;
import com.prisario.camerapro.exif.DataWriter;
import org.greenrobot.eventbus.Subscribe;

import photo.hd.video.beauty.camera.R;

public class CameraActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, ExecutorHelper.PathLoadListener,
        PermissionUtil.PermissionCallbacks, AppContextHolder.ActivityVisibleListener, OrientationSensor.OrientationListener {

    /**
     * Shares the value 1 with REQUEST_CODE_RECORD_AUDIO_PERMISSION, but the two never collide:
     * this code arrives through onActivityResult, the audio code through the permission callbacks.
     */
    public static final int SETTING_CODE = 1;
    public static final String ENTER_FROM_GUIDE = "ENTER_FROM_GUIDE";
    public static final int REVIEW_PICTURE_REQUEST_CODE = 2;
    public static final int REQUEST_CODE_RECORD_AUDIO_PERMISSION = 1;
    public static final int REQUEST_CODE_RECORD_LOCATION = 3;
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 4;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 5;
    public static final int REQUEST_CODE_VIDEO_PERMISSION = 6;
    /**
     * Index 0 is the default picture mode; the code only ever compares pictureMode against
     * pictureModes[0] or resets it to that value.
     */
    public static final int[] pictureModes = new int[]{1, 18, 34, 52, 67, 83, 105};
    private CameraModule mCurrentModule;
    private ModulePicker modulePicker;
    private FrameLayout moduleContainer;
    private RotateImageView mSwitchCameraBtn;
    private RotateImageView mShootBtn;
    private CircleImageView mGalleryBtn;
    private ImageView blurImageView;
    private View mCameraBtnLayout;
    private ShutterButton mShutterBtn;
    /**
     * Starts at -1 so the first visibility report can never look like a move from zero to one
     * visible activity.
     */
    private int lastActivityCount = -1;
    /**
     * Set when a picture is handed to the review screen, so that onPause leaves the screen
     * brightness alone; onResume clears it again.
     */
    private boolean mIntendedToReview;
    private OrientationSensor cameraSensorHelper;
    private ShootView mShootView;
    /**
     * Set from outside through setPictureMode; anything other than pictureModes[0] turns on the
     * review grid for Photo and Beauty modules.
     */
    private int pictureMode;
    private boolean isResume;
    private long clickShutter;
    private boolean focusShoot;
    private boolean reviewPicture;
    private View cameraPermissionLayout;
    private boolean enterFromGuide;
    /**
     * Becomes true only at the end of bindView, so onDestroy unregisters only the listeners that
     * were actually registered.
     */
    private boolean isDataStart;
    /**
     * The delay before sleep mode, in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
     */
    public static final int SECOND_300 = 5 * 60 * 1000;
    /**
     * Camera permission state captured at the end of onPause; a later grant shows the main ad only
     * if the permission was missing then and the user came from the guide.
     */
    private boolean lastPauseHasCameraPermission;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The privacy notice and the update check run only on a fresh launch, not when the
        // activity is rebuilt from saved state.
        if (savedInstanceState == null) {
            AdManager.showPrivacyPolicy(this);
            UpdateManager.getInstance().checkUpdateOnLaunch(this, savedInstanceState);
        }
        SystemBarUtil.setTransparentBars(this);

        enterFromGuide = getIntent().getBooleanExtra(ENTER_FROM_GUIDE, false);
        // The flag is removed from the intent after being read, so later reads of this intent
        // return false.
        getIntent().removeExtra(ENTER_FROM_GUIDE);
        
        pictureMode = pictureModes[0];
        moduleContainer = findViewById(R.id.module_layout);
        blurImageView = findViewById(R.id.blur_image_view);

        mShutterBtn = findViewById(R.id.shutter_btn);
        mShutterBtn.setOnClickListener(this);
        mShutterBtn.setOnLongClickListener(this);
        mSwitchCameraBtn = findViewById(R.id.switch_camera_btn);
        mSwitchCameraBtn.setOnClickListener(this);
        mShootBtn = findViewById(R.id.shoot_btn);
        mGalleryBtn = findViewById(R.id.gallery_btn);
        mGalleryBtn.setOnClickListener(this);
        // Loads the newest media path in the background; the result comes back through onLoadEnd
        // and sets the gallery thumbnail.
        ExecutorHelper.loadCoverPath(this);
        mCameraBtnLayout = findViewById(R.id.camera_btn_layout);

        modulePicker = findViewById(R.id.switch_module_view);
        modulePicker.startModule();

        cameraPermissionLayout = findViewById(R.id.camera_permission_layout);

        SoundPlayer.getInstance().load(getApplicationContext());

        // Sensor events go to onOrientationChanged, onLevelChanged and onUIRotate. The sensor
        // itself is started and stopped in onResume and onPause.
        cameraSensorHelper = new OrientationSensor(getApplication());
        cameraSensorHelper.setListener(this);
        LocationHelper.getInstance().init(this);
        AppContextHolder.getInstance().register(this);
        MainThreadDispatcher.getInstance().register(this);
        isDataStart = true;
        AdsBillingHelper.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resuming billing is deferred until the activity is actually resumed. The tag names the
        // queued task.
        runAfterResumed(new RunnableQueue.TaggedTask("BillingHelper") {
            @Override
            public void run() {
                AdsBillingHelper.onResume(CameraActivity.this);
            }
        }, true);
    }

    /**
     * Posted 600 ms after each onResume and removed in onPause, so the preview is shown only once
     * the activity has stayed resumed that long.
     */
    private final Runnable showCameraView = new Runnable() {
        @Override
        public void run() {
            mCurrentModule.showPreview();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen after a camera denial: the overlay is hidden only if
        // the user really granted the camera there.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.CAMERA)) {
                cameraPermissionLayout.setVisibility(View.GONE);
                modulePicker.suppressLayout(false);
                mCurrentModule.setOverlayEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION ||
                requestCode == REQUEST_CODE_VIDEO_PERMISSION) {
            // Either the partial media access from hasSelectedPermission or full storage access is
            // enough to start syncing media.
            if (hasSelectedPermission() || PermissionUtil.hasPermissions(CameraActivity.this, BaseActivity.STORAGE_PERMISSION)) {
                SourceSyncManager.getInstance().startSync();
            }
        } else if (requestCode == SETTING_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    SettingChangedValues values = data.getParcelableExtra("SETTING_CHANGED_VALUE");
                    if (values != null) {
                        mCurrentModule.onSettingChanged(values);
                        if (values.formatChanged) {
                            // A storage format change re-derives the gallery group from a hash of
                            // the storage root, then reloads the cover so the thumbnail follows
                            // the new location.
                            ExecutorHelper.galleryGroupId = FilePathUtils.hashPath(SdcardStorage.getStorageRoot());
                            ExecutorHelper.loadCoverPath(this);
                        }
                        // In a photo-style module, if the sound setting changed while time burst
                        // is on and a non-default picture mode is active, the mode falls back to
                        // pictureModes[0] and flashChanged is set on values.
                        if ((mCurrentModule instanceof PhotoModule
                                || mCurrentModule instanceof BeautyModule
                                || mCurrentModule instanceof NightModule
                                || mCurrentModule instanceof ProPhotoModuleImpl)
                                && values.soundChanged
                                && CameraPrefs.getInstance().isTimeBurst()
                                && pictureMode != pictureModes[0]) {
                            pictureMode = pictureModes[0];
                            values.flashChanged = true;
                        }
                        // Either change rebuilds the picker's items and restarts the module
                        // through the picker.
                        if (values.locationChanged || values.whiteBalanceChanged) {
                            modulePicker.updateItems();
                            modulePicker.startModule();
                        }
                        // A zero-sized blur view means the stale blurred frame cannot show at the
                        // old size.
                        if (values.levelChanged || values.sizeChanged) {
                            setBlurImageViewLayoutToInvisible();
                        }
                        // Both shutter buttons reread the vibration preference here, so the
                        // floating button stays in step with the main one.
                        if (values.isoChanged) {
                            mShutterBtn.setVibrationFeedback(CameraPrefs.getInstance().isVibrationFeedback());
                            FloatingShutterButton floatingShutterButton = findViewById(R.id.floating_shutter_button);
                            floatingShutterButton.setVibrationFeedback(CameraPrefs.getInstance().isVibrationFeedback());
                        }
                    }
                }
            }
        } else if (requestCode == REVIEW_PICTURE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ExecutorHelper.loadCoverPath(this);
            }
        } else if (requestCode == EditModesActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                modulePicker.updateItems();
                modulePicker.startModule();
            }
        }

    }

    @Override
    public void onActivityVisibleChanged(int count) {
        // A move from zero to one visible activity means the app came back from the background, so
        // an ad is marked pending and onResume shows it through showPendingAppOpenAd.
        if (lastActivityCount == 0 && count == 1) {
            AdManager.setPendingAdShow(true);
        }
        this.lastActivityCount = count;
    }

    @Override
    public void onBackPressed() {
        // The module gets the first chance to handle Back. Only when it declines does the exit
        // interstitial run, and the activity ends in its callback.
        if (!mCurrentModule.onBackPressed()) {
            AdManager.showExitInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    AndroidUtil.end(CameraActivity.this);
                }
            });
        }
    }

    /**
     * Does nothing while capturing, when the tap is throttled by ClickUtil.canClick(300), or
     * before the camera is open and previewing. Even then it acts only when the camera parameters
     * report supportSwitch.
     */
    public void onCameraSwitch() {
        if (CameraManager.getInstance().isCapturing()) {
            return;
        }
        if (!ClickUtil.canClick(300)) {
            return;
        }
        if (!CameraManager.getInstance().isCameraOpened()) {
            return;
        }
        if (!CameraManager.getInstance().isPreviewStarted()) {
            return;
        }
        if (CameraManager.getInstance().getCameraParams().supportSwitch) {
            mCurrentModule.resumeCamera();
        }
    }

    /**
     * Can be called from any thread, since the work runs on the UI thread. The black flash view is
     * created and added to the content view once, fully transparent. Each capture then fits its
     * top and bottom to the given view and plays its animation.
     */
    public void onCaptureStarted(final View view) {
        runOnUiThread(() -> {
            if (mShootView == null) {
                mShootView = new ShootView(CameraActivity.this);
                mShootView.setBackgroundColor(Color.BLACK);
                mShootView.setAlpha(0.0f);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) mContentView).addView(mShootView, layoutParams);
            }
            mShootView.setTop(view.getTop());
            mShootView.setBottom(view.getBottom());
            mShootView.startAnimator();
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the mode picker scrolls. Without camera permission every click,
        // including the permission button registered in onResume that has no id branch of its own,
        // ends in a camera permission request.
        if (!modulePicker.isScrolling()) {
            if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            } else {
                int id = v.getId();
                if (id == R.id.shutter_btn) {
                    if (!CameraManager.getInstance().isCapturing()) {
                        mCurrentModule.startCapture();
                    }
                } else if (id == R.id.switch_camera_btn) {
                    onCameraSwitch();
                } else if (id == R.id.gallery_btn) {
                    if (ClickUtil.canClick(300)) {
                        // Opening the gallery needs either partial media access or full storage
                        // access; otherwise storage is requested with guide type 2.
                        if (!hasSelectedPermission() && !PermissionUtil.hasPermissions(this, BaseActivity.STORAGE_PERMISSION)) {
                            PermissionUtil.request(new PermissionRequest.Builder(this, REQUEST_CODE_STORAGE_PERMISSION, BaseActivity.STORAGE_PERMISSION)
                                    .setGuide(new PermissionGuideDialogProvider(2, false)).build());
                        } else {
                            GalleryOpener.openLatestGallery(this);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onDataChanged(DataChangeEvent event) {
        // Both event types reload the cover path, so the gallery thumbnail follows any media
        // change posted on the event bus.
        ExecutorHelper.loadCoverPath(this);
    }

    @Subscribe
    public void onDataChanged(DataRefreshEvent event) {
        ExecutorHelper.loadCoverPath(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only what bindView set up, which isDataStart guarantees. The sound player is a
        // singleton and is released here.
        if (isDataStart) {
            MainThreadDispatcher.getInstance().unregister(this);
            SoundPlayer.getInstance().release();
            AppContextHolder.getInstance().unregister(this);
        }
    }

    public void onFling(boolean isSwipeLeft) {
        // Swiping between modes requires camera permission, the same as clicking.
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            requestCameraPermission();
        } else {
            modulePicker.fling(isSwipeLeft);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
        // When volume keys act as the shutter, the down event is consumed so the system volume
        // does not change; the capture fires on key up.
        if (CameraPrefs.getInstance().isVolumeKeyControl() && volumeKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
        if (CameraPrefs.getInstance().isVolumeKeyControl() && volumeKey) {
            mCurrentModule.onShutterKey(keyCode);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLevelChanged(float[] values) {
        // The sensor array is passed with index 2 first and index 1 second.
        mCurrentModule.onLevelChanged(values[2], values[1]);
    }

    public void loadThumb(String path) {
        // The thumbnail may arrive from a background save after the activity has gone, so loading
        // is skipped then; the view is set on the UI thread.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> mGalleryBtn.loadThumb(getApplicationContext(), path));
        }
    }

    @Override
    public void onLoadEnd(String path) {
        loadThumb(path);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the shutter is handed to the module, and its answer decides whether the
        // long click was consumed.
        return mCurrentModule.onBurstCheck(v);
    }

    /**
     * Choosing the mode already running does nothing. Otherwise the current module takes a blurred
     * snapshot and the new module starts in that callback, so the blur covers the switch. With no
     * module yet, the named one starts at once.
     */
    public void onModuleSelectedDoBlur(String name) {
        if (mCurrentModule != null) {
            if (!mCurrentModule.getModeName().equals(name)) {
                mCurrentModule.takeBlurShot(() -> startModule(name));
            }
        } else {
            startModule(name);
        }
    }

    @Override
    public void onOrientationChanged(int rotation) {
        mCurrentModule.onOrientationChanged(rotation);
    }

    @Override
    public void onPause() {
        // The shutdown order matters: the volume shutter and the pending preview post are dropped
        // first, then a blur shot is taken while the camera still runs, then sensors, the sleep
        // timer and location stop.
        VolumeShutterController.getInstance().release(false);
        isResume = false;
        TaskDispatcher.getInstance().removeCallbacks(showCameraView);
        mCurrentModule.takeBlurShot(null);
        if (cameraSensorHelper != null) {
            cameraSensorHelper.stop();
        }
        mContentView.removeCallbacks(sleepRunnable);

        if (LocationHelper.getInstance().hasPermission(this)) {
            LocationHelper.getInstance().stopLocationUpdates();
        }
        // Brightness is restored on leaving, except when leaving for the review screen, which
        // keeps the HD preview brightness.
        if (!mIntendedToReview && CameraPrefs.getInstance().isHdPreview()) {
            StampUtils.setScreenBrightness(this, false);
        }
        mCurrentModule.stopCapture();
        // Wait briefly when a capture was taken within the last 600 ms
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && System.currentTimeMillis() - CameraManager.getInstance().getLastCaptureTime() < 600L) {
            SystemClock.sleep(500L);
        }
        super.onPause();
        // Module parameters are saved after super.onPause, and the camera permission state is
        // recorded for the next grant callback.
        mCurrentModule.saveParams();
        lastPauseHasCameraPermission = PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each request code maps to a guide type for the settings dialog: camera 3, storage 2,
        // video 6, location 5, and 4 for anything else, such as audio.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            new SettingsDialog.Builder(this)
                    .setGuide(new PermissionGuideDialogProvider(3, false))
                    .setRequestCode(requestCode).build().show();
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // A storage denial is ignored when partial media access or full storage access is
            // already held.
            if (!hasSelectedPermission() && !PermissionUtil.hasPermissions(this, BaseActivity.STORAGE_PERMISSION)) {
                new SettingsDialog.Builder(this)
                        .setGuide(new PermissionGuideDialogProvider(2, false))
                        .setRequestCode(requestCode).build().show();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_PERMISSION) {
            new SettingsDialog.Builder(this)
                    .setGuide(new PermissionGuideDialogProvider(6, false))
                    .setRequestCode(requestCode).build().show();

        } else {
            int type = 4;
            if (requestCode == REQUEST_CODE_RECORD_LOCATION) {
                type = 5;
            }
            new SettingsDialog.Builder(this)
                    .setGuide(new PermissionGuideDialogProvider(type, false))
                    .setRequestCode(requestCode).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each branch checks the real permission again rather than trusting the callback, and
        // falls back to the denial dialog when the grant is missing.
        if (requestCode == REQUEST_CODE_RECORD_AUDIO_PERMISSION) {
            if (!PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.RECORD_AUDIO)) {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (!PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.CAMERA)) {
                onPermissionsDenied(requestCode, perms);
            } else {
                cameraPermissionLayout.setVisibility(View.GONE);
                modulePicker.suppressLayout(false);
                mCurrentModule.setOverlayEnabled(true);
                // The main ad is shown only when the camera was granted for the first time since
                // the last pause and the user came from the guide screen.
                if (!lastPauseHasCameraPermission && enterFromGuide) {
                    AdManager.showMainAdWithOption(CameraActivity.this, false, () -> {
                    });
                }
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // The denial dialog appears only when no storage access of either kind is held and
            // perms has as many entries as STORAGE_PERMISSION; every other outcome starts the
            // media sync.
            if ((!hasSelectedPermission() && !PermissionUtil.hasPermissions(this, BaseActivity.STORAGE_PERMISSION))
                    && CollectionUtil.size(perms) == BaseActivity.STORAGE_PERMISSION.length) {
                onPermissionsDenied(requestCode, perms);
            } else {
                SourceSyncManager.getInstance().startSync();
            }
        } else if (requestCode == REQUEST_CODE_RECORD_LOCATION) {
            if (!PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_PERMISSION) {
            // The video request bundles storage and audio. With neither granted it is a full
            // denial. A missing audio grant shows the audio dialog but still syncs, and with audio
            // present, storage decides between syncing and the storage dialog.
            if (hasSelectedPermission() || PermissionUtil.hasPermissions(CameraActivity.this, BaseActivity.STORAGE_PERMISSION)
                    || PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.RECORD_AUDIO)) {
                if (!PermissionUtil.hasPermissions(CameraActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    onPermissionsDenied(REQUEST_CODE_RECORD_AUDIO_PERMISSION, perms);
                    SourceSyncManager.getInstance().startSync();
                } else {
                    if (!PermissionUtil.hasPermissions(CameraActivity.this, BaseActivity.STORAGE_PERMISSION)) {
                        if (hasSelectedPermission()) {
                            SourceSyncManager.getInstance().startSync();
                        } else {
                            onPermissionsDenied(REQUEST_CODE_STORAGE_PERMISSION, perms);
                        }
                    } else {
                        SourceSyncManager.getInstance().startSync();
                    }
                }
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the platform result into PermissionUtil, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {

        // Without camera access the permission overlay covers the screen, the picker layout is
        // suppressed, and the module overlay is disabled.
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraPermissionLayout.setVisibility(View.VISIBLE);
            modulePicker.suppressLayout(true);
            mCurrentModule.setOverlayEnabled(false);
            findViewById(R.id.camera_permission_btn).setOnClickListener(this);
        } else {
            cameraPermissionLayout.setVisibility(View.GONE);
            modulePicker.suppressLayout(false);
            mCurrentModule.setOverlayEnabled(true);
        }
        isResume = true;
        // The module's camera opens before super.onResume. The preview itself is shown through the
        // delayed showCameraView post at the end of this method.
        mCurrentModule.openCamera2();
        super.onResume();
        mIntendedToReview = false;
        if (cameraSensorHelper != null) {
            cameraSensorHelper.start();
        }

        // Each resume restarts the five-minute sleep countdown.
        startSleepModeDelay();
        mCurrentModule.updateShutterMode();
        if (CameraPrefs.getInstance().isHdPreview()) {
            StampUtils.setScreenBrightness(this, true);
        }
        // These preferences are cached here and in updateMoreSetting, and read through
        // canFocusShoot and getReviewPicture.
        focusShoot = CameraPrefs.getInstance().isShootByFocus();
        reviewPicture = CameraPrefs.getInstance().isAutoSaveDisabled();

        if (LocationHelper.getInstance().hasPermission(this)) {
            LocationHelper.getInstance().startLocationUpdates(false);
        }
        AdManager.showPendingAppOpenAd(this);
        // Removing before posting keeps only one pending show, so repeated resumes within 600 ms
        // do not stack calls.
        TaskDispatcher.getInstance().removeCallbacks(showCameraView);
        TaskDispatcher.getInstance().postDelayed(showCameraView,600);

    }

    public void onSettingChanged(SettingChangedValues values) {
        mCurrentModule.onSettingChanged(values);
    }

    @Override
    public void onUIRotate(int rotation) {
        // The module animates its own UI, and the four buttons rotate alongside it, all animated.
        mCurrentModule.rotateUi(rotation, true);
        mGalleryBtn.uiRotate(rotation, true);
        mSwitchCameraBtn.uiRotate(rotation, true);
        mShootBtn.uiRotate(rotation, true);
        mShutterBtn.uiRotate(rotation, true);
    }

    /**
     * Posted by startSleepModeDelay after five minutes without user interaction; it puts the
     * current module into sleep.
     */
    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            mCurrentModule.openSleep();
        }
    };

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key interaction resets the sleep countdown.
        startSleepModeDelay();
    }

    public void requestCameraPermission() {
        PermissionUtil.request(new PermissionRequest.Builder(this, REQUEST_CODE_CAMERA_PERMISSION, Manifest.permission.CAMERA)
                .setGuide(new PermissionGuideDialogProvider(3, false)).build());
    }

    /**
     * Nothing is saved when the module has no filter or the activity is finishing. The stamp is
     * enabled only when the camera supports it and the preference is on.
     */
    public void savePicture(byte[] data, SavePictureData pictureData, Bitmap blurBitmap) {
        ImageFilter imageFilter = mCurrentModule.getFilter();
        if (imageFilter != null && !isFinishing() && !isDestroyed()) {
            boolean enable = CameraManager.getInstance().isStampSupported() && CameraPrefs.getInstance().isStampEnabled();
            pictureData.setStampEnabled(enable);
            // Either the global auto-save-off preference or a per-picture request sends the
            // picture to the review screen instead of saving it directly.
            if (reviewPicture || pictureData.needReview()) {
                CameraViewLayoutInfo layoutInfo = mCurrentModule.getLayoutInfo();
                mIntendedToReview = true;
                // The review grid shows only for a non-default picture mode in a Photo or Beauty
                // module.
                boolean showGrid = pictureMode != pictureModes[0]
                        && (mCurrentModule instanceof PhotoModule || mCurrentModule instanceof BeautyModule);
                pictureData.setShowGrid(showGrid);
                pictureData.setLayoutInfo(layoutInfo);
                ReviewPictureActivity.open(this, data, imageFilter, pictureData, blurBitmap);
            } else {
                // The direct save runs on the burst executor, so several shots can be saved
                // without blocking the UI thread.
                ExecutorHelper.executeBurst(() -> savePictureAndLoadThumb(this, data, pictureData, imageFilter, blurBitmap));
            }
        }
    }

    /**
     * The save that savePicture runs on the burst executor when no review is shown: reads the
     * rotation from the EXIF data, filters and saves the picture, then shows it as the thumbnail.
     */
    public static void savePictureAndLoadThumb(CameraActivity activity, byte[] data, SavePictureData pictureData,
                                               ImageFilter imageFilter, Bitmap blurBitmap) {
        // The EXIF data is read once and reused for both the rotation and the saver.
        DataWriter dataWriter = ExifHelper.readExif(data);
        int rotation = ExifHelper.getOrientation(dataWriter);
        // The blur center depends on the camera sensor orientation, the EXIF rotation, and the
        // zoom and horizontal offset stored with the picture.
        PointF center = PhotoCameraView.getNewBlurCenterPoint(CameraManager.getInstance().getCameraOrientation(), rotation,
                pictureData.getZoom(), pictureData.getOffsetX());

        ImageFilter chain = FilterManager.buildFilterChain(imageFilter, false, true, center.x,
                center.y, pictureData.getOffsetY(), pictureData.getRotation(), pictureData.getOrientation());
        // A GPUImage renderer is built only when the filter chain is non-null; otherwise the saver
        // receives null for it.
        GPUImage painterHelper = null;
        if (chain != null) {
            painterHelper = new GPUImage(activity);
            painterHelper.setFilter(chain);
        }
        String path = PictureSaver.savePicture(data, dataWriter, rotation, painterHelper, pictureData,
                System.currentTimeMillis(), blurBitmap);
        // An empty path means nothing was saved, so the thumbnail is left unchanged.
        if (!TextUtils.isEmpty(path)) {
            activity.loadThumb(path);
        }
    }

    /**
     * Shrinks the frame to 1/8 on each axis before blurring, so 1080x1440 becomes 135x180, and in
     * portrait it is flipped vertically first. The view's layout is updated even when the bitmap
     * is null.
     */
    public void setBlurBitmap(Bitmap bitmap, FrameLayout.LayoutParams layoutParams, boolean portrait) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            if (portrait) {
                matrix.setScale(1, -1);
            }
            matrix.postScale(0.125f, 0.125f);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            result = BlurUtils.blur(result, 25);
            final Bitmap finalBitmap = result;
            // The bitmap work can run on the caller's thread; only the view update is posted to
            // the UI thread.
            runOnUiThread(() -> blurImageView.setImageBitmap(finalBitmap));
        }
        setBlurImageViewLayout(layoutParams);
    }

    /**
     * Copies size, gravity and vertical margins into the blur view's existing layout params
     * object, then applies it on the UI thread. A null argument changes nothing.
     */
    public void setBlurImageViewLayout(FrameLayout.LayoutParams layoutParams) {
        if (layoutParams != null) {
            FrameLayout.LayoutParams blurLayoutParams = (FrameLayout.LayoutParams) blurImageView.getLayoutParams();
            blurLayoutParams.width = layoutParams.width;
            blurLayoutParams.height = layoutParams.height;
            blurLayoutParams.gravity = layoutParams.gravity;
            blurLayoutParams.bottomMargin = layoutParams.bottomMargin;
            blurLayoutParams.topMargin = layoutParams.topMargin;
            runOnUiThread(() -> blurImageView.setLayoutParams(blurLayoutParams));
        }
    }

    /**
     * The caller's matrix is scaled in place by 1/8, so passing the same Matrix object again
     * compounds the scale.
     */
    public void setBlurBitmap(Bitmap bitmap, FrameLayout.LayoutParams layoutParams, Matrix matrix) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.postScale(0.125f, 0.125f);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            result = BlurUtils.blur(result, 25);
            final Bitmap finalBitmap = result;
            runOnUiThread(() -> blurImageView.setImageBitmap(finalBitmap));
        }
        setBlurImageViewLayout(layoutParams);
    }

    /**
     * Hides the blur view by giving it zero size rather than changing its visibility. It calls
     * setLayoutParams directly, so callers must be on the UI thread.
     */
    public void setBlurImageViewLayoutToInvisible() {
        ViewGroup.LayoutParams layoutParams = blurImageView.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.width = 0;
        blurImageView.setLayoutParams(layoutParams);
    }

    public void setModuleViewVisibility(int visibility) {
        modulePicker.setVisibility(visibility);
    }

    public void setPictureMode(int pictureMode) {
        this.pictureMode = pictureMode;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        AdsBillingHelper.onComponentChanged(this, intent.getComponent());
    }

    /**
     * Any running module is closed before the next is built. A name matching no known
     * CameraModuleType falls back to PhotoModule.
     */
    public void startModule(String modeName) {
        if (mCurrentModule != null) {
            mCurrentModule.close();
        }
        if (CameraModuleType.TIME_LAPSE.name().equals(modeName)) {
            mCurrentModule = new TimeLapseModule(this, moduleContainer);
        } else if (CameraModuleType.PRO_VIDEO.name().equals(modeName)) {
            mCurrentModule = new VideoModeController(this, moduleContainer);
        } else if (CameraModuleType.NIGHT.name().equals(modeName)) {
            mCurrentModule = new NightModule(this, moduleContainer);
        } else if (CameraModuleType.PRO.name().equals(modeName)) {
            mCurrentModule = new ProPhotoModuleImpl(this, moduleContainer);
        } else if (CameraModuleType.VIDEO.name().equals(modeName)) {
            mCurrentModule = new VideoMode(this, moduleContainer);
        } else if (CameraModuleType.PHOTO.name().equals(modeName)) {
            mCurrentModule = new PhotoModule(this, moduleContainer);
        } else if (CameraModuleType.BEAUTY.name().equals(modeName)) {
            mCurrentModule = new BeautyModule(this, moduleContainer);
        } else if (CameraModuleType.SHORT_VIDEO.name().equals(modeName)) {
            mCurrentModule = new ShortVideoController(this, moduleContainer);
        } else if (CameraModuleType.PANORAMA.name().equals(modeName)) {
            mCurrentModule = new PanoramaModule(this, moduleContainer);
        } else {
            mCurrentModule = new PhotoModule(this, moduleContainer);
        }
        mCurrentModule.openCamera2();
        mCurrentModule.updateShutterMode();
        // The new module takes the current UI rotation without animation, or 0 when no sensor
        // exists.
        mCurrentModule.rotateUi(cameraSensorHelper == null ? 0 : cameraSensorHelper.getUiRotation(), false);
    }

    /**
     * Removing before posting means each call restarts the full five minutes, not adding a second
     * timer. Before the content view exists the call does nothing.
     */
    public void startSleepModeDelay() {
        if (mContentView != null) {
            mContentView.removeCallbacks(sleepRunnable);
            mContentView.postDelayed(sleepRunnable, SECOND_300);
        }
    }

    public void updateMoreSetting() {
        focusShoot = CameraPrefs.getInstance().isShootByFocus();
        reviewPicture = CameraPrefs.getInstance().isAutoSaveDisabled();
    }

    /**
     * Splits a positive offset between top and bottom padding: with offset 200 and a base bottom
     * padding of 48, top becomes 100 and bottom 148, and 148 is returned. A zero or negative
     * offset resets the top padding to 0.
     */
    public int updateShutterLayout(float offset) {
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.shutter_button_padding_bottom);
        if (offset > 0) {
            mCameraBtnLayout.setPadding(mCameraBtnLayout.getPaddingLeft(), (int) (offset / 2),
                    mCameraBtnLayout.getPaddingRight(), (int) (offset / 2 + paddingBottom));
        } else {
            mCameraBtnLayout.setPadding(mCameraBtnLayout.getPaddingLeft(), 0,
                    mCameraBtnLayout.getPaddingRight(), paddingBottom);
        }
        return mCameraBtnLayout.getPaddingBottom();
    }

    public ShutterButton getShutterBtn() {
        return mShutterBtn;
    }

    public boolean isResume() {
        return isResume;
    }

    public boolean canFocusShoot() {
        return focusShoot;
    }

    public boolean getReviewPicture() {
        return reviewPicture;
    }

    public RotateImageView getSwitchCameraBtn() {
        return mSwitchCameraBtn;
    }

    public CircleImageView getGalleryBtn() {
        return mGalleryBtn;
    }

    public View getCameraBtnLayout() {
        return mCameraBtnLayout;
    }

    public int getShutterBtnHeight() {
        return modulePicker.getShutterBtnHeight();
    }

    public void cancelShootAnimator(boolean mirror) {
        // Only acts once onCaptureStarted has created the flash view.
        if (mShootView != null) {
            mShootView.cancelAnimator(mirror);
        }
    }

    public boolean isDim() {
        // Returns whether the orientation sensor reports something near.
        return cameraSensorHelper.isNear();
    }

    public int getPictureMode() {
        return pictureMode;
    }

    /**
     * The camera view of the current module, or null when its layout holds none.
     */
    public PhotoCameraView getCameraView() {
        View view = moduleContainer == null ? null : moduleContainer.findViewById(R.id.gl_surface_view);
        return view instanceof PhotoCameraView ? (PhotoCameraView) view : null;
    }

    public boolean isCapturing() {
        return CameraManager.getInstance().isCapturing();
    }

    public CameraModule getCurrentModule() {
        return mCurrentModule;
    }

    public int getSwitchModuleHeight() {
        return modulePicker.getHeight();
    }

    public int getLastOrientation() {
        return cameraSensorHelper.getOrientation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch, on ACTION_DOWN, calls the module's onPause before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentModule.onPause();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * whD is the preview's height-to-width ratio: the result is always display width wide and
     * width * whD tall, so only gravity and margins vary. Exact checks pick the 1:1, 4:3 and 16:9
     * cases, and any other ratio falls through to the last branch.
     */
    public FrameLayout.LayoutParams getCameraLayoutParams(float whD) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        int shutterButtonHeight = getShutterBtnHeight();
        float hD = (float) App.displayHeight / App.displayWidth;
        int topHeight = SystemBarUtil.getTopBarTotalHeight(this);
        float previewMargin = CameraUtils.getPreviewMargin(hD, topHeight, this, shutterButtonHeight);
        if (whD == 1.0f) {
            layoutParams.gravity = Gravity.TOP;
            // Only screens taller than 16:9 get a computed offset for the square preview. The gap
            // is the height left after the status area, the square, the shutter row and 56 dp.
            if (hD > 1.7777778f) {
                float gap = App.displayHeight - topHeight - App.displayWidth - shutterButtonHeight - DensityUtil.dp2px(this, 56);
                int margin = 0;
                if (previewMargin > 0) {
                    margin = (int) (previewMargin / 2);
                }
                float remaining = gap - margin - margin;
                if (remaining > 0) {
                    // Worked case: 1080x2400 display, 100 top, 300 shutter row, 154 px for 56 dp
                    // and no preview margin give gap 766. That centers the square at topMargin 383
                    // + 100 = 483.
                    layoutParams.topMargin = ((int) remaining / 2) + topHeight;
                } else if (gap >= 0) {
                    // When the margins eat the whole gap, 60 percent of the gap is placed above
                    // the square instead.
                    layoutParams.topMargin = (int) (gap * 0.6f + topHeight);
                } else {
                    layoutParams.topMargin = topHeight;
                }
            } else {
                layoutParams.topMargin = topHeight;
            }
        } else if (Math.abs(whD - 1.3333334f) <= 0.001f) {
            layoutParams.gravity = Gravity.TOP;
            if (hD > 1.7777778f) {
                // For 4:3 on the same 1080x2400 screen, the preview is 1440 tall and the gap is
                // 406, so topMargin = 100 + 406 * 0.2, which is 181.
                float gap = App.displayHeight - topHeight - App.displayWidth * whD - shutterButtonHeight - DensityUtil.dp2px(this, 56);
                if (gap > 0) {
                    layoutParams.topMargin = (int) (topHeight + gap * 0.2f);
                } else {
                    layoutParams.topMargin = SystemBarUtil.getTopInset(this);
                }
            } else {
                layoutParams.topMargin = SystemBarUtil.getTopInset(this);
            }
        } else if (Math.abs(whD - 1.7777778f) <= 0.001f) {
            int topMargin;
            // For 16:9 the gap is everything not covered by the preview: 2400 - 1920 = 480 on a
            // 1080-wide screen.
            float gap = App.displayHeight - App.displayWidth * whD;
            int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(this);
            int margin = 0;
            if (previewMargin > 0) {
                margin = (int) (previewMargin / 2);
                shutterButtonHeight += 0.4f * previewMargin;
            }

            // When the gap leaves 0 to margin pixels after the shutter row, the preview is pinned
            // to the very top.
            if ((int) (gap - shutterButtonHeight) >= 0 && (int) (gap - shutterButtonHeight) <= margin) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = 0;
            } else if (gap >= (topHeight + navigationBarHeight - DensityUtil.dp2px(this, 12))) {
                layoutParams.gravity = Gravity.TOP;
                // With a 130 px navigation bar and a 100 px top, a 480 gap gives (480 - 130 - 100)
                // / 8 = 31.25. The top margin becomes 480 - 130 - 31.25, which is 318.
                float desiredTopMargin = (gap - navigationBarHeight - topHeight) / 8;
                if (desiredTopMargin > 0) {
                    topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight - desiredTopMargin);
                } else {
                    topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight);
                }
                layoutParams.topMargin = topMargin;
            } else if (gap > SystemBarUtil.getStatusBarHeight(this)) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        } else {
            // Ratios taller than 16:9 are replaced by the display's own ratio, so the preview
            // fills the screen.
            if (whD > 1.7777778f) {
                whD = (float) App.displayHeight / App.displayWidth;
            } else {
                // Other ratios are placed by comparing the free height against v, a 3:2 height for
                // the display width. The result decides between top placement with a margin and
                // bottom placement above the navigation bar.
                float v = (float) 3 / 2 * App.displayWidth;
                float h = (int) (App.displayHeight - shutterButtonHeight - previewMargin / 2 - topHeight);
                if (h > v) {
                    layoutParams.gravity = Gravity.TOP;
                    if (previewMargin > DensityUtil.dp2px(this, 4)) {
                        float diff = h - v;
                        if (diff > DensityUtil.dp2px(this, 4)) {
                            layoutParams.topMargin = (int) (topHeight + diff / 3);
                        } else {
                            layoutParams.topMargin = topHeight - DensityUtil.dp2px(this, 4);
                        }
                    } else {
                        layoutParams.topMargin = topHeight;
                    }
                } else {
                    // A second try that ignores the status area and reserves 56 dp: if the 3:2
                    // height fits, the preview goes to the very top.
                    h = (int) (App.displayHeight - shutterButtonHeight - previewMargin - DensityUtil.dp2px(this, 56));
                    if (h > v) {
                        layoutParams.gravity = Gravity.TOP;
                        layoutParams.topMargin = 0;
                    } else {
                        int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(this);
                        if (previewMargin > 0) {
                            h = (int) (App.displayHeight - topHeight - previewMargin / 2 - navigationBarHeight);
                        } else {
                            h = App.displayHeight - topHeight - navigationBarHeight;
                        }
                        layoutParams.gravity = Gravity.BOTTOM;
                        // At the bottom, a quarter of the preview margin is added above the
                        // navigation bar only when the shorter height still exceeds v.
                        if (h > v) {
                            if (previewMargin > 0) {
                                layoutParams.bottomMargin = (int) (navigationBarHeight + previewMargin / 4);
                            } else {
                                layoutParams.bottomMargin = navigationBarHeight;
                            }
                        } else {
                            layoutParams.bottomMargin = navigationBarHeight;
                        }
                    }
                }

            }
        }
        layoutParams.width = App.displayWidth;
        layoutParams.height = (int) (App.displayWidth * whD);
        return layoutParams;
    }

}
