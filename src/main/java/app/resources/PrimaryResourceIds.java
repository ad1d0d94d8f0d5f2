package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated view ids, read at class load.
 */
public abstract class PrimaryResourceIds {
    public static final int activityCropImage = R.id.activity_crop_image;
    public static final int activityMosaic = R.id.activity_mosaic;
}
