/*
 * Display target wrapping an optional Surface and an int type code. The factories fix the code to
 * 0, 1, 2 or 4, and the two without a surface pass null.
 */
package imageplayer;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceDisplay implements DisplayTarget {
    private final Surface surface;
    private final int type;

    public SurfaceDisplay(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    public static SurfaceDisplay createHidden() {
        return new SurfaceDisplay(null, 4);
    }

    public static SurfaceDisplay createEmpty() {
        return new SurfaceDisplay(null, 0);
    }

    public static SurfaceDisplay createSurface(Surface surface) {
        return new SurfaceDisplay(surface, 1);
    }

    public static SurfaceDisplay createSurfaceHolder(Surface surface) {
        return new SurfaceDisplay(surface, 2);
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void bindSurface(MediaPlayer mediaPlayer) {
        // With the null surface from createHidden or createEmpty, this detaches video output
        // instead of attaching it.
        mediaPlayer.setSurface(this.surface);
    }

    @Override
    public void clearDisplay(MediaPlayer mediaPlayer) {
        // Clears whatever display was bound by calling setDisplay(null), regardless of the stored
        // surface.
        mediaPlayer.setDisplay(null);
    }
}
