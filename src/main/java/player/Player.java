/*
 * Contract for a video player. It covers setting the source and options, playback control, seeking
 * and position, video size and bitrate, the render target and surface, and listener interfaces for
 * progress, size changes, playback events and mute changes.
 */
package player;

import android.graphics.SurfaceTexture;

import app.config2.ConfigStatus;

public interface Player {
    void releaseAll();

    ConfigStatus getPlayerConfig();

    int getVideoWidth();

    int getVideoHeight();

    long getBitrate();

    void reset();

    boolean setDataSource(com.bykv.vk.openvk.fm.fm.fm.lb.b_2 model);

    void setOption(boolean isExoPlayer, String option);

    boolean isLooping();

    boolean setSpeed(float speed);

    void start();

    void pause();

    void stop();

    long getDuration();

    void seekTo(long position);

    boolean isPrepared();

    boolean isPlaying();

    void setProgressListener(ProgressListener listener);

    RenderTarget getRenderTarget();

    long getCurrentPosition();

    void setSurfaceTexture(SurfaceTexture surface);

    /**
     * Progress callbacks; onTimeUpdate reports the current position against the total.
     */
    interface ProgressListener {
         void onStart();
         void onSeekStart(long time, int code);
         void onTimeUpdate(long current, long total);
         void onRender(long time, int code);
    }

    interface SizeChangeListener {
         void onSizeChanged(int w, int h);
    }

    /**
     * Playback events covering buffering, preparation, errors, progress and completion.
     */
    interface PlaybackListener {
         void onBuffering();
         void onError();
         void onProgress(long current, long total);
         void onPrepared();
         void onCompletion();
    }

    interface MuteChangeListener {
         void onMuteChanged(boolean muted);
    }
}
