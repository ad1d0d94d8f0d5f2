/*
 * Binds one video URI to the layout's video view and a new media controller, and starts playback
 * as soon as the player reports it is prepared. For streamed URIs it also hides the loading
 * indicator once playback is under way. The constructor wires all the view's listeners to this
 * object, pause and resume save and restore the playback position, and subclasses decide what
 * happens when playback ends.
 */
package com.prisario.camerapro.gallery.module.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import photo.hd.video.beauty.camera.R;

public abstract class VideoPlaybackController implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, CustomVideoView.PlayPauseListener {
    private final CustomVideoView videoView;
    private final View progressIndicator;
    private BaseActivity activity;
    private MyController controller;
    private final Uri uri;
    private Handler handler = new Handler();
    /**
     * Checks every 250 ms whether the video is playing and hides the indicator the first time it
     * is. It re-posts itself until then, or until the handler's callbacks are removed.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                progressIndicator.setVisibility(View.GONE);
            } else {
                handler.postDelayed(progressRunnable, 250);
            }
        }
    };
    /**
     * Set by the first onPrepared and never cleared, so later resumes call start without waiting
     * for a new prepare.
     */
    private boolean prepared = false;

    /**
     * Initialize the VideoPlaybackController
     *
     * @param rootView The root view of the enclosing activity
     * @param uri      The video URI
     * @param activity The hosting activity
     */
    protected VideoPlaybackController(View rootView, BaseActivity activity, Uri uri) {
        this.activity = activity;
        videoView = rootView.findViewById(R.id.surface_view);
        progressIndicator = rootView.findViewById(R.id.progress_indicator);
        this.uri = uri;

        // With no URI nothing is wired: the controller stays null and the indicator keeps its
        // layout visibility.
        if (uri == null)
            return;

        String scheme = uri.getScheme();
        // Only these streaming schemes show the indicator while buffering; any other scheme, such as a
        // local file, hides it at once.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)) {
            handler.postDelayed(progressRunnable, 250);
        } else {
            progressIndicator.setVisibility(View.GONE);
        }

        videoView.setPlayPauseListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(uri);
        controller = new MyController(activity);
        videoView.setMediaController(controller);
        videoView.requestFocus();

        // Broadcasts the music service command action with a pause command, asking a listening
        // music player to stop before the video plays.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        activity.sendBroadcast(intent);

        if (prepared)
            videoView.start();
    }

    public MyController getController() {
        return controller;
    }

    public void pausePlayback() {
        // Passing null removes every pending callback, which also stops the indicator polling.
        handler.removeCallbacksAndMessages(null);
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    /**
     * -1 means playback was never paused, so resume has nothing to restore.
     */
    private int savedPosition = -1;

    public void resumePlayback() {
        if (savedPosition < 0)
            return;
        // stopPlayback released the player, so the URI must be set again before seeking.
        videoView.setVideoURI(uri);
        videoView.seekTo(savedPosition);
        if (prepared)
            videoView.start();
    }

    public abstract void onPlaybackCompleted();

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacksAndMessages(null);
        progressIndicator.setVisibility(View.GONE);
        // Returning false lets VideoView run its own default error handling after the indicator is
        // hidden.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        videoView.start();
    }

}
