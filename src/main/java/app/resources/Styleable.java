/*
 * Copies styleable arrays and attribute indexes from R, including those for CustomSeekBar and two
 * TranslucentBar layouts. A view passes an array to obtainStyledAttributes and reads each
 * attribute from the returned TypedArray with the index that belongs to that same array.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styleable attributes, read at class load.
 */
public abstract class Styleable {
    public static final int[] A1 = R.styleable.A1;
    /**
     * CustomSeekBar's indexes locate values in the TypedArray obtained with this array; for
     * example reading CustomSeekBar_progress with getInt and a default returns that default when
     * the layout leaves the attribute out.
     */
    public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
    public static final int CustomSeekBar_backgroundColor = R.styleable.CustomSeekBar_backgroundColor;
    public static final int CustomSeekBar_cursorBackgroundColor = R.styleable.CustomSeekBar_cursorBackgroundColor;
    public static final int CustomSeekBar_cursorTextColor = R.styleable.CustomSeekBar_cursorTextColor;
    /**
     * Each index must be read with the TypedArray getter matching the attribute's declared format,
     * such as getBoolean or getColor; the index alone does not carry the type.
     */
    public static final int CustomSeekBar_isDoubleOri = R.styleable.CustomSeekBar_isDoubleOri;
    public static final int CustomSeekBar_isShowCursor = R.styleable.CustomSeekBar_isShowCursor;
    public static final int CustomSeekBar_maxProgress = R.styleable.CustomSeekBar_maxProgress;
    public static final int CustomSeekBar_progress = R.styleable.CustomSeekBar_progress;
    public static final int CustomSeekBar_progressColor = R.styleable.CustomSeekBar_progressColor;
    public static final int CustomSeekBar_progressHeight = R.styleable.CustomSeekBar_progressHeight;
    public static final int CustomSeekBar_progressRadius = R.styleable.CustomSeekBar_progressRadius;
    public static final int CustomSeekBar_thumbColor = R.styleable.CustomSeekBar_thumbColor;
    public static final int CustomSeekBar_thumbRadius = R.styleable.CustomSeekBar_thumbRadius;
    /**
     * TranslucentBarConstraintLayout and TranslucentBarLinearLayout declare the same eight
     * attribute names, but each has its own array and indexes; a layout must read its own set,
     * because an index is a position in one particular array.
     */
    public static final int[] TranslucentBarConstraintLayout = R.styleable.TranslucentBarConstraintLayout;
    /**
     * allowNavigationBarPadding is separate from the Bottom, Left and Right variants, so each is
     * read on its own, and how they combine is decided by the view that reads them.
     */
    public static final int TranslucentBarConstraintLayout_allowLandscapeDisplayCutout = R.styleable.TranslucentBarConstraintLayout_allowLandscapeDisplayCutout;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPadding = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPaddingRight = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingRight;
    public static final int TranslucentBarConstraintLayout_allowStatusBarPadding = R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding;
    public static final int TranslucentBarConstraintLayout_navigationBarColor = R.styleable.TranslucentBarConstraintLayout_navigationBarColor;
    public static final int TranslucentBarConstraintLayout_statusBarColor = R.styleable.TranslucentBarConstraintLayout_statusBarColor;
    /**
     * These indexes pair only with TranslucentBarLinearLayout, for example
     * TranslucentBarLinearLayout_statusBarColor read with getColor from the TypedArray obtained
     * with that array.
     */
    public static final int[] TranslucentBarLinearLayout = R.styleable.TranslucentBarLinearLayout;
    public static final int TranslucentBarLinearLayout_allowLandscapeDisplayCutout = R.styleable.TranslucentBarLinearLayout_allowLandscapeDisplayCutout;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPadding = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingBottom = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingLeft = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingRight = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight;
    public static final int TranslucentBarLinearLayout_allowStatusBarPadding = R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding;
    public static final int TranslucentBarLinearLayout_navigationBarColor = R.styleable.TranslucentBarLinearLayout_navigationBarColor;
    public static final int TranslucentBarLinearLayout_statusBarColor = R.styleable.TranslucentBarLinearLayout_statusBarColor;
    public static final int[] h2 = R.styleable.h2;
}
