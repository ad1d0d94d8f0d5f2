package com.prisario.adv.extension;

/**
 * Layout id of the wrapper that setAd inflates.
 */
public abstract class ExtensionLayoutIds {
     public static final int extensionLayout = R.layout.ad_extension_layout;
}
