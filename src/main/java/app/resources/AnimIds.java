package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated animations, read at class load.
 */
public abstract class AnimIds {
    public static final int gift_loading = R.anim.gift_loading;
}
