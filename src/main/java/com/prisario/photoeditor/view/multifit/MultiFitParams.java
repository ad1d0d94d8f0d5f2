/*
 * Holds the settings for one multi-fit item: background, zoom scale, filter choice, name, and a
 * matrix for drawing a bitmap background. The stored matrix is rebuilt by updateMatrix only when
 * setBackground receives a Bitmap. createFitMatrix and createScaledFitMatrix build and return new
 * matrices for a given target size and leave stored state alone. Only the scaled version reads the
 * current scale.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import filter.AdjustFilter;
import filter.ImageFilter;

public class MultiFitParams {

    private int size = 125;
    private float scale = 1.0f;
    private AdjustFilter type;
    private Object background;
    private String name;
    private int position;
    private Matrix matrix;
    private boolean enabled = true;
    private ImageFilter filter;
    private int filterIndex;

    public MultiFitParams(Context context, int position) {
        this.position = position;
        // The white color is boxed to an Integer, so setBackground skips updateMatrix here. That
        // matters because matrix is only created on the next line.
        setBackground(0xffffffff);
        matrix = new Matrix();
    }

    public ImageFilter getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        // Never returns null; a name that was never set reads as an empty string.
        return name == null ? "" : name;
    }

    public Object getBackground() {
        return background;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    /**
     * Scales the bitmap so it covers the whole target and centers it, letting the overflow run
     * past the edges. For example, a 100x100 bitmap in a 200x100 target takes the first branch:
     * scale 2, offsetY (100 - 200) / 2 = -50.
     */
    public Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float widthRatio = width / (float) height;
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        if (widthRatio > bitmapRatio) {
            float widthScale = width / (float) bitmap.getWidth();
            float offsetY = (height - bitmap.getHeight() * widthScale) / 2.0f;
            matrix.postScale(widthScale, widthScale);
            matrix.postTranslate(0, offsetY);
        } else {
            float heightScale = height / (float) bitmap.getHeight();
            float offsetX = (width - bitmap.getWidth() * heightScale) / 2.0f;
            matrix.postScale(heightScale, heightScale);
            matrix.postTranslate(offsetX, 0);
        }
        return matrix;
    }

    /**
     * Scales the bitmap so it fits entirely inside the target, centered, and then zooms it by
     * scale about the target's center. For example, a 100x100 bitmap in a 200x100 target gets
     * heightScale 1 and offsetX 50; a scale of 0.5 then shrinks it to 50x50 around (100, 50).
     */
    public Matrix createScaledFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float widthRatio = width / (float) height;
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        if (widthRatio > bitmapRatio) {
            float heightScale = height / (float) bitmap.getHeight();
            float offsetX = (width - bitmap.getWidth() * heightScale) / 2.0f;
            matrix.postScale(heightScale, heightScale);
            matrix.postTranslate(offsetX, 0);
        } else {
            float widthScale = width / (float) bitmap.getWidth();
            float offsetY = (height - bitmap.getHeight() * widthScale) / 2.0f;
            matrix.postScale(widthScale, widthScale);
            matrix.postTranslate(0, offsetY);
        }
        matrix.postScale(scale, scale, width / 2.0f, height / 2.0f);
        return matrix;
    }

    public float getScale() {
        return scale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setType(AdjustFilter type) {
        this.type = type;
    }

    /**
     * Treats the target as a square whose side is the position value, so viewRatio is always 1.
     * The bitmap is scaled to cover that square and centered. For example, position 100 with a
     * 200x100 bitmap gives heightScale 1 and offsetX -50.
     */
    public void updateMatrix() {
        int size = position;
        // The cast needs background to be a Bitmap. setBackground calls this method only in that
        // case; a direct call with a color background throws ClassCastException.
        Bitmap bitmap = (Bitmap) background;
        // Resets the matrix first so repeated calls don't compound the scale and translation.
        matrix.reset();
        float viewRatio = size / (float) size;
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        if (viewRatio > bitmapRatio) {
            float widthScale = size / (float) bitmap.getWidth();
            float offsetY = (size - bitmap.getHeight() * widthScale) / 2.0f;
            matrix.postScale(widthScale, widthScale);
            matrix.postTranslate(0, offsetY);
        } else {
            float heightScale = size / (float) bitmap.getHeight();
            float offsetX = (size - bitmap.getWidth() * heightScale) / 2.0f;
            matrix.postScale(heightScale, heightScale);
            matrix.postTranslate(offsetX, 0);
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBackground(Object background) {
        this.background = background;
        if (background instanceof Bitmap) {
            updateMatrix();
        }
    }

    /**
     * The filter and its index are set together so they always describe the same choice.
     */
    public void setFilterAndIndex(ImageFilter filter, int filterIndex) {
        this.filter = filter;
        this.filterIndex = filterIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Read by createScaledFitMatrix and by MultiFitView.refreshView. Changing it redraws nothing
     * until refreshView runs.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
