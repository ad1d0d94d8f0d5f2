/*
 * Full-screen player that renders the shared PlayerManager's current video onto a TextureView and
 * hosts the VideoPlayController overlays, a native ad panel and play-guide fragments. Playback
 * state lives in PlayerManager; this activity only supplies a Surface from its texture and reacts
 * to player events delivered to the methods annotated with h. The media surface type is compared
 * with 1 throughout. With any other type the activity finishes, and finishing while it is 1
 * restores the default surface and pauses. The scale type and zoom factor are stored here and
 * applied to the texture through PlayerUiHelper.
 */
package com.prisario.camerapro.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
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

import org.greenrobot.eventbus.Subscribe;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseFragment;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.video.player.OrientationManager;
import com.prisario.camerapro.gallery.module.video.player.PlayerManager;
import com.prisario.camerapro.gallery.module.video.player.PlayerUiHelper;
import com.prisario.camerapro.gallery.module.video.player.PlayerWindow;
import com.prisario.camerapro.gallery.module.video.player.surface.MediaSurface;
import com.prisario.camerapro.gallery.module.video.player.event.DisplayChangedEvent;
import com.prisario.camerapro.gallery.module.video.player.event.ItemChangedEvent;
import com.prisario.camerapro.gallery.module.video.player.event.MediaPlayStateEvent;
import com.prisario.camerapro.gallery.module.video.player.event.MediaPreparedEvent;
import com.prisario.camerapro.gallery.module.video.play.floating.FloatWindowPermissionChecker;
import com.prisario.camerapro.gallery.module.video.play.fragment.FragmentVideoPlayGuide1;
import com.prisario.camerapro.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.camerapro.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.camerapro.gallery.module.video.play.view.VideoPlayController;
import com.mirezo.library.ToastUtil;
import com.lb.library.WindowUtil;

import photo.hd.video.beauty.camera.R;

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Matched in onActivityResult so the floating-play permission can be rechecked in onRestart.
     */
    public static final int REQUEST_CODE_FLOAT_PERMISSION = 10119;
    private static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";
    public VideoPlayController mOverlayController;
    private TextureView mTextureView;
    /**
     * Reset to 0 whenever a new TextureView is built or a different video path arrives.
     */
    private int mScaleType = 0;
    private float mZoomScale = 1.0f;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long mExitTime = 0L;
    private boolean getFloatPermissionRestart = false;
    /**
     * Set from the intent extra and again by onPause when playback was running; onResume consumes
     * it once.
     */
    private boolean mAutoStartWhenSurfaceCreated = true;
    private FrameLayout mPlayerParentView;
    private NativeAdsContainer mNativeAdsContainer;
    private LinearLayout mNativeAdsContainerParent;
    private View mCoverSurface;
    /**
     * Reset to false on every onPause and otherwise only written through
     * setBeforeOperationalPlayerState.
     */
    public boolean beforeOperationalPlayerState = false;
    private ImageEntity mCurrentVideo = null;

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it is
     * added only in that case.
     */
    public static void open(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(KEY_AUTO_PLAY, autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerUiHelper.setStatusBarColor(this, 0x4D000000);
        PlayerWindow.setup(this, true);
        WindowUtil.setup(this);
        if (getIntent() != null) {
            // Any surface whose type is not 1 is replaced before the layout exists; the real
            // Surface is supplied later in onSurfaceTextureAvailable.
            if (PlayerManager.getInstance().getMediaSurface().getType() != 1) {
                PlayerManager.getInstance().setMediaSurface(MediaSurface.create(null));
            }
            // A missing extra reads as false, so playback then waits for the user.
            mAutoStartWhenSurfaceCreated = getIntent().getBooleanExtra(KEY_AUTO_PLAY, false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    private void initTextureView() {
        // The old listener is detached before removal so the discarded texture's callbacks no
        // longer reach this activity.
        if (this.mTextureView != null && this.mTextureView.getParent() != null) {
            this.mTextureView.setSurfaceTextureListener(null);
            ((ViewGroup) this.mTextureView.getParent()).removeView(this.mTextureView);
        }
        this.mTextureView = new TextureView(this);
        // Inserted at index 0 so it lies beneath the other children of the player container.
        mPlayerParentView.addView(this.mTextureView, 0);
        mScaleType = 0;
        this.mTextureView.setSurfaceTextureListener(this);
        // Kept invisible until onMediaPrepared reports a non-reset player.
        this.mTextureView.setAlpha(0);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        PlayerUiHelper.setImmersive(this, true);
        PlayerUiHelper.setupCutout(this);

        mOverlayController = new VideoPlayController(this,
                (VideoOverlayView) findViewById(R.id.video_overlay_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        // Paired with onHostDestroy in onDestroy.
        mOverlayController.onHostCreate();
        mOverlayController.setBrightness(this, OrientationManager.getInstance().getBrightness());

        mNativeAdsContainerParent = findViewById(R.id.player_native_ad_container_parent);
        mNativeAdsContainer = findViewById(R.id.player_native_ad_container);
        PlayerUiHelper.setAdsContainer(this, mNativeAdsContainer);
        findViewById(R.id.image_close_native_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                releaseNativeAds();
            }
        });

        mPlayerParentView = findViewById(R.id.player_parent);
        mCoverSurface = rootView.findViewById(R.id.night_mode_cover_view);
        // The night cover starts hidden; setNightMode toggles it, and getNightMode reads its
        // visibility.
        mCoverSurface.setVisibility(View.GONE);

        initTextureView();
        // Feeds the current play state through the event handler, so ads are hidden at once if
        // playback is already running.
        onMediaPlayStateChanged(MediaPlayStateEvent.create(PlayerManager.getInstance().isPlaying()));
        mCurrentVideo = PlayerManager.getInstance().getCurrentVideo();
        // With no current video or an empty path there is nothing to show, so the activity closes.
        if (mCurrentVideo == null || TextUtils.isEmpty(mCurrentVideo.getPath())) {
            this.finish();

        }
        // The guide is marked shown before it starts, so it appears only once.
        if (OrientationManager.getInstance().shouldShowPlayGuide()) {
            OrientationManager.getInstance().setPlayGuideShown();
            this.startPlayGuide1();
        }
    }

    @Override
    public void finish() {
        // Gives the player back its default surface and pauses it, so playback does not continue
        // without a visible view.
        if (PlayerManager.getInstance().getMediaSurface().getType() == 1) {
            PlayerManager.getInstance().setMediaSurface(MediaSurface.createDefault());
            PlayerManager.getInstance().pause();
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOverlayController.onConfigChanged(newConfig);

        // Reapplies the stored scale for the new dimensions without resetting the zoom or showing
        // a toast.
        setScale(mScaleType, false, false);
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FLOAT_PERMISSION) {
            getFloatPermissionRestart = true;
        }
    }

    @Override
    public void onBackPressed() {
        //如果Fragment有打开，就关闭fragment
        if (getSupportFragmentManager().n0() > 0) {
            super.onBackPressed();
            return;
        }

        // The overlay controller gets the next chance; true means it used the press.
        if (mOverlayController.handleBackPress()) {
            return;
        }
        // A press at t shows the toast; another at t+1500 exits, while one at t+2500 shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis();
            ToastUtil.showToastRes(this, R.string.video_exit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is told before super.onDestroy runs.
        mOverlayController.onHostDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the overlay controller's onSeekSwipe, true for up and false for down.
        // Returning true consumes them, so the system does not handle them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mOverlayController.onSeekSwipe(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mOverlayController.onSeekSwipe(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Remembers that playback was running so onResume can restart it, then pauses.
        if (PlayerManager.getInstance().getMediaSurface().getType() == 1) {
            if (PlayerManager.getInstance().isPlaying()) {
                mAutoStartWhenSurfaceCreated = true;
            }
            PlayerManager.getInstance().pause();
        }
        setBeforeOperationalPlayerState(false);

        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only after a return from the permission request code, and only while the checker
        // still marks a request pending. It clears that mark, then checks the permission after 500
        // ms.
        if (getFloatPermissionRestart) {
            if (FloatWindowPermissionChecker.isRequestPending()) {
                FloatWindowPermissionChecker.setRequestPending(false);
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatWindowPermissionChecker.hasPermission(VideoPlayActivity.this)) {
                            PlayerManager.getInstance().startFloatingPlay();
                            // The restart flag is cleared only when permission was granted.
                            getFloatPermissionRestart = false;
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerManager.getInstance().getMediaSurface().getType() == 1) {
            // One-shot: the flag is cleared before play so later resumes do not restart playback.
            if (mAutoStartWhenSurfaceCreated) {
                mAutoStartWhenSurfaceCreated = false;
                PlayerManager.getInstance().play();
            }
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(DisplayChangedEvent event) {
        // Another surface type took over the display, so this screen closes.
        if (event.getMediaSurface().getType() != 1) {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PlayerManager.getInstance().getMediaSurface().getType() == 1) {
            // Wraps the new SurfaceTexture in a Surface for the player. It then runs the prepared
            // handler directly, so a player that is already prepared shows its picture without
            // waiting for another event.
            PlayerManager.getInstance().setMediaSurface(MediaSurface.create(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().isReset()));
        } else {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself, as the Android
        // TextureView contract defines.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // A reset player has nothing to show. Otherwise the stored scale is applied with the zoom
        // reset to 1, and the texture becomes visible.
        if (!event.isReset()) {
            setScale(mScaleType, true, false);
            mTextureView.setAlpha(1);
        }
    }

    @Subscribe
    public void onMediaItemChanged(ItemChangedEvent event) {
        ImageEntity newVideo = PlayerManager.getInstance().getCurrentVideo();
        // Only a different path resets the scale and hides the texture until the next prepared
        // event.
        if (!mCurrentVideo.getPath().equals(newVideo.getPath())) {
            mScaleType = 0;
            mTextureView.setAlpha(0);
        }
        mCurrentVideo = newVideo;
    }

    @Subscribe
    public void onMediaPlayStateChanged(MediaPlayStateEvent event) {
        if (event.isPlaying()) {
            releaseNativeAds();
        }
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public int getScale() {
        return mScaleType;
    }

    public float getZoomScale() {
        return mZoomScale;
    }

    public boolean getNightMode() {
        return mCoverSurface.getVisibility() == View.VISIBLE;
    }

    public void setBeforeOperationalPlayerState(boolean before) {
        beforeOperationalPlayerState = before;
    }

    public void setNightMode() {
        mCoverSurface.setVisibility(mCoverSurface.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * restScaleFactor resets the stored zoom to 1 before the transform, and toast is passed on to
     * the controller's aspect-ratio update.
     */
    public void setScale(int scale, boolean restScaleFactor, boolean toast) {
        if (restScaleFactor) {
            mZoomScale = 1.0f;
        }
        mScaleType = scale;
        PlayerUiHelper.applyTransform(this, mTextureView, mCoverSurface, mScaleType, getZoomScale());
        mOverlayController.setAspectRatio(mScaleType, toast);
    }

    /**
     * Applies a zoom to the texture without storing it; setZoomScale stores the value that later
     * setScale calls use.
     */
    public void setSurfaceViewZoom(float scale) {
        PlayerUiHelper.applyTransform(this, mTextureView, mCoverSurface, mScaleType, scale);
    }

    public void setZoomScale(float zoomScale) {
        mZoomScale = zoomScale;
    }

    public void showSubtitle() {
        mOverlayController.resetOverlays();
    }

    public void showNativeAds() {
        // The panel becomes visible only if showing the container produced at least one child
        // view.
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

    public void releaseNativeAds() {
        // Runs only while the panel is visible. It hides the panel at once and posts the
        // container's release.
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

    public void startFragment(BaseFragment f, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().m();
        // The fragment goes into video_play_controller_container, tagged with its simple class
        // name; startPlayGuide1 passes false for addToBackStack.
        ft.q(R.id.video_play_controller_container, f, f.getClass().getSimpleName());
        if (addToBackStack) {
            ft.f(null);
        }
        ft.i();
    }

    //开始第一次启动的播放指引
    public void startPlayGuide1() {
        this.startFragment(FragmentVideoPlayGuide1.create(), false);
    }

    public void closePlayGuide() {
        // Looks up whatever fragment occupies the controller container; when it is empty, nothing
        // happens.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().i0(R.id.video_play_controller_container);
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().m();
            ft.o(fragment);
            ft.i();
        }
    }

    //显示播放指引
    public void startPlayGuide2(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().m();
        // Uses the same container and tag as startFragment but has no back-stack option.
        ft.q(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        ft.i();
    }

    public boolean getBeforeOperationalPlayerState() {
        return beforeOperationalPlayerState;
    }
}
