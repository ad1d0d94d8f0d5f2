/*
 * Holds two lazily created executors and helpers that run tasks in the background, plus a gallery
 * loader that queries the recent images of the camera's folder and stores them in ImageCache. Both executors
 * are created on first request under a lock on ThreadPool.class. The pool executor can be shut
 * down and is recreated on the next getPoolExecutor call.
 */
package com.prisario.camerapro.utils;

import com.prisario.camerapro.cache.ImageCache;
import com.prisario.gallery.entity.ImageEntity;
import task.NamedThreadFactory;
import com.lb.library.thread.ThreadPool;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.media2.FilePathUtils;
import storage.SdcardStorage;

public class ThreadUtils {
    private static volatile ThreadPoolExecutor poolExecutor;
    private static Executor ioExecutor;

    public static Executor getIoExecutor() {
        // Double-checked creation. The outer null check skips the lock once the executor exists,
        // and the inner check stops two racing threads from both creating one.
        if (ioExecutor == null) {
            synchronized (ThreadPool.class) {
                if (ioExecutor == null) {
                    // One thread and an unbounded queue, so tasks run one at a time in submission
                    // order. The one-minute keep-alive has no effect on the single core thread.
                    ioExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static Executor getPoolExecutor() {
        ThreadPoolExecutor executor = poolExecutor;
        if (executor == null) {
            synchronized (ThreadPool.class) {
                executor = poolExecutor;
                if (executor == null) {
                    // Three fixed threads and an unbounded queue, so extra tasks wait instead of
                    // being rejected.
                    executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                    poolExecutor = executor;
                }
            }
        }
        return executor;
    }

    public static void shutdownPoolExecutor() {
        synchronized (ThreadPool.class) {
            if (poolExecutor != null) {
                // shutdownNow interrupts running tasks and drops queued ones. Setting the field to
                // null lets a later getPoolExecutor build a fresh executor.
                poolExecutor.shutdownNow();
                poolExecutor = null;
            }
        }
    }

    public static void runOnIo(Runnable task) {
        // Hands the task to the library ThreadPool's IO executor.
        ThreadPool.getIoExecutor().execute(task);
    }

    public static void runOnPool(Runnable task) {
        ThreadPool.getPoolExecutor().execute(task);
    }

    public static void loadGalleryImages(final OnLoadEndListener listener) {
        runOnIo(new Runnable() {
            @Override
            public void run() {
                List<ImageEntity> images = DBManager.getInstance().getRecentImagesInBucket(FilePathUtils.hashPath(SdcardStorage.getStorageRoot()));
                ImageCache.getInstance().setImages(images);
                // The listener may be null. It is called inside the task after ImageCache holds
                // the new list, so it runs on the executor's thread.
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        });
    }

    public interface OnLoadEndListener {
        void onLoadEnd();
    }
}
