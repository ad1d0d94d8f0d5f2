package com.mirezo.library;

import photo.hd.video.beauty.camera.R;

/**
 * String resources the library's helpers show.
 */
public abstract class StringIds {

    public static final int rateThanks = R.string.rate_thanks;
}
