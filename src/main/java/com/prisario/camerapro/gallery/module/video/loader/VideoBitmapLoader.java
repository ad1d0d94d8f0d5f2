/*
 * Produces video bitmaps off the main thread and hands them back on the main thread through one
 * callback. It makes either a filmstrip of evenly spaced frames sized to a view, or a single frame
 * for a given tag. All work runs as prioritized tasks on one task executor that share a single
 * frame cutter. release marks the loader as dead, so pending tasks skip their work and results are
 * dropped, and then the cutter itself is released by a queued task.
 */
package com.prisario.camerapro.gallery.module.video.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoFrameParser;
import com.lb.library.LogUtil;
import video.loader.PriorityExecutor;

import photo.hd.video.beauty.camera.R;

public class VideoBitmapLoader {
    private final PriorityExecutor taskExecutor = new PriorityExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoFrameParser cutter = new VideoFrameParser();
    private BitmapLoadCallback callback;
    private boolean released;

    /**
     * Calls from worker threads re-post themselves to the main thread. As a result, the released
     * flag and the callback are only read there, and the callback always runs on the main thread.
     */
    private void deliverBitmap(final int position, final ImageEntity entity, final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!released && callback != null) {
                // The first argument the tasks pass here is their own priority.
                callback.onVideoBitmapLoaded(position, entity, bitmap);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverBitmap(position, entity, bitmap);
                }
            });
        }
    }

    public void loadBitmap(final View view, final ImageEntity entity) {
        // A view that is already laid out is used at its current size; otherwise one post waits
        // for layout and then retries.
        if (view.getWidth() != 0) {
            if (!released) {
                taskExecutor.execute(new ThumbnailTask(entity, view.getWidth(), view.getHeight()));
            }
        } else if (!"ready".equals(view.getTag(R.id.selected_view))) {
            // Wait for layout once, then retry with the measured size
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTag(R.id.selected_view, "ready");
                    loadBitmap(view, entity);
                }
            });
        }
    }

    public void loadFrame(int priority, ImageEntity entity, int tag) {
        if (!released)
            taskExecutor.execute(new FrameTask(priority, entity, tag));
    }

    public void release() {
        released = true;
        // The cutter is released through the executor as a queued task, after the flag is set,
        // rather than directly on the caller's thread.
        taskExecutor.execute(new CutterReleaseTask(1));
    }

    public void setCallback(BitmapLoadCallback callback) {
        this.callback = callback;
    }

    private class ThumbnailTask extends PriorityExecutor.PriorityRunnable {
        private final ImageEntity entity;
        private final int width;
        private final int height;

        public ThumbnailTask(ImageEntity entity, int width, int height) {
            super(9);
            this.entity = entity;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onExecute() {
            if (released)
                return;
            // The info array holds width, height, duration and rotation, in that order.
            int[] d = cutter.getVideoMetadata(entity);
            int original_width = d[0];
            int original_height = d[1];
            int duration = d[2];
            int rotation = d[3];
            // A rotation of 90 or 270 degrees gives an odd quarter count, so width and height are
            // swapped to match the displayed frame.
            rotation /= 90;
            if (rotation % 2 != 0) {
                original_width = d[1];
                original_height = d[0];
            }
            // Any zero size or zero duration delivers null instead of an empty strip.
            if (original_width == 0 || original_height == 0 || width == 0 || height == 0 || duration == 0) {
                deliverBitmap(getPriority(), entity, null);
                return;
            }
            // Width of one frame scaled to the strip height
            int itemWidth = (int) ((float) height / original_height * original_width);
            // Example: a 720x100 strip from a 1920x1080 video gives itemWidth 177, count 4 and
            // margin (720-708)/2 = 6, which centres the frames.
            int count = width / itemWidth;
            int margin = (width - (itemWidth * count)) / 2;
            Bitmap bitmap = null;
            try {
                // RGB_565 holds no alpha and uses two bytes per pixel. If allocation fails, null
                // is delivered instead of crashing.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError err) {
                LogUtil.error("VideoBitmapLoader", err);
                deliverBitmap(getPriority(), entity, null);
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            Rect src = new Rect();
            Rect dst = new Rect();
            for (int i = 0; i < count; i++) {
                // Frames are taken at the end of each equal slice. For count 4 and duration 10000,
                // the times are 2500, 5000, 7500 and 10000.
                int time = (int) ((i + 1) / (float) count * duration);
                Bitmap b = cutter.getScaledFrame(entity, time, itemWidth, height);
                if (b != null) {
                    src.set(0, 0, b.getWidth(), b.getHeight());
                    dst.set(0, 0, itemWidth, height);
                    dst.offsetTo(margin + i * itemWidth, 0);
                    canvas.drawBitmap(b, src, dst, paint);
                    // Each frame is recycled once drawn, since only the composed strip is
                    // delivered.
                    b.recycle();
                }
            }
            deliverBitmap(getPriority(), entity, bitmap);
        }
    }

    private class CutterReleaseTask extends PriorityExecutor.PriorityRunnable {
        public CutterReleaseTask(int priority) {
            super(priority);
        }

        @Override
        protected void onExecute() {
            cutter.release();
        }
    }

    private class FrameTask extends PriorityExecutor.PriorityRunnable {
        private final ImageEntity entity;
        private final int position;

        public FrameTask(int priority, ImageEntity entity, int tag) {
            super(priority);
            this.entity = entity;
            this.position = tag;
        }

        @Override
        protected void onExecute() {
            if (released)
                return;
            // The tag is passed to the cutter as the frame position, and a null result is
            // delivered as it is.
            Bitmap bitmap = cutter.getFrame(entity, position);
            deliverBitmap(getPriority(), entity, bitmap);
        }
    }

    public interface BitmapLoadCallback {
        void onVideoBitmapLoaded(int position, ImageEntity entity, Bitmap bitmap);
    }
}
