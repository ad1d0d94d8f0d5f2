package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated raw resources, read at class load.
 */
public abstract class ShaderRes {
    public static final int beauty1Fragment = R.raw.beauty1_fragment;
    public static final int beauty2Fragment = R.raw.beauty2_fragment;
    public static final int beauty4Fragment = R.raw.beauty4_fragment;
}
