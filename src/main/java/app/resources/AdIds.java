package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated view ids, read at class load.
 */
public abstract class AdIds {
    public static final int o = R.id.o;
    public static final int p = R.id.p;
    public static final int q = R.id.q;
    public static final int r = R.id.r;
}
