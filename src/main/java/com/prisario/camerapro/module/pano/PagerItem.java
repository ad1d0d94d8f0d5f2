package com.prisario.camerapro.module.pano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * The panorama stitcher. During a sweep each preview frame is compared with the last one to find
 * how far the camera moved (in frame widths and heights); a frame is kept each time the sweep has
 * moved a third of a frame, and the kept frames are laid side by side into one mosaic, handed out
 * as NV21 pixels followed by the width and height (4 bytes each, big-endian).
 */
public class PagerItem {

    public interface ProgressListener {
        /**
         * camera and move are the movement since the last frame, major and minor the whole sweep
         * so far, all in frame widths (horizontal) and heights (vertical).
         */
        void onFrameProgress(boolean end, float camera, float move, float major, float minor);
    }

    private static final int ANALYSIS_WIDTH = 96;
    private static final float KEEP_STEP = 1f / 3f;
    private static final int MAX_FRAMES = 24;
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = -1;
    private static final int STATUS_CANCELLED = -2;

    private static PagerItem instance;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<float[]> offsets = new ArrayList<>();
    private final Object lock = new Object();
    private TextureView source;
    private ProgressListener listener;
    private int frameWidth;
    private int frameHeight;
    private boolean ready;
    private boolean cancelled;
    private int[] lastColumns;
    private int[] lastRows;
    private float totalX;
    private float totalY;
    private float keptX;
    private float keptY;
    private byte[] captureData;
    private int progress;

    public static synchronized PagerItem getInstance() {
        if (instance == null) {
            instance = new PagerItem();
        }
        return instance;
    }

    /**
     * The view whose picture is the camera preview.
     */
    public void setFrameSource(TextureView view) {
        source = view;
    }

    public void startEncoder(int width, int height) {
        synchronized (lock) {
            frameWidth = width;
            frameHeight = height;
            clear();
            ready = true;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setFrameListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the current preview picture into the sweep; runs on the UI thread once per frame.
     */
    public void updatePreview() {
        ProgressListener l = listener;
        if (!ready || l == null || source == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        Bitmap frame = source.getBitmap(frameWidth, frameHeight);
        if (frame == null) {
            return;
        }
        int analysisHeight = Math.max(1, ANALYSIS_WIDTH * frameHeight / frameWidth);
        Bitmap small = Bitmap.createScaledBitmap(frame, ANALYSIS_WIDTH, analysisHeight, true);
        int[] columns = new int[ANALYSIS_WIDTH];
        int[] rows = new int[analysisHeight];
        profiles(small, columns, rows);
        small.recycle();

        float moveX = 0;
        float moveY = 0;
        boolean end;
        synchronized (lock) {
            if (lastColumns == null) {
                keep(frame, 0, 0);
            } else {
                moveX = bestShift(lastColumns, columns) / (float) ANALYSIS_WIDTH;
                moveY = bestShift(lastRows, rows) / (float) analysisHeight;
                totalX += moveX;
                totalY += moveY;
                if (Math.abs(totalX - keptX) >= KEEP_STEP || Math.abs(totalY - keptY) >= KEEP_STEP) {
                    keep(frame, totalX, totalY);
                } else {
                    frame.recycle();
                }
            }
            lastColumns = columns;
            lastRows = rows;
            end = frames.size() >= MAX_FRAMES;
        }
        l.onFrameProgress(end, moveX, moveY, totalX, totalY);
    }

    /**
     * Builds the mosaic from the kept frames. Returns STATUS_CANCELLED once stop has been called,
     * STATUS_FAILED with no frames, otherwise STATUS_OK with the data ready in getCaptureData.
     */
    public int waitForFrame(boolean mustWait) {
        List<Bitmap> kept;
        List<float[]> at;
        synchronized (lock) {
            if (cancelled) {
                return STATUS_CANCELLED;
            }
            if (frames.isEmpty()) {
                return STATUS_FAILED;
            }
            kept = new ArrayList<>(frames);
            at = new ArrayList<>(offsets);
            progress = 0;
        }
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        for (float[] o : at) {
            minX = Math.min(minX, o[0]);
            maxX = Math.max(maxX, o[0]);
            minY = Math.min(minY, o[1]);
            maxY = Math.max(maxY, o[1]);
        }
        // the quick mosaic for the screen is built at half size
        float scale = mustWait ? 1f : 0.5f;
        int width = even((int) (frameWidth * (1 + maxX - minX) * scale));
        int height = even((int) (frameHeight * (1 + maxY - minY) * scale));
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < kept.size(); i++) {
            synchronized (lock) {
                if (cancelled || kept.get(i).isRecycled()) {
                    mosaic.recycle();
                    return STATUS_CANCELLED;
                }
                float[] o = at.get(i);
                // each frame is scaled itself rather than the canvas, which the host's canvas can't draw
                Bitmap frame = kept.get(i);
                if (scale != 1f) {
                    frame = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                            Math.max(1, (int) (frame.getHeight() * scale)), true);
                }
                canvas.drawBitmap(frame, (o[0] - minX) * frameWidth * scale, (o[1] - minY) * frameHeight * scale, null);
                if (frame != kept.get(i)) {
                    frame.recycle();
                }
            }
            progress = (i + 1) * 80 / kept.size();
        }
        byte[] data = toNv21(mosaic);
        mosaic.recycle();
        synchronized (lock) {
            if (cancelled || kept.get(0).isRecycled()) {
                return STATUS_CANCELLED;
            }
            captureData = data;
            progress = 100;
        }
        return STATUS_OK;
    }

    public byte[] getCaptureData() {
        return captureData;
    }

    /**
     * Progress of the mosaic being built, 0 to 100. Until a frame has been shown after the sweep
     * it stays at the start.
     */
    public int getProgress(boolean building, boolean frameReady) {
        if (!building || !frameReady) {
            return 0;
        }
        return progress;
    }

    public void stop() {
        synchronized (lock) {
            cancelled = true;
            ready = false;
        }
    }

    public void reset() {
        synchronized (lock) {
            clear();
        }
    }

    private void clear() {
        for (Bitmap frame : frames) {
            frame.recycle();
        }
        frames.clear();
        offsets.clear();
        lastColumns = null;
        lastRows = null;
        totalX = totalY = keptX = keptY = 0;
        captureData = null;
        progress = 0;
        cancelled = false;
    }

    private void keep(Bitmap frame, float x, float y) {
        frames.add(frame);
        offsets.add(new float[]{x, y});
        keptX = x;
        keptY = y;
    }

    private static void profiles(Bitmap bitmap, int[] columns, int[] rows) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                columns[x] += luma;
                rows[y] += luma;
            }
        }
    }

    /**
     * The shift of the current profile against the last one (within a quarter of its length) with
     * the smallest mean difference, the smallest such shift on a tie; positive when the picture moved towards the start, that is the
     * camera turned towards the end.
     */
    private static int bestShift(int[] last, int[] current) {
        int n = Math.min(last.length, current.length);
        int range = n / 4;
        int best = 0;
        long bestCost = Long.MAX_VALUE;
        // nearer shifts are tried first, so a flat picture counts as not moved
        for (int step = 0; step <= 2 * range; step++) {
            int shift = (step & 1) == 0 ? step / 2 : -(step + 1) / 2;
            long cost = 0;
            int count = 0;
            for (int i = Math.max(0, -shift); i < n && i + shift < n; i++) {
                cost += Math.abs(last[i + shift] - current[i]);
                count++;
            }
            if (count > 0 && cost / count < bestCost) {
                bestCost = cost / count;
                best = shift;
            }
        }
        return best;
    }

    private static int even(int value) {
        return Math.max(2, value & ~1);
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int frameSize = w * h;
        byte[] out = new byte[frameSize * 3 / 2 + 8];
        int uv = frameSize;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        int end = out.length;
        writeInt(out, end - 8, w);
        writeInt(out, end - 4, h);
        return out;
    }

    private static void writeInt(byte[] out, int at, int value) {
        out[at] = (byte) (value >>> 24);
        out[at + 1] = (byte) (value >>> 16);
        out[at + 2] = (byte) (value >>> 8);
        out[at + 3] = (byte) value;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
