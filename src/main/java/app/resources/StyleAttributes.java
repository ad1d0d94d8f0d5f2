/*
 * Copies two styleable arrays and their indexes from R; a custom view passes an array to
 * obtainStyledAttributes and reads each attribute at the matching index.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styleable attributes, read at class load.
 */
public abstract class StyleAttributes {
    /**
     * The array fields refer to the same array object as R, since assigning an array copies only
     * the reference.
     */
    public static final int[] ButtonProgressView = R.styleable.ButtonProgressView;
    public static final int ButtonProgressView_defaultBackgroundColor = R.styleable.ButtonProgressView_defaultBackgroundColor;
    public static final int ButtonProgressView_defaultText = R.styleable.ButtonProgressView_defaultText;
    public static final int ButtonProgressView_defaultTextColor = R.styleable.ButtonProgressView_defaultTextColor;
    public static final int ButtonProgressView_loadedText = R.styleable.ButtonProgressView_loadedText;
    public static final int ButtonProgressView_loadingBackgroundColor = R.styleable.ButtonProgressView_loadingBackgroundColor;
    public static final int ButtonProgressView_loadingTextColor = R.styleable.ButtonProgressView_loadingTextColor;
    public static final int ButtonProgressView_radius = R.styleable.ButtonProgressView_radius;
    public static final int ButtonProgressView_textSize = R.styleable.ButtonProgressView_textSize;
    /**
     * Each index is a position inside its own array, for example ColorAdjustButton_color within
     * ColorAdjustButton, so pairing it with the other array reads the wrong attribute.
     */
    public static final int[] ColorAdjustButton = R.styleable.ColorAdjustButton;
    public static final int ColorAdjustButton_checked = R.styleable.ColorAdjustButton_checked;
    public static final int ColorAdjustButton_color = R.styleable.ColorAdjustButton_color;
}
