/*
 * Target that MediaPlayerWrapper binds a player's video output to, or clears from.
 */
package imageplayer;

import android.media.MediaPlayer;

public interface DisplayTarget {
    int getType();

    void bindSurface(MediaPlayer player);

    void clearDisplay(MediaPlayer player);
}
