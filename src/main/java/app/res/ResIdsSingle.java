/*
 * Exposes one view id from the app's R class as a constant.
 */
package app.res;

import photo.hd.video.beauty.camera.R;

public abstract class ResIdsSingle {
    public static final int idSingle = R.id.emphasis;
}
