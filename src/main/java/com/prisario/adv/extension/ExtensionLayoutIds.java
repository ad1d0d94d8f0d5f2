/*
 * Holds the layout resource used to wrap native ads in the extension container.
 */
package com.prisario.adv.extension;

import photo.hd.video.beauty.camera.R;

public abstract class ExtensionLayoutIds {
     public static final int extensionLayout = R.layout.ad_extension_layout;
}
