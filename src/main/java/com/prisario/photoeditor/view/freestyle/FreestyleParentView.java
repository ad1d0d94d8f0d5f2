/*
 * Paints the freestyle collage's background under its children and keeps track of how that
 * background was chosen. bgObject holds what is drawn: an Integer colour, a Drawable, a Shader or
 * a Bitmap, and dispatchDraw picks the paint path by its type. The other fields record the source:
 * picker colour, gradient entity, tile drawable id, image path, and blur source, path and level.
 * getBgParams snapshots them and setBgParams restores them. Each set…Bg method for one kind clears
 * the fields of the other kinds. setImagePath and setBlurImagePath only record the source; the
 * bitmap arrives through setImageBg or setBlurProgress.
 */
package com.prisario.photoeditor.view.freestyle;

import app.animation.BlurUtils;
import app.animation.DrawableUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.photoeditor.entity.BgParams;

import photo.editor.matrix.SafeMatrix;
import callback.BackgroundImageCallback;
import app.gradient.ColorEntity;
import app.gradient.ColorManager;

/**
 * 自由拼接父背景类
 */
public class FreestyleParentView extends FrameLayout implements BackgroundImageCallback {
    /**
     * Polymorphic value drawn by dispatchDraw; a type other than the four handled draws no
     * background.
     */
    private Object bgObject;
    private boolean isPickerColor;
    /**
     * Centre-crop transform for a Bitmap background, rebuilt by setBackgroundBitmapFitView.
     */
    private Matrix bgMatrix;
    /**
     * Shared by the Shader and Bitmap branches, so each branch sets or clears the shader before
     * drawing.
     */
    private Paint paint;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private String blurImagePath;
    /**
     * Unblurred source kept so setBlurProgress can blur again from the original at any level.
     */
    private Bitmap blurBitmap;
    private int blurProgress;

    public FreestyleParentView(@NonNull Context context) {
        super(context);
        init();
    }

    public FreestyleParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreestyleParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The default background is colour 0 of the entry at index 7 in the colour configs.
        bgObject = ((ColorEntity) ColorManager.getInstance(getContext()).getColorConfigs().get(7)).getColor0();
        bgMatrix = new SafeMatrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn before super.dispatchDraw, so children paint on top of it.
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) bgObject).draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setShader(((Shader) bgObject));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (bgObject instanceof Bitmap) {
            // Clears any shader left from a previous Shader background, which would otherwise
            // paint over the bitmap.
            paint.setShader(null);
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, paint);
        }
        super.dispatchDraw(canvas);
    }

    public Object getBgObject() {
        return bgObject;
    }

    public BgParams getBgParams() {
        return new BgParams(bgObject, isPickerColor, gradientColorEntity, shaderDrawableId, imagePath, blurImagePath, blurBitmap, blurProgress);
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView(w, h);
        }
        // A radial gradient (type 1) takes its size from the view, so it is rebuilt here. This
        // also repairs one made by setGradientBg before layout, when width and height were 0.
        // Linear gradients are left as they are.
        if (gradientColorEntity != null && gradientColorEntity.getType() == 1) {
            bgObject = DrawableUtils.createRadialGradient(gradientColorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
    }

    /**
     * Centre-crop fit: the bitmap covers the whole view and the overflow is split evenly on both
     * sides. A 1000x500 view (ratio 2) with a 400x400 bitmap (ratio 1) takes the first branch:
     * scale = 1000/400 = 2.5, scaled height 1000, translate = (500 - 1000)/2 = -250.
     */
    public void setBackgroundBitmapFitView(int viewWidth, int viewHeight) {
        if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            float scale;
            float translate;
            // Reset first, because postScale and postTranslate add to what the matrix already
            // holds.
            bgMatrix.reset();
            if ((float) viewWidth / viewHeight > (float) bitmap.getWidth() / bitmap.getHeight()) {
                scale = (float) viewWidth / bitmap.getWidth();
                translate = (viewHeight - scale * bitmap.getHeight()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(0, translate);
            } else {
                scale = (float) viewHeight / bitmap.getHeight();
                translate = (viewWidth - scale * bitmap.getWidth()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(translate, 0);
            }
        }
    }

    public void setBgParams(BgParams bgParams) {
        this.bgObject = bgParams.getBgObject();
        this.isPickerColor = bgParams.isPickerColor();
        this.gradientColorEntity = bgParams.getGradientColorEntity();
        this.shaderDrawableId = bgParams.getShaderDrawableId();
        this.imagePath = bgParams.getImagePath();
        this.blurImagePath = bgParams.getBlurImagePath();
        this.blurBitmap = bgParams.getBlurBitmap();
        this.blurProgress = bgParams.getBlurProgress();
        if (bgObject instanceof Bitmap) {
            // The saved bitmap may come from a different view size, so it is fitted to the current
            // one.
            setBackgroundBitmapFitView(getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Only stores the source; nothing is drawn until setBlurProgress blurs it.
     */
    public void setBlurBg(Bitmap bitmap) {
        this.blurBitmap = bitmap;
    }

    /**
     * Records the blur image path and clears the other kinds' fields. blurBitmap and blurProgress
     * are left for setBlurBg and setBlurProgress.
     */
    public void setBlurImagePath(String path) {
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = path;
    }

    /**
     * Blurs the stored source, not the current background, with progress times 25 (progress 4
     * passes 100). setBlurBg must come first, or a null blurBitmap is passed on. The result
     * replaces bgObject and is fitted to the view.
     */
    public void setBlurProgress(int progress) {
        bgObject = BlurUtils.blurScaled(blurBitmap, progress * 25);
        blurProgress = progress;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    /**
     * isPickerColor records whether the colour came from the colour picker; every other source
     * field is reset.
     */
    public void setColorBg(int color, boolean isPickerColor) {
        this.bgObject = color;
        this.isPickerColor = isPickerColor;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
        invalidate();
    }

    public void setGradientBg(ColorEntity entity) {
        // Type 0 builds a linear gradient along the entity's orientation; any other type builds a
        // radial gradient sized to the larger view dimension.
        if (entity.getType() == 0) {
            bgObject = DrawableUtils.createLinearGradient(entity.getColors(), entity.getOrientation());
        } else {
            bgObject = DrawableUtils.createRadialGradient(entity.getColors(), Math.max(getWidth(), getHeight()));
        }
        isPickerColor = false;
        gradientColorEntity = entity;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }

    /**
     * Replaces only the drawn bitmap and leaves the source fields alone, so setImagePath or
     * setBlurImagePath is what records where it came from.
     */
    @Override
    public void setImageBg(Bitmap bitmap) {
        this.bgObject = bitmap;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Records the image path without changing what is drawn and without invalidating; the bitmap
     * comes later through setImageBg.
     */
    public void setImagePath(String bgImagePath) {
        this.isPickerColor = false;
        this.gradientColorEntity = null;
        this.shaderDrawableId = 0;
        this.imagePath = bgImagePath;
        this.blurImagePath = null;
        this.blurBitmap = null;
        this.blurProgress = 0;
    }

    public void setShaderBg(int drawableId) {
        Bitmap bg = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        // Decoded at the resource's density and repeated on both axes from the view's top-left
        // corner.
        bgObject = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = drawableId;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }
}
