package com.prisario.adv;

import photo.hd.video.beauty.camera.R;

/**
 * Window themes of the ad bottom dialogs: DARK for a translucent dialog, LIGHT otherwise.
 */
public abstract class DialogTheme {
    public static final int DARK = R.style.adBottomDialogDark;
    public static final int LIGHT = R.style.adBottomDialogLight;
}
