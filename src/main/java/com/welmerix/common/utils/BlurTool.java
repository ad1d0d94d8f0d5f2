package com.welmerix.common.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: three rounds of a horizontal and a vertical box blur, which together
 * come close to a gaussian blur of the given radius. The source is left as it is.
 */
public final class BlurTool {

    public static final BlurTool INSTANCE = new BlurTool();

    private static final int ROUNDS = 3;

    private BlurTool() {
    }

    /**
     * @param radius blur radius in pixels; below 1 the copy is returned unblurred
     * @return a blurred ARGB_8888 copy of source
     */
    public Bitmap blur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three boxes of half the radius spread about as far as one gaussian of the radius.
        int boxRadius = Math.max(1, (radius + 1) / 2);
        for (int i = 0; i < ROUNDS; i++) {
            boxPass(pixels, buffer, width, height, boxRadius, true);
            boxPass(buffer, pixels, width, height, boxRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur along rows or columns with a sliding sum; edge pixels repeat past the edges.
     */
    private static void boxPass(int[] src, int[] dst, int width, int height, int r, boolean rows) {
        int length = rows ? width : height;
        int lines = rows ? height : width;
        int step = rows ? 1 : width;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * width : line;
            int sa = 0;
            int sr = 0;
            int sg = 0;
            int sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
