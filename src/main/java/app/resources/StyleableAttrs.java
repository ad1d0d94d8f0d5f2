/*
 * Exposes the attribute arrays and attribute indexes of custom views' styleable declarations as
 * constants copied from R.styleable. An int[] field is the set of attributes to pass when a view's
 * styled attributes are obtained. An int field is the position of one attribute inside its own
 * array.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styleable attributes, read at class load.
 */
public abstract class StyleableAttrs {
    /**
     * Arrays are assigned by reference, so each array field and its R.styleable counterpart are
     * the same object; changing an element through one changes it for both.
     */
    public static final int[] ColorTextView = R.styleable.ColorTextView;
    public static final int[] CornerFrameLayout = R.styleable.CornerFrameLayout;
    /**
     * Each index means something only against the array named by its prefix: the five
     * CornerFrameLayout indexes read values obtained with the CornerFrameLayout array.
     */
    public static final int CornerFrameLayout_bottomLeftRadius = R.styleable.CornerFrameLayout_bottomLeftRadius;
    public static final int CornerFrameLayout_bottomRightRadius = R.styleable.CornerFrameLayout_bottomRightRadius;
    public static final int CornerFrameLayout_radius = R.styleable.CornerFrameLayout_radius;
    public static final int CornerFrameLayout_topLeftRadius = R.styleable.CornerFrameLayout_topLeftRadius;
    public static final int CornerFrameLayout_topRightRadius = R.styleable.CornerFrameLayout_topRightRadius;
    public static final int[] MainBtnView = R.styleable.MainBtnView;
    public static final int[] NavigationItem = R.styleable.NavigationItem;
    public static final int[] NavigationLayout = R.styleable.NavigationLayout;
    public static final int[] NavigationLineItem = R.styleable.NavigationLineItem;
    public static final int[] NavigationTextItem = R.styleable.NavigationTextItem;
    public static final int[] NumberSeekBar = R.styleable.NumberSeekBar;
    public static final int[] SeekBar = R.styleable.SeekBar;
    public static final int[] SquareCornerFrameLayout = R.styleable.SquareCornerFrameLayout;
    /**
     * Each view has its own ratio and square indexes, so SquareCornerFrameLayout_ratio and
     * SquareFrameLayout_ratio may hold different positions and must not be swapped between their
     * arrays.
     */
    public static final int SquareCornerFrameLayout_ratio = R.styleable.SquareCornerFrameLayout_ratio;
    public static final int SquareCornerFrameLayout_square = R.styleable.SquareCornerFrameLayout_square;
    public static final int[] SquareFrameLayout = R.styleable.SquareFrameLayout;
    public static final int SquareFrameLayout_ratio = R.styleable.SquareFrameLayout_ratio;
    public static final int SquareFrameLayout_square = R.styleable.SquareFrameLayout_square;
    public static final int[] SquareImageView = R.styleable.SquareImageView;
    public static final int SquareImageView_ratio = R.styleable.SquareImageView_ratio;
    public static final int SquareImageView_square = R.styleable.SquareImageView_square;
    public static final int[] SquareRelativeLayout = R.styleable.SquareRelativeLayout;
    public static final int SquareRelativeLayout_ratio = R.styleable.SquareRelativeLayout_ratio;
    public static final int SquareRelativeLayout_square = R.styleable.SquareRelativeLayout_square;
    public static final int[] attrsDoubleLineTextView = R.styleable.attrsDoubleLineTextView;
    public static final int[] attrsSetT = R.styleable.attrsSetT;
    public static final int[] attrsSetU = R.styleable.attrsSetU;
    public static final int[] fastBarRecyclerView = R.styleable.fastBarRecyclerView;
    public static final int[] settingLinearLayout = R.styleable.settingLinearLayout;
    public static final int[] settingTextViewAttrs = R.styleable.settingTextViewAttrs;
    public static final int[] spannableEditText = R.styleable.spannableEditText;
    public static final int[] videoCutRangeViewAttrs = R.styleable.videoCutRangeViewAttrs;
    public static final int[] watermarkProgressAttrs = R.styleable.watermarkProgressAttrs;
}
