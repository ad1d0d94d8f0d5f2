/*
 * Holds the view ids that the extension container looks up inside its wrapper and ad layouts.
 */
package com.prisario.adv.extension;

import photo.hd.video.beauty.camera.R;

public abstract class ExtensionViewIds {
     public static final int nativeAdView = R.id.native_ad_view;
     public static final int divider = R.id.divider;
     public static final int button = R.id.button;
}
