/*
 * Container that paints the collage background beneath its children. The background is held in one
 * object whose type picks how it is drawn: a colour Integer, a gradient Drawable, a repeating
 * texture Shader, or an image or blurred Bitmap. Bitmaps are fitted by bgMatrix to cover the view.
 * Each colour, gradient or texture setter replaces that object and clears the fields of the other
 * modes, so getBgParams describes a single source that setBgParams can restore. setImagePath and
 * setBlurImagePath record only metadata; the pixels come later through setImageBg, or through
 * setBlurBg followed by setBlurProgress.
 */
package com.prisario.photoeditor.view.collage;

import app.animation.DrawableUtils;
import app.animation.BlurUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.BgParams;

import app.gradient.ColorEntity;
import photo.editor.matrix.SafeMatrix;
import callback.BackgroundImageCallback;

public class CollageParentView extends FrameLayout implements BackgroundImageCallback {

    private Matrix bgMatrix;
    private Paint paint;
    private Object bgObject;

    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private boolean isPickerColor;
    private String imagePath, blurImagePath;

    private Bitmap blurBitmap;
    private int blurProgress;

    public CollageParentView(Context context) {
        super(context);
        init();
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The default background is plain white.
        bgObject = Color.WHITE;
        bgMatrix = new SafeMatrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn before super.dispatchDraw so the children appear on top of it.
        if (bgObject instanceof Integer) {
            canvas.drawColor((int) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) bgObject).draw(canvas);
        } else if (bgObject instanceof Shader) {
            // The texture shader fills the whole view; with REPEAT it tiles from the top-left
            // corner.
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (bgObject instanceof Bitmap) {
            // The shader is cleared from the shared paint so a texture left over from an earlier
            // background does not affect the bitmap draw.
            paint.setShader(null);
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, paint);
        }
        super.dispatchDraw(canvas);
    }

    public Object getBgObject() {
        return bgObject;
    }

    /**
     * 获取背景属性
     *
     * @return
     */
    public BgParams getBgParams() {
        return new BgParams(bgObject, isPickerColor, gradientColorEntity, shaderDrawableId,
                imagePath, blurImagePath, blurBitmap, blurProgress);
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
        // A bitmap background is refitted whenever the size changes.
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView(w, h);
        }

        // A radial gradient's radius depends on the view size (max of width and height), so it is
        // rebuilt here; this also repairs one created in setGradientBg before layout, when the
        // size was zero.
        if (gradientColorEntity != null) {
            // type 1: radial gradient, sized to the view
            if (gradientColorEntity.getGradientType() == 1) {
                this.bgObject = DrawableUtils.createRadialGradient(gradientColorEntity.getColors()
                        , Math.max(getWidth(), getHeight()));
            }
        }
    }

    /**
     * 将背景设置为缩放图
     *
     * @param maxWidth  the max width
     * @param maxHeight the max height
     */
    public void setBackgroundBitmapFitView(int maxWidth, int maxHeight) {
        // The method does nothing unless the current background is a Bitmap.
        if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            bgMatrix.reset();
            // The view is covered and the bitmap centred. Example: a 1080x1920 view and a
            // 1000x1000 bitmap; the view is narrower, so scale = 1920 / 1000 = 1.92, the width
            // becomes 1920, and the offset is (1080 - 1920) / 2 = -420, cropping equally on both
            // sides. In the first branch the offset, although named dx, is vertical.
            if ((float) maxWidth / (float) maxHeight > (float) bitmap.getWidth() / (float) bitmap.getHeight()) {
                float scale = (float) maxWidth / (float) bitmap.getWidth();
                float dx = (maxHeight - scale * bitmap.getHeight()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(0, dx);
            } else {
                float scale = (float) maxHeight / (float) bitmap.getHeight();
                float dx = (maxWidth - scale * bitmap.getWidth()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(dx, 0);
            }
        }
    }

    /**
     * 设置对象
     *
     * @param bgParams bgParams
     */
    public void setBgParams(BgParams bgParams) {
        // Every field is overwritten, including those that are null or zero, so the restored state
        // matches the snapshot exactly.
        this.bgObject = bgParams.getBgObject();
        this.isPickerColor = bgParams.isPickerColor();
        this.gradientColorEntity = bgParams.getGradientColorEntity();
        this.shaderDrawableId = bgParams.getShaderDrawableId();
        this.imagePath = bgParams.getImagePath();
        this.blurImagePath = bgParams.getBlurImagePath();
        this.blurBitmap = bgParams.getBlurBitmap();
        this.blurProgress = bgParams.getBlurProgress();

        // The bitmap is refitted to the current size, since the snapshot may have come from a
        // different layout.
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView(getWidth(), getHeight());
        }

        invalidate();
    }

    /**
     * Only stores the source; nothing changes on screen until setBlurProgress builds the blurred
     * copy from it.
     */
    public void setBlurBg(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    /**
     * Clears the other modes but leaves bgObject, blurBitmap and blurProgress untouched.
     */
    public void setBlurImagePath(String blurImagePath) {
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        this.blurImagePath = blurImagePath;
    }

    public void setBlurProgress(int blurProgress) {
        // The progress is scaled by 25 before blurring (progress 4 gives 100). blurBitmap must
        // already have been set through setBlurBg.
        bgObject = BlurUtils.blurScaled(blurBitmap, blurProgress * 25);
        this.blurProgress = blurProgress;
        setBackgroundBitmapFitView(getWidth(), getHeight());

        invalidate();
    }

    /**
     * 设置颜色背景
     *
     * @param color         the color
     * @param isPickerColor 是否拾色器设置
     */
    public void setColorBg(int color, boolean isPickerColor) {
        // Autoboxing stores an Integer, which selects the drawColor path in dispatchDraw.
        bgObject = color;
        this.isPickerColor = isPickerColor;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;

        invalidate();
    }

    public void setGradientBg(ColorEntity colorEntity) {
        // type 0: linear gradient, otherwise radial
        if (colorEntity.getGradientType() == 0) {
            bgObject = DrawableUtils.createLinearGradient(colorEntity.getColors(),
                    colorEntity.getOrientation());
        } else {
            // The radius is the larger side of the view; if this runs before layout, onSizeChanged
            // rebuilds the gradient with the real size.
            bgObject = DrawableUtils.createRadialGradient(colorEntity.getColors()
                    , Math.max(getWidth(), getHeight()));
        }

        isPickerColor = false;
        this.gradientColorEntity = colorEntity;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;

        invalidate();
    }

    /**
     * 设置图片背景
     *
     * @param bitmap the bitmap
     */
    @Override
    public void setImageBg(Bitmap bitmap) {
        // The path fields are left as set earlier by setImagePath or setBlurImagePath, which is
        // how the snapshot records the image's source.
        bgObject = bitmap;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    public void setImagePath(String imagePath) {
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;

        this.imagePath = imagePath;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
    }

    /**
     * 设置纹理背景
     *
     * @param shaderDrawableId the shader drawable id
     */
    public void setShaderBg(int shaderDrawableId) {
        // The resource is decoded on every call and tiled with REPEAT in both directions.
        Bitmap shaderBitmap = BitmapFactory.decodeResource(getContext().getResources(), shaderDrawableId);
        bgObject = new BitmapShader(shaderBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        isPickerColor = false;
        gradientColorEntity = null;
        this.shaderDrawableId = shaderDrawableId;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }
}
