/*
 * Exposes three view ids and three style resources from the app's R class as constants.
 */
package app.res;

import photo.hd.video.beauty.camera.R;

public abstract class ResIdsSecondary {
    public static final int idFirst = R.id.Switch;
    public static final int idSecond = R.id.realtime;
    public static final int idThird = R.id.TV_Speed;

    /**
     * These three are style ids, not view ids.
     */
    public static final int animationBottom = R.style.animationBottom;
    public static final int animationCenter = R.style.animationCenter;
    public static final int themeTransparent = R.style.themeTransparent;
}
