/*
 * Sets up the CustomVideoView in a root view to play one URI, with a MyController as its media
 * controller, and manages a progress indicator. For http, https and rtsp URIs it checks every 250
 * ms until the video plays and then hides the indicator. Playback starts from onPrepared.
 * suspendPlayback saves the position and stops, and restorePlayback reloads the URI and seeks
 * back. With a null URI nothing is set up and the controller stays null.
 */
package com.prisario.gallery.module.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import photo.hd.video.beauty.camera.R;

public abstract class VideoPlayerBase implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, CustomVideoView.PlayPauseListener {

    private final View progressIndicator;

    private final CustomVideoView videoView;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object.
     */
    private final Handler handler = new Handler();
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                progressIndicator.setVisibility(View.GONE);
            } else {
                // Reposts itself, so polling ends only once the video plays or callbacks are
                // removed in suspendPlayback or onError.
                handler.postDelayed(progressRunnable, 250);
            }
        }
    };
    private MyController controller;
    private boolean prepared = false;
    /**
     * -1 means nothing saved; restorePlayback does nothing until suspendPlayback has run.
     */
    private int savedPosition = -1;
    private final Uri mediaUri;

    protected VideoPlayerBase(View rootView, BaseActivity hostActivity, Uri mediaUri) {
        videoView = rootView.findViewById(R.id.surface_view);
        progressIndicator = rootView.findViewById(R.id.progress_indicator);

        this.mediaUri = mediaUri;
        if (mediaUri != null) {
            String scheme = mediaUri.getScheme();
            // Only http, https and rtsp URIs keep the indicator up while buffering; other schemes
            // hide it at once.
            if (("http".equalsIgnoreCase(scheme)) || ("https".equalsIgnoreCase(scheme))
                    || ("rtsp".equalsIgnoreCase(scheme))) {
                handler.postDelayed(progressRunnable, 250);
            } else {
                progressIndicator.setVisibility(View.GONE);
            }

            videoView.setPlayPauseListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setVideoURI(mediaUri);

            controller = new MyController(hostActivity);
            videoView.setMediaController(controller);
            videoView.requestFocus();

            // 暂停后台播放器一侧的音频。
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            hostActivity.sendBroadcast(i);
            if (prepared) {
                videoView.start();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    public MyController getController() {
        return controller;
    }

    public void suspendPlayback() {
        // Drops any pending progress poll so it does not query the stopped view.
        handler.removeCallbacksAndMessages(null);
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    public void restorePlayback() {
        if (savedPosition >= 0) {
            // stopPlayback released the player, so the URI is set again before seeking to the
            // saved position.
            videoView.setVideoURI(mediaUri);
            videoView.seekTo(savedPosition);
            // prepared stays true from the first preparation, so a restored video starts again.
            if (prepared) {
                videoView.start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackCompleted();
    }

    public abstract void onPlaybackCompleted();

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacksAndMessages(null);
        progressIndicator.setVisibility(View.GONE);
        // Returning false reports the error as not handled, so VideoView goes on with its own
        // error handling.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Remembered so that restorePlayback starts playback again later.
        prepared = true;
        videoView.start();
    }
}
