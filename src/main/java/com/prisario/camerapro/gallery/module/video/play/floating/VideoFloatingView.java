/*
 * Floating-window content that shows the shared VideoPlayController's video in a TextureView, with
 * previous, next, play, full-screen and close controls. When the texture becomes available and the
 * player's display type is 2, it hands its surface to the player; otherwise it closes the floating
 * window. While attached it is registered on AppBus, and the events keep the title, progress, play
 * state and loading indicator in sync. The controls hide 3 seconds after a touch is released.
 */
package com.prisario.camerapro.gallery.module.video.play.floating;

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

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.videoplayer.VideoPlayController;
import playerevent.MediaDisplayEvent;
import playerevent.MediaItemChangedEvent;
import playerevent.PlayStateEvent;
import playerevent.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import imageplayer.SurfaceDisplay;
import app.dispatch.MainThreadDispatcher;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class VideoFloatingView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * True from attach until the first prepared event; while true, item changes only resize the
     * surface and do not toggle the loading view.
     */
    private boolean isFirstPlayVideo = true;
    private ImageView mPlayPauseView;
    private TextView mTitleView;
    private TextureView mTextureView;
    private ImageEntity mMediaItem;
    private ProgressBar mProgressBar;
    private ProgressBar mSeekbar;
    private View mControlContainer;
    /**
     * Posted by dispatchTouchEvent to hide the controls after a delay.
     */
    private final Runnable mAutoHideTask = new Runnable() {
        @Override
        public void run() {
            mControlContainer.setVisibility(GONE);
        }
    };

    public VideoFloatingView(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.layout_video_float_window, this);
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
        mSeekbar.setMax((int) VideoPlayController.getInstance().getCurrentItem().getDuration());
        mSeekbar.setProgressDrawable(DownloaderFactory.createProgressDrawable(0xFFFFFFFF, 0xFF1FC46F, 0));
        mControlContainer = findViewById(R.id.float_controller);
    }

    /**
     * A landscape item fills the view, while any other item takes the full height and a width of
     * height * 9 / 16, e.g. a height of 640 gives 360. Unknown item dimensions or a zero view size
     * leave the layout unchanged.
     */
    private void resetSurfaceSize(int width, int height) {
        if (mMediaItem == null || mMediaItem.getWidth() == 0 || mMediaItem.getHeight() == 0)
            return;
        if (width == 0 || height == 0) return;
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        if (mMediaItem.getWidth() > mMediaItem.getHeight()) {
            params.width = width;
            params.height = height;
        } else {
            params.height = height;
            if (mMediaItem.getWidth() == 0 || mMediaItem.getHeight() == 0) {
                params.width = width;
            } else {
                params.width = height * 9 / 16;
            }
        }
        mTextureView.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down cancels any pending hide so the controls stay up during a touch, and an up
        // restarts the 3000 ms timer; a cancelled gesture does not restart it.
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
        // Starts playback if needed, resets the first-play flag, and replays the item and
        // play-state handlers so the UI is correct at once. It then registers for bus events, and
        // onDetachedFromWindow unregisters them.
        if (!VideoPlayController.getInstance().isFloatingShowing()) {
            VideoPlayController.getInstance().playCurrent();
        }
        isFirstPlayVideo = true;
        onMediaItemChanged(new MediaItemChangedEvent());
        onMediaPlayStateChanged(PlayStateEvent.create(VideoPlayController.getInstance().isFloatingShowing()));
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.float_previous) {
            // Previous and next act only when the list has more than one item; otherwise a toast
            // explains why nothing changed.
            if (VideoPlayController.getInstance().getPlaylistSize() > 1) {
                VideoPlayController.getInstance().playPrevious();
            } else {
                ToastUtil.show(getContext(), R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.float_next) {
            if (VideoPlayController.getInstance().getPlaylistSize() > 1) {
                VideoPlayController.getInstance().playNext();
            } else {
                ToastUtil.show(getContext(), R.string.player_next_no_more_tips);
            }
        } else if (id == R.id.float_play) {
            VideoPlayController.getInstance().togglePlay();
        } else if (id == R.id.float_full) {
            VideoPlayActivity.open(getContext(), true);
        } else if (id == R.id.float_close) {
            // Detaches the display with an empty surface before stopping the player.
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createEmpty());
            VideoPlayController.getInstance().stopPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any display type other than 2 means the video has left this window, so the window is
        // closed.
        if (event.getTarget().getType() != 2) {
            VideoPlayController.getInstance().hideFloatingWindow();
        }
    }

    @Subscribe
    public void onMediaItemChanged(MediaItemChangedEvent event) {
        // mMediaItem is non-null in the else branch because the call from onAttachedToWindow sets
        // it while the flag is still true. A path equal to the previous item shows the video,
        // while a new path shows the spinner until onMediaPrepared.
        if (isFirstPlayVideo) {
            resetSurfaceSize(getWidth(), getHeight());
        } else {
            String name = VideoPlayController.getInstance().getCurrentItem().getPath();
            if (name.equals(mMediaItem.getPath())) {
                mProgressBar.setVisibility(View.GONE);
                mTextureView.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mTextureView.setVisibility(View.GONE);
            }
        }
        mMediaItem = VideoPlayController.getInstance().getCurrentItem();
        mTitleView.setText(FileUtil.getFileName(mMediaItem.getPath()));
        // The duration is cast to int to serve as the progress bar's maximum.
        mSeekbar.setMax((int) mMediaItem.getDuration());
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        mPlayPauseView.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Clears the first-play flag; a preparing state shows the spinner, and a finished one
        // shows the texture and resizes it to the current view size.
        isFirstPlayVideo = false;
        if (event.isPreparing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (!isFirstPlayVideo) {
                mProgressBar.setVisibility(View.GONE);
                mTextureView.setVisibility(View.VISIBLE);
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
        resetSurfaceSize(w, h);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface is handed over only while the display type is 2. The follow-up
        // onMediaPrepared call, using the player's current preparing state, sets the spinner and
        // size without waiting for the next event.
        if (VideoPlayController.getInstance().getPlayMode().getType() == 2) {
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.create(VideoPlayController.getInstance().isPlaying()));
        } else {
            VideoPlayController.getInstance().hideFloatingWindow();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the surface from the player while the display type is 2. Returning true lets
        // the TextureView release the SurfaceTexture itself.
        if (VideoPlayController.getInstance().getPlayMode().getType() == 2) {
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurface(null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Installs the same detector on the drag handle and on the whole view, so a drag or tap on
     * either reaches it.
     */
    public void setGestureDetector(FloatingViewGestureDetector gestureDetector) {
        findViewById(R.id.float_move).setOnTouchListener(gestureDetector);
        setOnTouchListener(gestureDetector);
    }

    /**
     * Toggles the controls directly and does not touch the pending auto-hide task.
     */
    public void toggleControlContainer() {
        mControlContainer.setVisibility(mControlContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
