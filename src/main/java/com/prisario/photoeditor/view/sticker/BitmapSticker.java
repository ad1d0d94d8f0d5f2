package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerix.crop.CropConfig;

import java.util.ArrayList;
import java.util.List;

import filter.AdjustFilter;
import filter.ImageFilter;
import render.GPUImage;

/**
 * A photo placed as a sticker (an overlay photo, or a decoration picture). It keeps the source
 * bitmap and shows it through its filter, glitch and adjust filters, masked by a cutout mask that
 * the eraser and brush strokes paint.
 */
public class BitmapSticker extends Sticker {

    private final Context context;
    private final int type;
    private final String photoData;
    private String path;
    private CropConfig cropConfig;
    private Bitmap source;
    private Bitmap shown;
    private ImageFilter filter;
    private int filterSetPosition;
    private ImageFilter glitchFilter;
    private ImageFilter adjustFilter;
    private int alpha = 255;
    private float rotateAngle;

    /** Painted mask strokes: kept strokes, and those of the cutout now being edited. */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private int appliedStrokeCount;
    private final List<Stroke> applied = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap masked;

    /**
     * @param photoData path of the photo the bitmap was read from
     * @param type      0 for a photo overlay, 1 for a decoration picture
     */
    public BitmapSticker(Context context, Bitmap bitmap, String photoData, int type) {
        this.context = context;
        this.source = bitmap;
        this.shown = bitmap;
        this.photoData = photoData;
        this.path = photoData;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPhotoData() {
        return photoData;
    }

    public String getPath() {
        return path;
    }

    /** The file the sticker shows now, e.g. a crop of the photo; read by the view's refresh. */
    public void setPath(String path) {
        this.path = path;
    }

    public CropConfig getPhotoConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /**
     * On selection: starts a new cutout session from the mask as it stands, and the rotate bar's
     * next angle counts from here.
     */
    public void onSelected() {
        appliedStrokeCount = strokes.size();
        applied.clear();
        applied.addAll(strokes);
        rotateAngle = 0;
    }

    /** Rotates about the center so that the turn since selection is angle degrees. */
    public void setRotateAngle(float angle) {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        matrix.postRotate(angle - rotateAngle, center[0], center[1]);
        rotateAngle = angle;
    }

    // ----- filters -----

    public ImageFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public ImageFilter getGlitchFilter() {
        return glitchFilter;
    }

    public ImageFilter getAdjustFilter() {
        return adjustFilter;
    }

    void setFilter(ImageFilter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    void setGlitchFilter(ImageFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    void setAdjustFilter(ImageFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    /** Runs the source through the set filters, in the order filter, glitch, adjust. */
    void applyFilters() {
        List<ImageFilter> filters = new ArrayList<>();
        if (filter != null) {
            filters.add(filter);
        }
        if (glitchFilter != null) {
            filters.add(glitchFilter);
        }
        if (adjustFilter != null) {
            filters.add(adjustFilter);
        }
        if (filters.isEmpty()) {
            shown = source;
        } else {
            GPUImage gpuImage = new GPUImage(context.getApplicationContext());
            gpuImage.setImage(source);
            gpuImage.setFilter(new AdjustFilter(filters));
            Bitmap result = gpuImage.getBitmapWithFilterApplied();
            shown = result != null ? result : source;
        }
        masked = null;
    }

    /** Reads the sticker's path again, no larger than the bitmap it replaces. */
    void reload() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int max = Math.max(source.getWidth(), source.getHeight());
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        float oldWidth = getWidth();
        float oldHeight = getHeight();
        source = bitmap;
        strokes.clear();
        undone.clear();
        applied.clear();
        appliedStrokeCount = 0;
        matrix.preScale(oldWidth / bitmap.getWidth(), oldHeight / bitmap.getHeight());
        applyFilters();
    }

    // ----- cutout -----

    /** Adds a stroke in the sticker's own coordinates: erase (type 0) or brush back (type 1). */
    void addStroke(Path path, float width, int eraserType) {
        strokes.add(new Stroke(path, width, eraserType == 0));
        undone.clear();
        masked = null;
    }

    /** The last stroke's path grew: the mask is painted again on the next draw. */
    void strokeChanged() {
        masked = null;
    }

    /** Takes back the last stroke, keeping it for {@link #redo()}. */
    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            appliedStrokeCount = Math.min(appliedStrokeCount, strokes.size());
            masked = null;
        }
    }

    /** Puts back the stroke last taken back by {@link #undo()}. */
    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            masked = null;
        }
    }

    public void redoCutout() {
        redo();
    }

    /** Clears every stroke, showing the whole photo again. */
    public void resetCutout() {
        strokes.clear();
        undone.clear();
        applied.clear();
        appliedStrokeCount = 0;
        masked = null;
    }

    /** Keeps the strokes of this cutout. */
    public void applyCutout() {
        appliedStrokeCount = strokes.size();
        applied.clear();
        applied.addAll(strokes);
    }

    /** Drops the strokes of this cutout, back to the last applied mask. */
    public void cancelCutout() {
        strokes.clear();
        strokes.addAll(applied);
        masked = null;
    }

    private Bitmap maskedBitmap() {
        if (strokes.isEmpty()) {
            return shown;
        }
        if (masked == null) {
            masked = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(masked);
            canvas.drawBitmap(shown, 0, 0, null);
            Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
            erase.setStyle(Paint.Style.STROKE);
            erase.setStrokeCap(Paint.Cap.ROUND);
            erase.setStrokeJoin(Paint.Join.ROUND);
            erase.setColor(Color.BLACK);
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Paint brush = new Paint(erase);
            brush.setXfermode(null);
            brush.setShader(new android.graphics.BitmapShader(shown,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
            for (Stroke stroke : strokes) {
                Paint p = stroke.erase ? erase : brush;
                p.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, p);
            }
        }
        return masked;
    }

    // ----- sticker -----

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        paint.setAlpha(alpha);
        canvas.drawBitmap(maskedBitmap(), 0, 0, paint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return shown.getWidth();
    }

    @Override
    public int getHeight() {
        return shown.getHeight();
    }

    @Override
    public Drawable getDrawable() {
        return new BitmapDrawable(context.getResources(), maskedBitmap());
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /** Maps a view point into the sticker's own coordinates. */
    float[] toSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        if (isFlippedHorizontally()) {
            pt[0] = getWidth() - pt[0];
        }
        if (isFlippedVertically()) {
            pt[1] = getHeight() - pt[1];
        }
        return pt;
    }

    private static class Stroke {
        final Path path;
        final float width;
        final boolean erase;

        Stroke(Path path, float width, boolean erase) {
            this.path = path;
            this.width = width;
            this.erase = erase;
        }
    }
}
