package com.welmerix.draw;

/**
 * Settings of a DrawView's pen, set by the panel that owns the view and read at the start of each
 * stroke: zoom limits, colour, opacity and width. Width and opacity come from seek bar progress;
 * the width runs from the minimum to the maximum stroke width over 0..maxProgress.
 */
public class DrawConfig {
    private float maxScale = 4f;
    private float minScale = 1f;
    private int maxProgress = 100;
    private float minStrokeWidth;
    private float maxStrokeWidth;
    private int sizeProgress;
    private int alphaProgress = 100;
    private int color = 0xFFFFFFFF;
    private boolean colorPicked;
    // Two-finger zoom and pan of the picture.
    private boolean scaleEnabled = true;
    private boolean translateEnabled = true;
    // The magnified preview box and the cursor under the finger while drawing.
    private final boolean showPreview = true;
    private final boolean showCursor = true;

    public DrawConfig setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public DrawConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public DrawConfig setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public DrawConfig setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
        return this;
    }

    public boolean isTranslateEnabled() {
        return translateEnabled;
    }

    public DrawConfig setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public DrawConfig setMinStrokeWidth(float minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
        return this;
    }

    public DrawConfig setMaxStrokeWidth(float maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
        return this;
    }

    public DrawConfig setSizeProgress(int sizeProgress) {
        this.sizeProgress = sizeProgress;
        return this;
    }

    public int getSizeProgress() {
        return sizeProgress;
    }

    /**
     * @return the stroke width for the size progress, in view pixels
     */
    public float getStrokeWidth() {
        if (maxProgress <= 0) {
            return minStrokeWidth;
        }
        return minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * sizeProgress / maxProgress;
    }

    /**
     * @param alphaProgress opacity in percent, 0..100
     */
    public DrawConfig setAlphaProgress(int alphaProgress) {
        this.alphaProgress = alphaProgress;
        return this;
    }

    public int getAlphaProgress() {
        return alphaProgress;
    }

    /**
     * @param picked true for a colour taken with the colour picker, false for a preset
     */
    public DrawConfig setColor(int color, boolean picked) {
        this.color = color;
        this.colorPicked = picked;
        return this;
    }

    public int getColor() {
        return color;
    }

    public boolean isColorPicked() {
        return colorPicked;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isShowCursor() {
        return showCursor;
    }
}
