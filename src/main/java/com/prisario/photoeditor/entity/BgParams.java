/*
 * Bundles the settings of one background choice into an object that exposes only getters after
 * construction. The settings are a background object typed as Object, a picker-color flag, a
 * gradient color entity, a shader drawable id, image and blur-image paths, a blur Bitmap and a
 * blur progress value. The short constructor always sets isSameBg to true, and the full one lets
 * the caller choose it.
 */
package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import app.gradient.ColorEntity;

public class BgParams {
    private Object bgObject;
    private boolean isPickerColor;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private boolean isSameBg;
    private String blurImagePath;
    private Bitmap blurBitmap;
    private int blurProgress;

    public BgParams(Object bgObject, boolean isPickerColor, ColorEntity gradientColorEntity, int shaderDrawableId, String imagePath, String blurImagePath, Bitmap blurBitmap, int blurProgress) {
        // Delegates with isSameBg fixed to true. The full constructor takes isSameBg before
        // isPickerColor, so the two boolean arguments shift position between the two signatures.
        this(bgObject, true, isPickerColor, gradientColorEntity, shaderDrawableId, imagePath, blurImagePath, blurBitmap, blurProgress);
    }

    public BgParams(Object bgObject, boolean isSameBg, boolean isPickerColor, ColorEntity gradientColorEntity, int shaderDrawableId, String imagePath, String blurImagePath, Bitmap blurBitmap, int blurProgress) {

        if (bgObject instanceof Bitmap) {
            // Bitmap.createBitmap(Bitmap) returns an immutable bitmap with the source's content,
            // which may be the source itself if that is already immutable. blurBitmap below is
            // stored as given, without this step.
            this.bgObject = Bitmap.createBitmap((Bitmap) bgObject);
        } else {
            this.bgObject = bgObject;
        }
        this.isSameBg = isSameBg;
        this.isPickerColor = isPickerColor;
        this.gradientColorEntity = gradientColorEntity;
        this.shaderDrawableId = shaderDrawableId;
        this.imagePath = imagePath;
        this.blurImagePath = blurImagePath;
        this.blurBitmap = blurBitmap;
        this.blurProgress = blurProgress;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public boolean isSameBg() {
        return isSameBg;
    }
}
