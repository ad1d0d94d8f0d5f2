package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated layouts, read at class load.
 */
public abstract class AdLayouts {
    public static final int v = R.layout.v;
}
