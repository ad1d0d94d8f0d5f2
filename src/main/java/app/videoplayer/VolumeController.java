/*
 * A singleton over the system AudioManager that reads and sets the music stream volume, and mutes
 * by remembering the last level.
 */
package app.videoplayer;

import android.content.Context;
import android.media.AudioManager;

import com.mirezo.library.AppContextHolder;

public class VolumeController {
    private static VolumeController instance;
    private final AudioManager audioManager;
    private int savedVolume;

    public static VolumeController getInstance() {
        if (instance == null) {
            synchronized (VolumeController.class) {
                if (instance == null) {
                    instance = new VolumeController(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Muting saves the current level and sets 0. Unmuting restores the saved level, or 30% of the
     * maximum when it is 0: a maximum of 15 gives (int) 4.5 = 4.
     */
    public void setMute(boolean mute) {
        if (mute) {
            savedVolume = getVolume();
            setVolume(0);
            return;
        }

        if (savedVolume == 0) {
            savedVolume = (int) (getMaxVolume() * 0.3F);
        }
        setVolume(savedVolume);
    }

    /**
     * A SecurityException from the system is swallowed, so the volume stays as it was.
     */
    public void setVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 8);
        } catch (SecurityException ignored) {
        }
    }
}
