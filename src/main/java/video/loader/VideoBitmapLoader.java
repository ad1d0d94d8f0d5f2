/*
 * Loads single video frames and horizontal frame strips on a PriorityExecutor worker and hands
 * each result, or null when it cannot be made, to one listener on the main thread. loadFrame
 * queues a single frame at a priority the caller chooses. loadBitmap waits until the view has a
 * width, then queues a strip sized to the view at priority 9. release sets a flag that stops new
 * work and callbacks, and queues a ReleaseTask that frees the VideoFrameParser after the tasks
 * still queued ahead of it.
 */
package video.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoFrameParser;
import com.mirezo.library.Logger;

import photo.hd.video.beauty.camera.R;

public class VideoBitmapLoader {

    private OnVideoBitmapLoadedListener listener;
    /**
     * Once true it stays true: tasks check it before extracting, and notifyLoaded checks it before
     * calling the listener.
     */
    private boolean released;

    private final PriorityExecutor executor;

    private final Handler mainHandler;

    private final VideoFrameParser frameExtractor;

    private class ReleaseTask extends PriorityExecutor.PriorityRunnable {
        public ReleaseTask(int priority) {
            super(priority);
        }

        @Override
        protected void onExecute() {
            // Runs on the executor thread, so the parser is released only after earlier queued
            // tasks that survived the priority-1 cancellation.
            VideoBitmapLoader.this.frameExtractor.release();
        }
    }

    private class FrameStripTask extends PriorityExecutor.PriorityRunnable {
        private final ImageEntity image;
        private final int height;
        private final int width;

        public FrameStripTask(ImageEntity image, int width, int height) {
            // Fixed priority 9, so a new strip request cancels queued and running tasks of
            // priority 9 or lower, including an earlier strip.
            super(9);
            this.image = image;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onExecute() {
            if (released) {
                return;
            }
            // The metadata array is read by index as width, height, duration and rotation in
            // degrees.
            int[] metadata = frameExtractor.getVideoMetadata(image);
            int videoWidth = metadata[0];
            int videoHeight = metadata[1];
            int duration = metadata[2];
            // Rotated by 90 or 270 degrees: swap width and height
            if (metadata[3] / 90 % 2 != 0) {
                int temp = videoHeight;
                videoHeight = videoWidth;
                videoWidth = temp;
            }
            // A zero in any dimension or in the duration skips drawing and reports null.
            if (videoWidth != 0 && videoHeight != 0 && width != 0 && height != 0 && duration != 0) {
                // Each frame keeps the video's aspect ratio at the view's height. For example, a
                // 1920x1080 video in a 600x100 view gives frameWidth 177 and three frames, and the
                // leftover 69 pixels give offsetLeft 34.
                int frameWidth = (int) ((float) height / videoHeight * videoWidth);
                int frameCount = width / frameWidth;
                int offsetLeft = (width - frameWidth * frameCount) / 2;
                Bitmap bitmap;
                try {
                    // An out-of-memory failure here is logged and reported to the listener as
                    // null.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError iex) {
                    Logger.error("VideoBitmapLoader", iex);
                    VideoBitmapLoader.this.notifyLoaded(getPriority(), image, null);
                    return;
                }
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect src = new Rect();
                Rect dst = new Rect();
                for (int i = 0; i < frameCount; i++) {
                    // Frame i is taken at (i+1)/frameCount of the duration, so the last frame is
                    // at the very end and none is at time 0; a duration of 9000 with three frames
                    // gives 3000, 6000 and 9000.
                    Bitmap stripBitmap = frameExtractor.getScaledFrame(image, (int) ((float) (i + 1) / frameCount * duration), frameWidth, height);
                    // A missing frame leaves its slot blank instead of failing the whole strip.
                    if (stripBitmap != null) {
                        src.set(0, 0, stripBitmap.getWidth(), stripBitmap.getHeight());
                        dst.set(0, 0, frameWidth, height);
                        dst.offsetTo(i * frameWidth + offsetLeft, 0);
                        canvas.drawBitmap(stripBitmap, src, dst, paint);
                        // Each frame is recycled right after drawing, since only the combined
                        // strip is delivered.
                        stripBitmap.recycle();
                    }
                }
                VideoBitmapLoader.this.notifyLoaded(getPriority(), image, bitmap);
                return;
            }
            VideoBitmapLoader.this.notifyLoaded(getPriority(), image, null);
        }
    }

    private class FrameLoadTask extends PriorityExecutor.PriorityRunnable {
        private final ImageEntity image;
        private final int size;

        public FrameLoadTask(int priority, ImageEntity image, int size) {
            super(priority);
            this.image = image;
            this.size = size;
        }

        @Override
        protected void onExecute() {
            if (released) {
                return;
            }
            // getFrame's result, which may be null, goes to the listener unchanged.
            VideoBitmapLoader.this.notifyLoaded(getPriority(), image, frameExtractor.getFrame(image, size));
        }
    }

    public interface OnVideoBitmapLoadedListener {
        void onVideoBitmapLoaded(int priority, ImageEntity imageEntity, Bitmap bitmap);
    }

    public VideoBitmapLoader() {
        executor = new PriorityExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        frameExtractor = new VideoFrameParser();
    }

    public void setListener(OnVideoBitmapLoadedListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Set before queueing, so tasks that have not started yet return early and no further
        // callbacks reach the listener.
        released = true;
        executor.execute(new ReleaseTask(1));
    }

    public void loadFrame(int priority, ImageEntity image, int size) {
        if (released) {
            return;
        }
        executor.execute(new FrameLoadTask(priority, image, size));
    }

    public void loadBitmap(final View view, final ImageEntity image) {
        // A zero width means the view is not laid out yet, so one retry is posted. The "ready" tag
        // stops later calls from posting more, and a retry that still sees zero width queues
        // nothing.
        if (view.getWidth() == 0) {
            if (!"ready".equals(view.getTag(R.id.selected_view))) {
                view.post(new Runnable() {
                    public void run() {
                        view.setTag(R.id.selected_view, "ready");
                        VideoBitmapLoader.this.loadBitmap(view, image);
                    }
                });
            }
        } else if (!released) {
            executor.execute(new FrameStripTask(image, view.getWidth(), view.getHeight()));
        }
    }

    private void notifyLoaded(final int priority, final ImageEntity image, final Bitmap bitmap) {
        // Called from worker threads: off the main thread it reposts itself through mainHandler,
        // so the released check and the listener call run only on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.released && listener != null) {
                listener.onVideoBitmapLoaded(priority, image, bitmap);
                return;
            }
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                VideoBitmapLoader.this.notifyLoaded(priority, image, bitmap);
            }
        });
    }
}
