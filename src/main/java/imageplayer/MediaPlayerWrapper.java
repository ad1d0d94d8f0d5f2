/*
 * Wraps one Android MediaPlayer to play a media item and relays its events to a Handler as
 * messages. load tears down any previous player, builds a new one, prepares it synchronously and
 * records progress in the shared ImageState position as 0, 1 or 2. releasePlayer reverses this and
 * resets the position to 0. Volume, surface and speed come from the same ImageState and are
 * applied again when a player is created or started. Most getters swallow player exceptions and
 * fall back to 0 or false.
 */
package imageplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.prisario.gallery.entity.ImageEntity;

import task.MainThreadHandler;

public class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {
    private final ImageState mediaState;
    /**
     * Receives message codes 2, 4 and 6 from the player callbacks. When it is null, events are
     * dropped.
     */
    private final Handler callback;
    /**
     * Null when no player exists, and methods check it before use.
     */
    private MediaPlayer mediaPlayer;
    private ImageEntity currentMedia;

    public MediaPlayerWrapper(Handler listener, ImageState state) {
        callback = listener;
        mediaState = state;
    }

    /**
     * Applies volume and surface at once, so a newly loaded item plays with the current ImageState
     * settings. It shares the lock on this with releasePlayer and applyVolume.
     */
    private void createPlayer() {
        synchronized (this) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            applyVolume();
            applySurface();
        }
    }

    /**
     * Returns 0 when there is no player or when MediaPlayer throws because its current state does
     * not allow the query.
     */
    int getPosition() {
        int position = 0;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception ignored) {

            }
        }
        return position;
    }

    int getVideoHeight() {
        int height = 0;
        if (mediaPlayer != null) {
            try {
                height = mediaPlayer.getVideoHeight();
            } catch (Exception ignored) {

            }
        }
        return height;
    }

    int getVideoWidth() {
        int width = 0;
        if (mediaPlayer != null) {
            try {
                width = mediaPlayer.getVideoWidth();
            } catch (Exception ignored) {
            }
        }
        return width;
    }

    boolean isPlaying() {
        boolean playing = false;
        try {
            if (mediaPlayer != null) {
                playing = mediaPlayer.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return playing;
    }

    // player states: 0 idle, 1 preparing, 2 prepared
    public boolean isReady() {
        return mediaState.getPosition() == 2;
    }

    public boolean isPreparing() {
        return mediaState.getPosition() == 1;
    }

    void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Runs after start because applySpeed only acts while isPlaying is true.
            applySpeed();
        }
    }

    public synchronized void releasePlayer() {
        // Read before the state is reset, since clearDisplay runs only for a player that finished
        // preparing.
        boolean wasReady = isReady();
        mediaState.setPosition(0);
        this.currentMedia = null;
        if (mediaPlayer != null) {
            try {
                // Detaching the listeners first keeps a dying player from posting completion or
                // error messages.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                DisplayTarget resolver = mediaState.getResolver();
                if (resolver != null) {
                    if (wasReady) {
                        resolver.clearDisplay(mediaPlayer);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Runs even if clearing the display throws, so the player is always released and
                // the field set to null.
                try {
                    mediaPlayer.release();
                } catch (Exception ignored) {
                }
                mediaPlayer = null;
            }
        }
    }

    public void stop() {
        releasePlayer();
    }

    void seekTo(int position) {
        if (mediaPlayer != null) {
            // Android O and later seek to the closest frame. Older versions use the
            // single-argument seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                this.mediaPlayer.seekTo(position);
            }
        }
    }

    public boolean load(ImageEntity entity) {
        // Cancels main-thread work queued under this key before the old item is torn down.
        MainThreadHandler.removeByKey("TAG_PLAY_NEXT");
        releasePlayer();
        currentMedia = entity;
        createPlayer();
        try {
            mediaState.setPosition(1);
            this.mediaPlayer.setDataSource(currentMedia.getData());
            // prepare blocks the calling thread until the source is ready.
            this.mediaPlayer.prepare();
            // Listeners are attached only after a successful prepare, so a failed load never
            // reports through them.
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            int duration = this.mediaPlayer.getDuration();
            // Only positive values overwrite the entity, so a source reporting 0 or -1 keeps the
            // entity's earlier duration, width and height.
            if (duration > 0) {
                entity.setDuration(duration);
            }
            int width = this.mediaPlayer.getVideoWidth();
            if (width > 0) {
                entity.setWidth(width);
            }
            int height = this.mediaPlayer.getVideoHeight();
            if (height > 0) {
                entity.setHeight(height);
            }
            mediaState.setPosition(2);
        } catch (Exception e) {
            // Resets the position to 0, so the return below is false for any failure.
            releasePlayer();
        }
        // True only when every step completed and the position reached 2.
        return isReady();
    }

    void applySurface() {
        DisplayTarget resolver = this.mediaState.getResolver();
        if (resolver != null && this.mediaPlayer != null) {
            resolver.bindSurface(mediaPlayer);
        }
    }

    void applySpeed() {
        float progress = this.mediaState.getProgress();
        // Progress is used as the playback speed, and 0 or less means no change. Example: progress
        // 1.5 while playing sets the speed to 1.5 unless it is already 1.5.
        if (progress > 0.0f) {
            if (isPlaying()) {
                if (this.mediaPlayer != null && this.currentMedia != null) {
                    PlaybackParams params = this.mediaPlayer.getPlaybackParams();
                    if (params.getSpeed() != progress) {
                        params.setSpeed(progress);
                        this.mediaPlayer.setPlaybackParams(params);
                    }
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (this.callback != null) {
            // arg1 carries the buffered percentage.
            this.callback.obtainMessage(2, percent, 0).sendToTarget();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.callback != null) {
            this.callback.sendEmptyMessage(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.callback != null) {
            Handler handler = this.callback;
            // what and extra travel as arg1 and arg2.
            handler.obtainMessage(6, what, extra).sendToTarget();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    void applyVolume() {
        synchronized (this) {
            if (this.mediaPlayer != null) {
                // The left and right levels come from ImageState. createPlayer runs this again for
                // each new player.
                this.mediaPlayer.setVolume(this.mediaState.getLeftVolume(), this.mediaState.getRightVolume());
            }
        }
    }
}
