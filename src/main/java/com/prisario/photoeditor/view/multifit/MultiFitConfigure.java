/*
 * Holds the editing state of a multi-fit view: filters, border, shadow, frame, content scale and
 * one background. The background is kept in the untyped bgObject, which is an Integer color, a
 * gradient object from DrawableUtils, a tiling BitmapShader, a Bitmap, or null after setNotSameBg.
 * Each background setter resets the other kinds' fields so that only one source is recorded, and
 * getBgParams and setBgParams snapshot and restore that group. Bitmap backgrounds are fitted to a
 * viewSize square through bgMatrix, while getOutBgMatrix and getOutBitmapMatrix compute placements
 * for an output of any size.
 */
package com.prisario.photoeditor.view.multifit;

import app.animation.BlurUtils;
import app.animation.DrawableUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;

import event.FrameChangedEvent;

import filter.AdjustFilter;

import filter.ImageFilter;

import callback.BackgroundImageCallback;

import app.dispatch.MainThreadDispatcher;

import photo.editor.matrix.SafeMatrix;

import app.gradient.ColorEntity;

public class MultiFitConfigure implements BackgroundImageCallback {

    private final Context context;

    private ImageFilter mFilter;
    private int mFilterSetPosition;
    private AdjustFilter adjustFilter;

    private ImageFilter glitchFilter;

    private Bitmap blurBitmap;
    private int blurProgress;

    private String imagePath;
    private int shaderDrawableId;
    private boolean isPickerColor;
    private ColorEntity gradientColorEntity;
    private boolean isSameBg;
    private String blurImagePath;
    private Object bgObject;
    /**
     * Maps a Bitmap background onto the viewSize square; setBackgroundBitmapFitView resets and
     * rebuilds it in place, so a Matrix obtained from getBgMatrix reflects later refits.
     */
    private final Matrix bgMatrix;
    /**
     * Extra zoom that getOutBitmapMatrix applies about the output centre after fitting; 1 leaves
     * the fitted placement unchanged.
     */
    private float scale = 1.0F;

    private int borderColor = 0xFF000000;
    private int borderWidthRatio = 0;

    private int shadowColor = 0xFF000000;
    private int shadowSize = 50;
    private int shadowOpacity = 50;

    private FrameBean.Frame frame;

    /**
     * viewSize is the side of the square used by setBackgroundBitmapFitView and by the radial
     * gradient. Starting with a white, non-picker color background puts every background field
     * into a known state.
     */
    public MultiFitConfigure(Context context, int viewSize) {
        this.context = context;
        this.viewSize = viewSize;
        setColorBg(Color.WHITE, false);
        bgMatrix = new SafeMatrix();
    }

    public ImageFilter getAdjustFilter() {
        return adjustFilter;
    }

    public Matrix getBgMatrix() {
        return bgMatrix;
    }

    public Object getBgObject() {
        return bgObject;
    }

    /**
     * Snapshot of the background group only; scale, border, shadow, filters and bgMatrix are not
     * carried, and setBgParams rebuilds the matrix itself.
     */
    public BgParams getBgParams() {
        return new BgParams(bgObject, isSameBg, isPickerColor,
                gradientColorEntity, shaderDrawableId, imagePath, blurImagePath, blurBitmap, blurProgress);
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidthRatio() {
        return borderWidthRatio;
    }

    public ImageFilter getFilter() {
        return mFilter;
    }

    public int getFilterSetPosition() {
        return mFilterSetPosition;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public ImageFilter getGlitchFilter() {
        return glitchFilter;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Scales the bitmap to cover width x height and centres it, so the overflowing axis is cropped
     * equally on both sides. For a 200x100 output and a 100x100 bitmap, ratio 2 exceeds 1, so the
     * scale is 200 / 100 = 2, the scaled height is 200, and dy = (100 - 200) / 2 = -50 moves the
     * bitmap up so 50 px spill past each edge.
     */
    public Matrix getOutBgMatrix(Bitmap bitmap, int width, int height) {
        Matrix bgMatrix = new SafeMatrix();
        float scaleBg;
        float dy;
        float dx;
        if ((float) width / height > (float) bitmap.getWidth() / bitmap.getHeight()) {
            scaleBg = (float) width / bitmap.getWidth();
            dy = (height - bitmap.getHeight() * scaleBg) / 2.0F;
            bgMatrix.postScale(scaleBg, scaleBg);
            bgMatrix.postTranslate(0.0F, dy);
        } else {
            scaleBg = (float) height / bitmap.getHeight();
            dx = (width - bitmap.getWidth() * scaleBg) / 2.0F;
            bgMatrix.postScale(scaleBg, scaleBg);
            bgMatrix.postTranslate(dx, 0.0F);
        }
        return bgMatrix;
    }

    /**
     * Scales the bitmap to fit fully inside width x height and centres it, then applies scale
     * about the output centre. For a 200x100 output and a 100x100 bitmap the height limits, so the
     * factor is 1 and dx = (200 - 100) / 2 = 50; with scale 1.5 the result is then enlarged about
     * (100, 50).
     */
    public Matrix getOutBitmapMatrix(Bitmap bitmap, int width, int height) {
        Matrix bitmapMatrix = new SafeMatrix();
        float scaleBitmap;
        float dx;
        float dy;
        if ((float) width / height > (float) bitmap.getWidth() / bitmap.getHeight()) {
            scaleBitmap = (float) height / bitmap.getHeight();
            dx = (width - bitmap.getWidth() * scaleBitmap) / 2.0F;
            bitmapMatrix.postScale(scaleBitmap, scaleBitmap);
            bitmapMatrix.postTranslate(dx, 0.0F);
        } else {
            scaleBitmap = (float) width / bitmap.getWidth();
            dy = (height - bitmap.getHeight() * scaleBitmap) / 2.0F;
            bitmapMatrix.postScale(scaleBitmap, scaleBitmap);
            bitmapMatrix.postTranslate(0.0F, dy);
        }
        bitmapMatrix.postScale(scale, scale, (float) width / 2, (float) height / 2);
        return bitmapMatrix;
    }

    public float getScale() {
        return scale;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public boolean isSameBg() {
        return isSameBg;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    private int viewSize;

    /**
     * Rebuilds bgMatrix so that the Bitmap in bgObject covers the viewSize square and is centred.
     * For a positive viewSize the left side of the test is 1, so a taller-than-wide bitmap is
     * scaled to the width and shifted vertically, and a wider one is scaled to the height and
     * shifted horizontally. bgObject must be a Bitmap here; any other type fails the cast.
     */
    public void setBackgroundBitmapFitView() {
        Bitmap bitmap = (Bitmap) bgObject;
        float scaleBg;
        float dx;
        float dy;
        bgMatrix.reset();
        if ((float) viewSize / viewSize > (float) bitmap.getWidth() / bitmap.getHeight()) {
            scaleBg = (float) viewSize / bitmap.getWidth();
            dy = (viewSize - bitmap.getHeight() * scaleBg) / 2.0F;
            bgMatrix.postScale(scaleBg, scaleBg);
            bgMatrix.postTranslate(0.0F, dy);
        } else {
            scaleBg = (float) viewSize / bitmap.getHeight();
            dx = (viewSize - bitmap.getWidth() * scaleBg) / 2.0F;
            bgMatrix.postScale(scaleBg, scaleBg);
            bgMatrix.postTranslate(dx, 0.0F);
        }
    }

    /**
     * Restores a snapshot taken by getBgParams. The matrix is refitted only when the restored
     * background is a Bitmap, so for other types bgMatrix keeps its last value.
     */
    public void setBgParams(BgParams params) {
        bgObject = (params.getBgObject());
        isSameBg = (params.isSameBg());
        isPickerColor = (params.isPickerColor());
        gradientColorEntity = (params.getGradientColorEntity());
        shaderDrawableId = (params.getShaderDrawableId());
        imagePath = (params.getImagePath());
        blurImagePath = (params.getBlurImagePath());
        blurBitmap = (params.getBlurBitmap());
        blurProgress = (params.getBlurProgress());
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView();
        }
    }

    /**
     * Stores the unblurred source that setBlurProgress blurs; bgObject is not changed here.
     */
    public void setBlurBg(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    /**
     * Records a blur background source but leaves bgObject, blurBitmap and blurProgress untouched;
     * bgObject is replaced only later, by setBlurProgress or setImageBg.
     */
    public void setBlurImagePath(String blurImagePath) {
        isSameBg = (true);
        isPickerColor = (false);
        this.gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = (null);
        this.blurImagePath = blurImagePath;
    }

    /**
     * Re-blurs blurBitmap and makes the result the background only while isSameBg is set; the
     * progress is stored either way. The value passed to BlurUtils.blurScaled is progress times
     * 25, so progress 4 gives 100. blurBitmap must have been supplied through setBlurBg first.
     */
    public void setBlurProgress(int blurProgress) {
        if (isSameBg) {
            bgObject = (BlurUtils.blurScaled(blurBitmap, blurProgress * 25));
            setBackgroundBitmapFitView();
        }
        this.blurProgress = (blurProgress);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidthRatio(int borderWidthRatio) {
        this.borderWidthRatio = borderWidthRatio;
    }

    /**
     * bgColor is boxed into an Integer in bgObject. Every other background field, including the
     * blur source, is cleared.
     */
    public void setColorBg(int bgColor, boolean isPickerColor) {
        this.bgObject = (bgColor);
        isSameBg = (true);
        this.isPickerColor = (isPickerColor);
        this.gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = (null);
        blurImagePath = (null);
        blurBitmap = null;
        blurProgress = 0;
    }

    public void setFilter(ImageFilter filter, int position) {
        mFilter = filter;
        mFilterSetPosition = position;
    }

    /**
     * The frame is stored before FrameChangedEvent is dispatched, so handlers that read getFrame
     * see the new value.
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }

    public void setGlitchFilter(ImageFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    /**
     * The radial gradient is sized to viewSize, while the linear one uses the entity's
     * orientation. The entity is kept so that getBgParams can carry it.
     */
    public void setGradientBg(ColorEntity colorEntity) {
        // Type 0 is a linear gradient, anything else a radial one
        if (colorEntity.getType() == 0) {
            bgObject = (DrawableUtils.createLinearGradient(colorEntity.getColors(), colorEntity.getOrientation()));
        } else {
            bgObject = (DrawableUtils.createRadialGradient(colorEntity.getColors(), viewSize));
        }
        this.isSameBg = (true);
        this.isPickerColor = (false);
        gradientColorEntity = (colorEntity);
        shaderDrawableId = 0;
        this.imagePath = (null);
        blurImagePath = (null);
        blurBitmap = null;
        blurProgress = 0;
    }

    /**
     * Callback from BackgroundImageCallback. It replaces only bgObject and refits bgMatrix,
     * leaving the flags and paths that setImagePath or setBlurImagePath recorded.
     */
    @Override
    public void setImageBg(Bitmap bitmap) {
        bgObject = (bitmap);
        setBackgroundBitmapFitView();
    }

    /**
     * Records the image path only; bgObject keeps its previous value until a bitmap is supplied
     * through setImageBg.
     */
    public void setImagePath(String bgImagePath) {
        isSameBg = (true);
        isPickerColor = (false);
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = (bgImagePath);
        this.blurImagePath = (null);
        blurBitmap = null;
        this.blurProgress = 0;
    }

    /**
     * The only setter that clears isSameBg. While it stays false, setBlurProgress stores the
     * progress without rebuilding the background.
     */
    public void setNotSameBg() {
        bgObject = (null);
        isSameBg = (false);
        isPickerColor = (false);
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = (null);
        blurImagePath = (null);
        blurBitmap = null;
        blurProgress = 0;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Decodes the resource and tiles it with REPEAT on both axes. resId is kept so the shader can
     * be recreated from the params.
     */
    public void setShaderBg(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        bgObject = (new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        isSameBg = (true);
        isPickerColor = (false);
        gradientColorEntity = null;
        shaderDrawableId = (resId);
        this.imagePath = (null);
        blurImagePath = (null);
        blurBitmap = null;
        blurProgress = 0;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }
}
