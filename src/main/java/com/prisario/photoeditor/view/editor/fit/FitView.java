package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.animation.BlurUtils;
import app.animation.DrawableUtils;
import app.gradient.ColorEntity;
import callback.BackgroundImageCallback;

import com.prisario.photoeditor.entity.BgParams;

/**
 * Fits the edited picture on a canvas: a background (a colour, a gradient, a tiled pattern, a
 * picture or a blurred picture, one kind at a time), the picture fitted inside and centred, zoomed
 * by the user's scale, with an optional drop shadow and a colour border around it. Each background
 * setter clears the fields of the other kinds. Border type 1 draws the colour border, type 2 means
 * the border is part of the picture itself (a composed frame). createBitmap draws the same at
 * another size for saving.
 */
public class FitView extends View implements BackgroundImageCallback {

    public interface OnZoomListener {
        /**
         * The scale after a pinch, 1 being the fitted size.
         */
        void onZoomChanged(float scale);
    }

    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 2f;

    private Bitmap originalBitmap;
    private float scale = 1f;
    private OnZoomListener onZoomListener;
    private final ScaleGestureDetector scaleDetector;

    private Object bgObject = Color.WHITE;
    private boolean isPickerColor;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private String blurImagePath;
    private Bitmap blurBitmap;
    private int blurProgress;
    private boolean colorPickerEnabled = true;

    private int borderType = 1;
    private int borderColor = Color.TRANSPARENT;
    /**
     * 0 to 100; 100 is a border a tenth of the picture's shorter side wide.
     */
    private int borderWidthProgress = 50;
    private boolean isPickerBorderColor;
    private boolean isPaletteBorderColor;

    private int shadowColor = Color.BLACK;
    /**
     * Shadow blur and opacity, each 0 to 100; a size of 0 draws no shadow.
     */
    private int shadowSize;
    private int shadowOpacity = 50;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shadow layers on shapes need software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStyle(Paint.Style.FILL);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                if (onZoomListener != null) {
                    onZoomListener.onZoomChanged(scale);
                }
                return true;
            }
        });
    }

    // ---- picture and zoom ----

    /**
     * Sets the picture; with resetScale the zoom goes back to the fitted size, otherwise the
     * user's zoom is kept.
     */
    public void setOriginalBitmap(Bitmap bitmap, boolean resetScale) {
        this.originalBitmap = bitmap;
        if (resetScale) {
            scale = 1f;
        }
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public float getCurrentScale() {
        return scale;
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    // ---- background ----

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    /**
     * Packs the background so that setBgParams can put it back, e.g. when a panel is cancelled.
     */
    public BgParams getBgParams() {
        return new BgParams(bgObject, isPickerColor, gradientColorEntity, shaderDrawableId, imagePath,
                blurImagePath, blurBitmap, blurProgress);
    }

    public void setBgParams(BgParams params) {
        bgObject = params.getBgObject();
        isPickerColor = params.isPickerColor();
        gradientColorEntity = params.getGradientColorEntity();
        shaderDrawableId = params.getShaderDrawableId();
        imagePath = params.getImagePath();
        blurImagePath = params.getBlurImagePath();
        blurBitmap = params.getBlurBitmap();
        blurProgress = params.getBlurProgress();
        invalidate();
    }

    private void clearBackground() {
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
    }

    public void setColorBg(int color, boolean isPickerColor) {
        clearBackground();
        this.bgObject = color;
        this.isPickerColor = isPickerColor;
        invalidate();
    }

    /**
     * A gradient entry of type 0 is linear along its orientation; any other type is radial.
     */
    public void setGradientBg(ColorEntity colorEntity) {
        clearBackground();
        if (colorEntity.getType() == 0) {
            bgObject = DrawableUtils.createLinearGradient(colorEntity.getColors(), colorEntity.getOrientation());
        } else {
            bgObject = DrawableUtils.createRadialGradient(colorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
        gradientColorEntity = colorEntity;
        invalidate();
    }

    /**
     * The pattern repeats in both directions.
     */
    public void setShaderBg(int resId) {
        clearBackground();
        Bitmap tile = BitmapFactory.decodeResource(getResources(), resId);
        bgObject = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shaderDrawableId = resId;
        invalidate();
    }

    /**
     * Marks a picture background; the picture itself arrives through setImageBg once loaded.
     */
    public void setImagePath(String imagePath) {
        clearBackground();
        this.imagePath = imagePath;
    }

    @Override
    public void setImageBg(Bitmap bitmap) {
        bgObject = bitmap;
        invalidate();
    }

    /**
     * Marks a blurred picture background; the picture arrives through setBlurBg and the blur
     * through setBlurProgress.
     */
    public void setBlurImagePath(String blurImagePath) {
        String keep = blurImagePath;
        Bitmap keepBitmap = blurBitmap;
        int keepProgress = blurProgress;
        clearBackground();
        this.blurImagePath = keep;
        this.blurBitmap = keepBitmap;
        this.blurProgress = keepProgress;
    }

    public void setBlurBg(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    /**
     * The blur radius is the progress times 25 on the loaded picture; 0 shows it sharp.
     */
    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
        if (blurBitmap != null) {
            bgObject = blurProgress > 0 ? BlurUtils.blurScaled(blurBitmap, blurProgress * 25) : blurBitmap;
            invalidate();
        }
    }

    public void setColorPickerEnabled(boolean colorPickerEnabled) {
        this.colorPickerEnabled = colorPickerEnabled;
    }

    public boolean isColorPickerEnabled() {
        return colorPickerEnabled;
    }

    // ---- border ----

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderWidthProgress() {
        return borderWidthProgress;
    }

    public void setBorderWidthProgress(int borderWidthProgress) {
        this.borderWidthProgress = borderWidthProgress;
        invalidate();
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    public void setPickerBorderColor(boolean pickerBorderColor) {
        isPickerBorderColor = pickerBorderColor;
    }

    public boolean isPaletteBorderColor() {
        return isPaletteBorderColor;
    }

    public void setPaletteBorderColor(boolean paletteBorderColor) {
        isPaletteBorderColor = paletteBorderColor;
    }

    // ---- shadow ----

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        invalidate();
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
        invalidate();
    }

    // ---- drawing ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, getWidth(), getHeight());
    }

    /**
     * Draws the view as shown, scaled by the given factor, into a new bitmap of the given size.
     */
    public Bitmap createBitmap(float outScale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(outScale, outScale);
        drawContent(canvas, width / outScale, height / outScale);
        return bitmap;
    }

    private void drawContent(Canvas canvas, float width, float height) {
        drawBackground(canvas, width, height);
        if (originalBitmap == null || originalBitmap.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        // Fitted inside and centred, then zoomed about the centre.
        float bw = originalBitmap.getWidth();
        float bh = originalBitmap.getHeight();
        float fit = Math.min(width / bw, height / bh) * scale;
        float left = (width - bw * fit) / 2f;
        float top = (height - bh * fit) / 2f;
        rect.set(left, top, left + bw * fit, top + bh * fit);

        if (shadowSize > 0) {
            float radius = Math.min(rect.width(), rect.height()) * 0.1f * shadowSize / 100f;
            int alpha = Math.round(255 * shadowOpacity / 100f);
            shadowPaint.setColor(Color.argb(alpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)));
            shadowPaint.setShadowLayer(Math.max(radius, 0.5f), 0, 0, shadowPaint.getColor());
            canvas.drawRect(rect, shadowPaint);
        }
        if (borderType == 1 && Color.alpha(borderColor) != 0 && borderWidthProgress > 0) {
            float border = Math.min(rect.width(), rect.height()) * 0.1f * borderWidthProgress / 100f;
            borderPaint.setColor(borderColor);
            canvas.drawRect(rect.left - border, rect.top - border, rect.right + border, rect.bottom + border, borderPaint);
        }
        matrix.setScale(fit, fit);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(originalBitmap, matrix, bitmapPaint);
    }

    private void drawBackground(Canvas canvas, float width, float height) {
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            Drawable drawable = (Drawable) bgObject;
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            drawable.draw(canvas);
        } else if (bgObject instanceof Shader) {
            shaderPaint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, width, height, shaderPaint);
        } else if (bgObject instanceof Bitmap && !((Bitmap) bgObject).isRecycled()) {
            // Centre-cropped so that the picture covers the whole canvas.
            Bitmap bg = (Bitmap) bgObject;
            float cover = Math.max(width / bg.getWidth(), height / bg.getHeight());
            matrix.setScale(cover, cover);
            matrix.postTranslate((width - bg.getWidth() * cover) / 2f, (height - bg.getHeight() * cover) / 2f);
            canvas.drawBitmap(bg, matrix, bitmapPaint);
        }
    }
}
