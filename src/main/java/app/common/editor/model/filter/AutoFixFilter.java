package app.common.editor.model.filter;

import android.graphics.Bitmap;

/**
 * Auto fix: stretches each colour channel so that its darkest and brightest values (ignoring the
 * outermost half percent of pixels) span the full range, which lifts flat, hazy or colour-cast
 * photos. A channel that already spans the range is left as it is.
 */
public class AutoFixFilter {

    /** Share of pixels ignored at each end of a channel, so stray pixels don't set the range. */
    private static final float CLIP = 0.005f;

    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[][] histograms = new int[3][256];
        for (int color : pixels) {
            histograms[0][(color >> 16) & 0xff]++;
            histograms[1][(color >> 8) & 0xff]++;
            histograms[2][color & 0xff]++;
        }
        int[][] maps = new int[3][];
        for (int channel = 0; channel < 3; channel++) {
            maps[channel] = stretch(histograms[channel], pixels.length);
        }
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            pixels[i] = (color & 0xff000000)
                    | (maps[0][(color >> 16) & 0xff] << 16)
                    | (maps[1][(color >> 8) & 0xff] << 8)
                    | maps[2][color & 0xff];
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int[] stretch(int[] histogram, int total) {
        int clip = (int) (total * CLIP);
        int low = 0;
        for (int count = 0; low < 255 && count + histogram[low] <= clip; low++) {
            count += histogram[low];
        }
        int high = 255;
        for (int count = 0; high > 0 && count + histogram[high] <= clip; high--) {
            count += histogram[high];
        }
        int[] map = new int[256];
        for (int value = 0; value < 256; value++) {
            if (high <= low) {
                map[value] = value;
            } else {
                map[value] = Math.max(0, Math.min(255, Math.round((value - low) * 255f / (high - low))));
            }
        }
        return map;
    }
}
