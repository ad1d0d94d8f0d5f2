/*
 * Full-screen player screen that shows the current item of the shared
 * app.videoplayer.VideoPlayController singleton, which is a different class from the overlay
 * VideoPlayController field. When the singleton's play mode is type 1, the activity creates a
 * TextureView and hands its Surface to the singleton through SurfaceDisplay. Any change to a
 * different display target closes the screen. Playback changes reach it as event bus messages: a
 * prepared event applies the scale and reveals the texture, an item change hides it again, and
 * play state or completion can hide the ad panel or close the screen. The overlay controller
 * handles brightness, audio keys, locking and aspect ratio. Guide fragments go into a shared
 * container, and the back key uses a two-press exit.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseFragment;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.floating.FloatWindowPermissionChecker;
import com.prisario.gallery.module.video.play.fragment.FragmentVideoPlayGuide1;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.play.view.VideoPlayController;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import app.videoplayer.PlayerLayoutHelper;
import app.videoplayer.PlayerPreferences;
import app.videoplayer.SystemUiHelper;

import photo.hd.video.beauty.camera.R;

import imageplayer.SurfaceDisplay;

import app.gallery.util2.AppSettings;

import playerevent.MediaDisplayEvent;
import playerevent.MediaItemChangedEvent;
import playerevent.MediaPreparedEvent;
import playerevent.PlayCompletedEvent;
import playerevent.PlayStateEvent;

/**
 * Lifecycle, event and surface callbacks all route through the singleton controller, so they check
 * its play mode type before acting on the surface.
 */
public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";

    /**
     * A context that is not an Activity cannot start an activity without FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case.
     */
    public static void open(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(KEY_AUTO_PLAY, autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Current aspect mode passed to PlayerLayoutHelper; reset to 0 for each new texture and each
     * switch to a different file.
     */
    private int mScaleType = 0;
    /**
     * Extra zoom applied on top of the scale mode; setScale resets it to 1 only when resetZoom is
     * true.
     */
    private float mZoomScale = 1.0f;

    private FrameLayout mPlayerParentView;
    private TextureView mTextureView;
    private View mCoverSurface;

    private LinearLayout mNativeAdsContainerParent;
    private NativeAdsContainer mNativeAdsContainer;

    public VideoPlayController mOverlayController;
    /**
     * Request code for the floating-window permission screen; onActivityResult sets the restart
     * flag when this code returns.
     */
    public static final int REQUEST_CODE_FLOAT_PERMISSION = 10119;
    /**
     * Time of the last back press that showed the exit toast, used for the two-press exit window.
     */
    private long mExitTime = 0;
    private boolean getFloatPermissionRestart = false;
    /**
     * Read from the launch intent and consumed in onResume, so playCurrent runs at most once per
     * arming; onPause re-arms it when the floating window is showing.
     */
    private boolean mAutoStartWhenSurfaceCreated = true;
    /**
     * Cleared on every pause; no other code in this activity reads it.
     */
    public boolean beforeOperationalPlayerState = false;

    public boolean getBeforeOperationalPlayerState() {
        return beforeOperationalPlayerState;
    }

    public void setBeforeOperationalPlayerState(boolean beforeOperationalPlayerState) {
        this.beforeOperationalPlayerState = beforeOperationalPlayerState;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            StatusBarUtils.applyBarStyle(this, false, 0, true, false, 0);
        } else {
            PlayerLayoutHelper.setStatusAndNavBarColor(this, 0x4D000000);
        }
        SystemUiHelper.setLayoutHideNavigation(this, true);
        ActivityStyleUtil.applyNotchMode(this);
        if (getIntent() != null) {
            // Any mode other than type 1 is replaced by a surface display with no surface yet; the
            // real Surface is attached in onSurfaceTextureAvailable.
            if (app.videoplayer.VideoPlayController.getInstance().getPlayMode().getType() != 1) {
                app.videoplayer.VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(null));
            }
            // A missing extra means no auto play.
            mAutoStartWhenSurfaceCreated = getIntent().getBooleanExtra(KEY_AUTO_PLAY, false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        PlayerLayoutHelper.applyFullscreen(this, true);
        PlayerLayoutHelper.applyOrientation(this);
        mOverlayController = new VideoPlayController(this, (VideoOverlayView) findViewById(R.id.video_overlay_view), (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        mOverlayController.dispatchActivityCreated();
        // The brightness stored in preferences is applied when the screen opens.
        mOverlayController.adjustBrightness(this, PlayerPreferences.getInstance().getBrightness());
        mNativeAdsContainerParent = findViewById(R.id.player_native_ad_container_parent);
        mNativeAdsContainer = findViewById(R.id.player_native_ad_container);
        PlayerLayoutHelper.fitAdContainer(this, mNativeAdsContainer);
        findViewById(R.id.image_close_native_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseNativeAds();
            }
        });

        mPlayerParentView = findViewById(R.id.player_parent);
        mCoverSurface = rootView.findViewById(R.id.night_mode_cover_view);
        mCoverSurface.setVisibility(View.GONE);
        initTextureView();

        // Called directly with the singleton's current floating state, so the ad panel is released
        // at startup whenever the floating window is showing.
        onMediaPlayStateChanged(PlayStateEvent.create(app.videoplayer.VideoPlayController.getInstance().isFloatingShowing()));
        mCurrentVideo = app.videoplayer.VideoPlayController.getInstance().getCurrentItem();
        // The screen cannot play anything without a current item that has a data path.
        if (mCurrentVideo == null || TextUtils.isEmpty(mCurrentVideo.getData())) {
            finish();
        }
        // The first guide is shown once and the preference is marked before it opens, so later
        // launches skip it.
        if (PlayerPreferences.getInstance().isFirstTime()) {
            PlayerPreferences.getInstance().markFirstTimeDone();
            startPlayGuide1();
        }
    }

    /**
     * Rebuilding the view detaches the old listener first so the discarded texture stops calling
     * back into this activity.
     */
    private void initTextureView() {
        if (mTextureView != null && mTextureView.getParent() != null) {
            mTextureView.setSurfaceTextureListener(null);
            ((ViewGroup) mTextureView.getParent()).removeView(mTextureView);
        }
        mTextureView = new TextureView(this);
        // Index 0 places the texture beneath the parent's other children.
        mPlayerParentView.addView(mTextureView, 0);
        mScaleType = 0;
        mTextureView.setSurfaceTextureListener(this);
        // Kept invisible until a prepared event sets alpha to 1, so stale or unscaled frames are
        // not shown.
        mTextureView.setAlpha(0f);
    }

    @Override
    public void finish() {
        // Leaving type 1 mode switches the singleton to an empty display and drops any pending
        // start, so it no longer targets this activity's surface.
        if (app.videoplayer.VideoPlayController.getInstance().getPlayMode().getType() == 1) {
            app.videoplayer.VideoPlayController.getInstance().setMode(SurfaceDisplay.createEmpty());
            app.videoplayer.VideoPlayController.getInstance().cancelPendingPlay();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FLOAT_PERMISSION) {
            getFloatPermissionRestart = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after returning from the permission request and only when the checker recorded
        // a grant; that record is cleared at once.
        if (getFloatPermissionRestart && FloatWindowPermissionChecker.isPermissionGranted()) {
            FloatWindowPermissionChecker.setPermissionGranted(false);
            // The check runs 500 ms later; the restart flag is cleared only once the permission
            // really holds, so a later restart can try again.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FloatWindowPermissionChecker.hasFloatAnimatorPermission(VideoPlayActivity.this)) {
                        app.videoplayer.VideoPlayController.getInstance().showFloatingWindow();
                        getFloatPermissionRestart = false;
                    }
                }
            }, 500);
        }
    }

    @Subscribe
    public void onVideoPlayComplete(PlayCompletedEvent event) {
        // Closing after completion depends on the app setting.
        if (AppSettings.getInstance().isExitAfterPlayComplete()) {
            finish();
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any display target other than type 1 means this screen no longer owns the output, so it
        // closes.
        if (event.getTarget().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMediaItemChanged(MediaItemChangedEvent event) {
        ImageEntity newVideo = app.videoplayer.VideoPlayController.getInstance().getCurrentItem();
        // Only a change to a different data path resets the scale and hides the texture until the
        // next prepared event; the same file keeps its layout.
        if (!mCurrentVideo.getData().equals(newVideo.getData())) {
            mScaleType = 0;
            mTextureView.setAlpha(0f);
        }
        mCurrentVideo = newVideo;
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        // Ads are only removed when playback starts, never shown here.
        if (event.isPlaying()) {
            releaseNativeAds();
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Each prepared event resets zoom, reapplies the current scale mode and reveals the
        // texture.
        if (!event.isPreparing()) {
            setScale(mScaleType, true, false);
            mTextureView.setAlpha(1f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is started here rather than when the surface appears, and only once per arming
        // of the auto start flag.
        if (app.videoplayer.VideoPlayController.getInstance().getPlayMode().getType() == 1 && mAutoStartWhenSurfaceCreated) {
            mAutoStartWhenSurfaceCreated = false;
            app.videoplayer.VideoPlayController.getInstance().playCurrent();
        }
    }

    @Override
    protected void onPause() {
        // In type 1 mode a pending start is dropped when the screen pauses; if the floating window
        // is showing, auto start is re-armed for the next resume.
        if (app.videoplayer.VideoPlayController.getInstance().getPlayMode().getType() == 1) {
            if (app.videoplayer.VideoPlayController.getInstance().isFloatingShowing()) {
                mAutoStartWhenSurfaceCreated = true;
            }
            app.videoplayer.VideoPlayController.getInstance().cancelPendingPlay();
        }
        setBeforeOperationalPlayerState(false);
        super.onPause();
    }

    /**
     * Last item whose data path was seen; onMediaItemChanged compares against it to detect a
     * switch to another file.
     */
    private ImageEntity mCurrentVideo = null;
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new SurfaceTexture is wrapped in a Surface and given to the singleton, then a prepared
        // event is built from the current playing flag to refresh layout and visibility.
        if (app.videoplayer.VideoPlayController.getInstance().getPlayMode().getType() == 1) {
            app.videoplayer.VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(app.videoplayer.VideoPlayController.getInstance().isPlaying()));
        } else {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected boolean needRegisterAppBus() {
        // Registers this activity on the app event bus so the Subscribe methods receive events.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Null when bindView never ran.
        if (mOverlayController != null) {
            mOverlayController.dispatchActivityDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed and routed to the overlay controller; returning true keeps
        // the default key handling from running.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mOverlayController.setAudioMode(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mOverlayController.setAudioMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void releaseNativeAds() {
        // Only a visible panel is hidden, and the ad view's own release is posted to run after the
        // hide.
        if (mNativeAdsContainerParent.getVisibility() == View.VISIBLE) {
            mNativeAdsContainerParent.setVisibility(View.GONE);
            mNativeAdsContainer.post(new Runnable() {
                @Override
                public void run() {
                    mNativeAdsContainer.release();
                }
            });
        }
    }

    public void showSubtitle() {
        mOverlayController.hideOverlays();
    }

    public void showNativeAds() {
        // The panel is shown only if the container holds at least one child once show() has run.
        mNativeAdsContainer.post(new Runnable() {
            @Override
            public void run() {
                mNativeAdsContainer.show();
                if (mNativeAdsContainer.getChildCount() > 0) {
                    mNativeAdsContainerParent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void closePlayGuide() {
        // Removes whatever fragment occupies the guide container; nothing happens when it is
        // empty.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void startPlayGuide1() {
        startFragment(FragmentVideoPlayGuide1.create(), false);
    }

    /**
     * Replaces the guide without a back stack entry, the same as startFragment with addToStack
     * false.
     */
    public void startPlayGuide2(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    public void startFragment(BaseFragment fragment, boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        // Back stack entries let the back key pop the fragment before any exit logic runs.
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Order matters: a fragment on the back stack is popped first, a locked overlay swallows
        // the key, and only then does the exit check apply.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (mOverlayController.isLocked()) {
            return;
        }
        // Example: a first press at 10000 ms stores the time and shows the toast; a second press
        // at 11500 ms is within 2000 ms and exits, while one at 12500 ms shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            mExitTime = System.currentTimeMillis();
            ToastUtils.showShortToast(this, R.string.video_exit);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOverlayController != null) {
            mOverlayController.dispatchConfigurationChanged(newConfig);
            // Reapplies the scale mode after a configuration change without resetting zoom, so the
            // user's zoom is kept.
            setScale(mScaleType, false, false);
        }
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public int getScale() {
        return mScaleType;
    }

    /**
     * The cover view's visibility is the night mode state.
     */
    public boolean getNightMode() {
        return mCoverSurface.getVisibility() == View.VISIBLE;
    }

    public void setNightMode() {
        if (mCoverSurface.getVisibility() == View.VISIBLE) {
            mCoverSurface.setVisibility(View.GONE);
        } else {
            mCoverSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the mode, lays out the texture and cover with the current zoom, then tells the
     * overlay the new ratio, optionally showing info.
     */
    public void setScale(int scaleType, boolean resetZoom, boolean showInfo) {
        if (resetZoom) {
            mZoomScale = 1.0f;
        }
        this.mScaleType = scaleType;
        PlayerLayoutHelper.updateVideoLayout(this, mTextureView, mCoverSurface, mScaleType, getZoomScale());
        mOverlayController.setRatio(mScaleType, showInfo);
    }

    public void setZoomScale(float zoomScale) {
        this.mZoomScale = zoomScale;
    }

    public float getZoomScale() {
        return this.mZoomScale;
    }

    /**
     * Applies a zoom to the layout without storing it; a later setScale uses mZoomScale, so
     * setZoomScale must be called to keep it.
     */
    public void setSurfaceViewZoom(float zoom) {
        PlayerLayoutHelper.updateVideoLayout(this, mTextureView, mCoverSurface, mScaleType, zoom);
    }
}
