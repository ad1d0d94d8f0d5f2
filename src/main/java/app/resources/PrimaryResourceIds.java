package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for the layouts of the crop and mosaic screens, read at class load.
 */
public abstract class PrimaryResourceIds {
    public static final int activityCropImage = R.layout.activity_crop_image;
    public static final int activityMosaic = R.layout.activity_mosaic;
}
