/*
 * Plays short camera sounds for the whole process through one SoundPool. load() builds the pool
 * and loads six raw clips, and release() frees it. Most play methods queue their work with
 * ExecutorHelper.executeSingle and use the pool under the SoundPlayer.class lock, so they never
 * see a half-built or released pool. playCameraClick and playVideoStart instead play on the
 * caller's thread from a single read of the field. Any play call made before load() or after
 * release() does nothing.
 */
package app.camera;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import photo.hd.video.beauty.camera.R;

public class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load; each stays 0 until load() has run.
     */
    private int beepId, shutterId, cameraClickId, focusCompleteId, videoStartId, videoStopId;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void load(final Context context) {
        ExecutorHelper.executeSingle(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    // At most one stream plays at once, so a new sound may replace one still
                    // playing; the audio uses notification usage with sonification content.
                    soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
                    beepId = soundPool.load(context, R.raw.beep_once, 1);
                    cameraClickId = soundPool.load(context, R.raw.camera_click_burst, 1);
                    focusCompleteId = soundPool.load(context, R.raw.focus_complete, 1);
                    shutterId = soundPool.load(context, R.raw.shutter, 1);
                    videoStartId = soundPool.load(context, R.raw.video_start, 1);
                    videoStopId = soundPool.load(context, R.raw.video_stop, 1);
                }
            }
        });
    }

    public void playBeep() {
        ExecutorHelper.executeSingle(new Runnable() {
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null) {
                        // Full volume on both channels, priority 0, no loop and normal rate.
                        soundPool.play(beepId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            }
        });

    }

    public void playCameraClick() {
        // Reads the field once so that a release on another thread cannot set it to null between
        // the check and the play call.
        final SoundPool pool = soundPool;
        if (pool != null) {
            pool.play(cameraClickId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public void playFocusComplete() {
        ExecutorHelper.executeSingle(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null) {
                        soundPool.play(focusCompleteId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            }
        });

    }

    public void playVideoStart() {
        final SoundPool pool = soundPool;
        // Unlike playVideoStartOrStop, this plays synchronously. Both obey the isShutterSound
        // preference, which the other sounds ignore.
        if (pool != null&&CameraPrefs.getInstance().isShutterSound()){
            pool.play(videoStartId,1.0f,1.0f,0,0,1.0f);
        }
    }

    public void playVideoStartOrStop(final boolean start) {
        ExecutorHelper.executeSingle(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null&&CameraPrefs.getInstance().isShutterSound()) {
                        // true plays the start clip and false plays the stop clip.
                        soundPool.play(start ? videoStartId : videoStopId, 1f, 1f, 0, 0, 1f);
                    }
                }
            }
        });

    }

    public void playShutter() {
        ExecutorHelper.executeSingle(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null) {
                        soundPool.play(shutterId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            }
        });
    }

    public void release() {
        ExecutorHelper.executeSingle(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null) {
                        soundPool.release();
                        // Set to null under the lock so that later play calls skip it and a later
                        // load() can build a new pool.
                        soundPool = null;
                    }
                }
            }
        });
    }
}
