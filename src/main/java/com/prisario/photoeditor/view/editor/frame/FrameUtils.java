package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the frame config: built-in colour frames, drawn as a plain border, and downloaded
 * frames, whose unzipped folder holds the frame art (a file named "frame", else its first image
 * other than the preview). A frame is drawn at its natural size in frame units: callers set bounds
 * of at least that size and scale the canvas down to the view; the art's corners keep their size
 * and its middle thirds stretch to the bounds.
 */
public abstract class FrameUtils {

    /**
     * Natural size and border width of a colour frame, in frame units.
     */
    private static final int COLOR_FRAME_SIZE = 100;
    private static final int COLOR_FRAME_BORDER = 6;

    private static String cachedPath;
    private static Bitmap cachedBitmap;

    /**
     * A colour frame ships with the app and needs no download; frames with art come from the
     * server.
     */
    public static boolean isBuiltIn(FrameBean.Frame frame) {
        return TextUtils.isEmpty(frame.getFrame());
    }

    public static ArrayList<FrameBean.Frame> getFramesByType(FrameBean frameBean, String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (TextUtils.equals(type, frame.getType())) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * The index of the frame's type among the config's types (its tab), or -1.
     */
    public static int findFramePosition(FrameBean frameBean, FrameBean.Frame frame) {
        List<FrameBean.Type> types = frameBean.getTypes();
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).getType(), frame.getType())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Width and height of the frame in frame units.
     */
    public static int[] getFrameSize(Context context, FrameBean.Frame frame) {
        if (!isBuiltIn(frame)) {
            Bitmap bitmap = getFrameBitmap(frame);
            if (bitmap != null) {
                return new int[]{bitmap.getWidth(), bitmap.getHeight()};
            }
        }
        return new int[]{COLOR_FRAME_SIZE, COLOR_FRAME_SIZE};
    }

    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        if (!isBuiltIn(frame)) {
            Bitmap bitmap = getFrameBitmap(frame);
            if (bitmap != null) {
                return new SlicedFrameDrawable(bitmap);
            }
        }
        return new ColorFrameDrawable(frame.getColor());
    }

    /**
     * Decodes the frame art once and keeps the last one, as views ask for it on every draw.
     */
    private static synchronized Bitmap getFrameBitmap(FrameBean.Frame frame) {
        File file = findFrameFile(frame.getUnzipPath());
        if (file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        if (!path.equals(cachedPath) || cachedBitmap == null || cachedBitmap.isRecycled()) {
            cachedBitmap = BitmapFactory.decodeFile(path);
            cachedPath = cachedBitmap == null ? null : path;
        }
        return cachedBitmap;
    }

    private static File findFrameFile(String unzipPath) {
        if (unzipPath == null) {
            return null;
        }
        File dir = new File(unzipPath);
        File named = new File(dir, "frame");
        if (named.isFile()) {
            return named;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith("preview")) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Draws the art in a 3x3 grid: corners at natural size, edges stretched along their side.
     */
    private static class SlicedFrameDrawable extends Drawable {
        private final Bitmap bitmap;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Rect src = new Rect();
        private final Rect dst = new Rect();

        SlicedFrameDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] srcX = {0, w / 3, w - w / 3, w};
            int[] srcY = {0, h / 3, h - h / 3, h};
            int[] dstX = {bounds.left, bounds.left + w / 3, bounds.right - w / 3, bounds.right};
            int[] dstY = {bounds.top, bounds.top + h / 3, bounds.bottom - h / 3, bounds.bottom};
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    src.set(srcX[col], srcY[row], srcX[col + 1], srcY[row + 1]);
                    dst.set(dstX[col], dstY[row], dstX[col + 1], dstY[row + 1]);
                    canvas.drawBitmap(bitmap, src, dst, paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * A border of the frame's colour along the edges of the bounds.
     */
    private static class ColorFrameDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorFrameDrawable(int color) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(COLOR_FRAME_BORDER);
            paint.setColor(color);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float half = COLOR_FRAME_BORDER / 2f;
            canvas.drawRect(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
