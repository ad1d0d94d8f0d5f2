/*
 * Exposes three view ids from the app's R class as constants.
 */
package app.res;

import photo.hd.video.beauty.camera.R;

public abstract class ResIdsPrimary {
    public static final int idFirst = R.id.TV_msgbox_01;
    public static final int idSecond = R.id.TV_msgbox_02;
    public static final int idThird = R.id.i_aa_edge_02_screen;
}
