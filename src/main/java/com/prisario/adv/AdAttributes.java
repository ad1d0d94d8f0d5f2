/*
 * Names the attribute arrays and indexes, taken from the generated R class, that the native and
 * rectangle ad containers read from their XML tags.
 */
package com.prisario.adv;

import photo.hd.video.beauty.camera.R;

/**
 * The XML attributes of the ad containers.
 */
public final class AdAttributes {
    /**
     * The array passed to obtainStyledAttributes for a native container; the ints after it are
     * indexes into the TypedArray it returns.
     */
    public static final int[] NATIVE_CONTAINER = R.styleable.NativeAdsContainer;
    public static final int GROUP_NAME = R.styleable.NativeAdsContainer_adGroupName;
    public static final int AUTO_CONTROL = R.styleable.NativeAdsContainer_adAutoControl;
    public static final int LOAD_NEXT_AD = R.styleable.NativeAdsContainer_adLoadNextAd;
    public static final int AD_ENABLE = R.styleable.NativeAdsContainer_adEnable;
    public static final int FULL_SCREEN = R.styleable.NativeAdsContainer_adFullScreen;
    public static final int ONLY_USE_LOADED = R.styleable.NativeAdsContainer_adOnlyUseLoaded;
    public static final int INFLATE_LAYOUT_ID = R.styleable.NativeAdsContainer_adInflateLayout;
    public static final int AD_LABEL = R.styleable.NativeAdsContainer_adLabel;
    /**
     * The rectangle container has its own array, so its indexes, even for the shared attribute
     * names, are only valid against this array.
     */
    public static final int[] RECTANGLE_CONTAINER = R.styleable.RectangleAdsContainer;
    public static final int RECTANGLE_GROUP_NAME = R.styleable.RectangleAdsContainer_adGroupName;
    public static final int RECTANGLE_AUTO_CONTROL = R.styleable.RectangleAdsContainer_adAutoControl;
    public static final int RECTANGLE_LOAD_NEXT_AD = R.styleable.RectangleAdsContainer_adLoadNextAd;
}
