/*
 * Gives short names to the attribute arrays of two views and to three indexes inside them: adLabel
 * and showAdsSpace belong to BannerAdsViewGroup, and boundGradient belongs to CursorSeekBar.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styleable attributes, read at class load.
 */
public abstract class StyleableRes {
    public static final int[] BannerAdsViewGroup = R.styleable.BannerAdsViewGroup;
    public static final int[] CursorSeekBar = R.styleable.CursorSeekBar;
    public static final int adLabel = R.styleable.BannerAdsViewGroup_adLabel;
    public static final int boundGradient = R.styleable.CursorSeekBar_boundGradient;
    public static final int showAdsSpace = R.styleable.BannerAdsViewGroup_showAdsSpace;
}
