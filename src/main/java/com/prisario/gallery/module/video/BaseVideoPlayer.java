/*
 * Wires a CustomVideoView and a loading indicator, both found in a content view, into a player for
 * one URI; subclasses decide what happens on completion. The constructor registers this object as
 * the view's error, completion, prepared and play/pause listener, sets the URI and a MyController,
 * and broadcasts a pause command to the music service. Playback starts in onPrepared.
 * resumePlayback only acts after pausePlayback has saved a position. For network sources, a
 * Handler loop hides the loading view once playback is running.
 */
package com.prisario.gallery.module.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import np.NPFog;

public abstract class BaseVideoPlayer
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, CustomVideoView.PlayPauseListener {

    private final CustomVideoView videoView;
    private final View loadingView;
    private MyController mediaController;

    private final Uri videoUri;

    private final Handler handler = new Handler();
    /**
     * Polls every 250 ms until the video reports that it is playing, then hides the loading view.
     * It reposts itself, so it runs until playback starts or until onError or pausePlayback clears
     * the handler.
     */
    private final Runnable hideControlsTask =
            new Runnable() {
                @Override
                public void run() {
                    if (videoView.isPlaying()) {
                        loadingView.setVisibility(View.GONE);
                    } else {
                        handler.postDelayed(hideControlsTask, 250);
                    }
                }
            };

    /**
     * Set when the media player reports prepared and never reset here.
     */
    private boolean prepared = false;
    /**
     * -1 means no position has been saved; resumePlayback does nothing until pausePlayback stores
     * one.
     */
    private int savedPosition = -1;

    protected BaseVideoPlayer(View contentView, BaseActivity activity, Uri videoUri) {
        videoView = contentView.findViewById(NPFog.d(2128601092));
        loadingView = contentView.findViewById(NPFog.d(2128601998));

        this.videoUri = videoUri;

        if (videoUri != null) {
            // check if it's network video
            String scheme = videoUri.getScheme();
            // http, https and rtsp sources keep the loading view visible until playback begins; any
            // other scheme hides it immediately.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                    || "rtsp".equalsIgnoreCase(scheme)) {
                handler.postDelayed(hideControlsTask, 250);
            } else { // local video
                loadingView.setVisibility(View.GONE);
            }

            videoView.setPlayPauseListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setVideoURI(videoUri);

            mediaController = new MyController(activity);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            // Broadcasts a pause command on the music service's action so that music playback does
            // not overlap the video.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            activity.sendBroadcast(intent);
            if (prepared) {
                videoView.start();
            }
        }
    }

    public MyController getMediaController() {
        return mediaController;
    }

    public void pausePlayback() {
        // Clears the polling task first so it cannot touch the views after playback stops.
        handler.removeCallbacksAndMessages(null);
        // The position is read before stopPlayback, which releases the underlying player.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    public void resumePlayback() {
        if (savedPosition >= 0) {
            // The player was released by stopPlayback, so the URI is set again before seeking back
            // to the saved position.
            videoView.setVideoURI(videoUri);
            videoView.seekTo(savedPosition);
            if (prepared) {
                videoView.start();
            }
        }
    }

    public abstract void onVideoCompleted();

    @Override
    public void onCompletion(MediaPlayer player) {
        onVideoCompleted();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Stops the polling and hides the loading view. Returning false leaves the error to
        // VideoView's default handling.
        handler.removeCallbacksAndMessages(null);
        loadingView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Playback starts here because the player can only start once it is prepared.
        prepared = true;
        videoView.start();
    }

    @Override
    public void onStart() {
    }
}
