/*
 * Shows the current video of the shared VideoPlayController in a floating window with title,
 * progress, play/pause, previous/next, full-screen and close controls. When the controller's play
 * mode type is 2, the TextureView's surface is handed to the controller as its display target, and
 * it is cleared when the texture is destroyed; any other mode hides the window. While attached,
 * the view is registered with MainThreadDispatcher and updates from item-changed, prepared,
 * play-state, progress and display events. isFirstPlayVideo and mMediaItem together decide whether
 * an item change shows the loading spinner or the video. The control bar hides 3 seconds after a
 * touch ends.
 */
package com.prisario.gallery.module.video.play.floating;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import app.dispatch.MainThreadDispatcher;
import imageplayer.SurfaceDisplay;
import app.videoplayer.VideoPlayController;

import photo.hd.video.beauty.camera.R;

import playerevent.MediaDisplayEvent;
import playerevent.MediaItemChangedEvent;
import playerevent.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.PlayStateEvent;

public class VideoFloatingView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    private final TextureView mTextureView;
    private final ProgressBar mSeekbar;
    private final View mControlContainer;
    private final ProgressBar mProgressBar;
    private final ImageView mPlayPauseView;
    private final TextView mTitleView;
    private ImageEntity mMediaItem;
    /**
     * True from attach until the first MediaPreparedEvent; while true, an item change only resizes
     * the surface instead of toggling the spinner and the video.
     */
    private boolean isFirstPlayVideo = true;
    /**
     * Cancelled on every ACTION_DOWN and posted again on every ACTION_UP, so the controls stay
     * while a finger is down.
     */
    private final Runnable mAutoHideTask = new Runnable() {
        @Override
        public void run() {
            mControlContainer.setVisibility(GONE);
        }
    };

    public VideoFloatingView(Context context) {
        super(context);
        View.inflate(context, R.layout.layout_video_float_window, this);
        findViewById(R.id.float_previous).setOnClickListener(this);
        findViewById(R.id.float_next).setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_full).setOnClickListener(this);
        mTitleView = findViewById(R.id.float_title_text);
        mProgressBar = findViewById(R.id.loading_progress_bar);
        mPlayPauseView = findViewById(R.id.float_play);
        mPlayPauseView.setOnClickListener(this);
        mTextureView = findViewById(R.id.float_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        mSeekbar = findViewById(R.id.float_progressbar);
        // The initial maximum comes from the controller's current item, with the long duration
        // cast to int; onMediaItemChanged resets it for each item.
        mSeekbar.setMax((int) VideoPlayController.getInstance().getCurrentItem().getDuration());
        mSeekbar.setProgressDrawable(DownloaderFactory.createProgressDrawable(-1, -14695313, 0));
        mControlContainer = findViewById(R.id.float_controller);
    }

    /**
     * Landscape items (width greater than height) fill the given size. Other items fill the height
     * and take 9/16 of it as width, so a 360-pixel-high window gives 9 * 360 / 16 = 202 pixels,
     * and square items take this branch too. It returns early until an item with known dimensions
     * and a laid-out nonzero size are both present.
     */
    private void resetSurfaceSize(int width, int height) {
        if (mMediaItem == null || mMediaItem.getWidth() == 0 || mMediaItem.getHeight() == 0 || width == 0 || height == 0)
            return;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        if (mMediaItem.getWidth() > mMediaItem.getHeight()) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams.height = height;
            if (mMediaItem.getWidth() == 0 || mMediaItem.getHeight() == 0) {
                layoutParams.width = width;
            } else {
                layoutParams.width = 9 * height / 16;
            }
        }
        mTextureView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Intercepting here, before the children, means touches on any control also restart the
        // hide timer.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoHideTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(mAutoHideTask);
            postDelayed(mAutoHideTask, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback is started here only if the video is not already playing, so reattaching does
        // not restart the current item.
        if (!VideoPlayController.getInstance().isFloatingShowing())
            VideoPlayController.getInstance().playCurrent();
        // Reset before the synthetic item-changed event, so that call only resizes and records the
        // current item. The synthetic events bring the title, seek maximum and play button in line
        // before the view registers for later events.
        isFirstPlayVideo = true;
        onMediaItemChanged(new MediaItemChangedEvent());
        onMediaPlayStateChanged(PlayStateEvent.create(VideoPlayController.getInstance().isFloatingShowing()));
        MainThreadDispatcher.getInstance().register(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.float_previous) {
            // With one item or none, previous and next only show a toast.
            if (VideoPlayController.getInstance().getPlaylistSize() <= 1) {
                ToastUtils.showShortToast(getContext(), R.string.player_previous_no_more_tips);
            } else {
                VideoPlayController.getInstance().playPrevious();
            }
        } else if (id == R.id.float_next) {
            if (VideoPlayController.getInstance().getPlaylistSize() <= 1) {
                ToastUtils.showShortToast(getContext(), R.string.player_next_no_more_tips);
            } else {
                VideoPlayController.getInstance().playNext();
            }
        } else if (id == R.id.float_play) {
            VideoPlayController.getInstance().togglePlay();
        } else if (id == R.id.float_full) {
            VideoPlayActivity.open(getContext(), true);
        } else if (id == R.id.float_close) {
            // The display target is emptied before the player is stopped.
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createEmpty());
            VideoPlayController.getInstance().stopPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so events stop reaching a detached
        // view.
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        // mode 2 renders into a surface
        if (mediaDisplayEvent.getTarget().getType() != 2)
            VideoPlayController.getInstance().hideFloatingWindow();
    }

    @Subscribe
    public void onMediaItemChanged(MediaItemChangedEvent event) {
        // The other branches read mMediaItem, which the call from onAttachedToWindow has set
        // before any prepared event can clear isFirstPlayVideo.
        if (isFirstPlayVideo) {
            resetSurfaceSize(getWidth(), getHeight());
        } else if (VideoPlayController.getInstance().getCurrentItem().getData().equals(mMediaItem.getData())) {
            mProgressBar.setVisibility(GONE);
            mTextureView.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
            mTextureView.setVisibility(GONE);
        }
        mMediaItem = VideoPlayController.getInstance().getCurrentItem();
        mTitleView.setText(FileUtil.getFileName(mMediaItem.getData()));
        mSeekbar.setMax((int) mMediaItem.getDuration());
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        mPlayPauseView.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Any prepared event ends the first-play phase, so later item changes toggle the spinner
        // and the video. A preparing event shows the spinner, and a finished one reveals the video
        // and fits the surface to the current item.
        isFirstPlayVideo = false;
        if (event.isPreparing())
            mProgressBar.setVisibility(VISIBLE);
        else {
            if (!isFirstPlayVideo) {
                mProgressBar.setVisibility(GONE);
                mTextureView.setVisibility(VISIBLE);
            }
            resetSurfaceSize(getWidth(), getHeight());
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        mSeekbar.setProgress(event.getProgress());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is passed explicitly, since this runs during layout.
        resetSurfaceSize(w, h);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // In surface mode a new Surface wraps the texture and becomes the controller's display
        // target, and the prepared handler is run at once to update the spinner and the surface
        // size.
        if (VideoPlayController.getInstance().getPlayMode().getType() == 2) {
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(VideoPlayController.getInstance().isPlaying()));
        } else {
            VideoPlayController.getInstance().hideFloatingWindow();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (VideoPlayController.getInstance().getPlayMode().getType() == 2) {
            // Clears the surface so the controller stops rendering into the texture being
            // released; returning true lets the TextureView release the SurfaceTexture itself.
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * The move handle and the whole view share one detector and therefore one reference point.
     */
    public void setGestureDetector(FloatingViewGestureDetector gestureDetector) {
        findViewById(R.id.float_move).setOnTouchListener(gestureDetector);
        setOnTouchListener(gestureDetector);
    }

    /**
     * Toggling does not post the auto-hide task; only a touch release does.
     */
    public void toggleControlContainer() {
        mControlContainer.setVisibility(mControlContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
