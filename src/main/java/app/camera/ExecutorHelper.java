/*
 * Gives camera code its background executors and a lookup of the cover path. executeSingle and
 * executeBurst hand work to the shared pools in ThreadPools, while getBurstExecutor and
 * getSingleExecutor lazily build their own one-thread pools. loadCoverPath and GalleryOpener share
 * galleryGroupId, a hash of the storage root that is computed on first use while the field is
 * still 0.
 */
package app.camera;

import app.media2.FilePathUtils;

import app.gallery.sync.DBManager;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import storage.SdcardStorage;

import task.DedupBlockingQueue;
import task.NamedThreadFactory;
import task.ThreadPools;

public abstract class ExecutorHelper {

    private static Executor burstExecutor;
    private static ThreadPoolExecutor singleThreadExecutor;
    public static int galleryGroupId;
    public static void executeSingle(Runnable r) {
        ThreadPools.getQuickExecutor().execute(r);
    }

    public static void executeBurst(Runnable r) {
        ThreadPools.getIoExecutor().execute(r);
    }

    public static void loadCoverPath(PathLoadListener pathLoadListener) {
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                if (galleryGroupId == 0) {
                    galleryGroupId = FilePathUtils.hashPath(SdcardStorage.getStorageRoot());
                }
                String latestPath = DBManager.getInstance().getLatestPath(galleryGroupId);
                if (pathLoadListener != null) {
                    // The listener runs on the IO executor thread, not the main thread, so the
                    // caller must post any UI work itself. Whatever getLatestPath returns, null
                    // included, is passed on unchanged.
                    pathLoadListener.onLoadEnd(latestPath);
                }
            }
        });
    }

    public interface PathLoadListener{
        void onLoadEnd(String coverPath);
    }
    public static Executor getBurstExecutor() {
        if (burstExecutor == null) {
            synchronized (ThreadPools.class) {
                if (burstExecutor == null) {
                    // With one core and one max thread, tasks run strictly one after another, and
                    // the unbounded queue never rejects a task. The lock on ThreadPools.class is
                    // shared with getSingleExecutor.
                    burstExecutor = new ThreadPoolExecutor(1, 1,
                            1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("burst"));
                }
            }
        }

        return burstExecutor;
    }

    public static Executor getSingleExecutor() {
        if (singleThreadExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleThreadExecutor == null) {
                    // Uses the same one-thread setup as the burst pool, but tasks wait in a
                    // DedupBlockingQueue and the thread is named camera-single.
                    singleThreadExecutor = new ThreadPoolExecutor(1, 1,
                            1, TimeUnit.MINUTES,
                            new DedupBlockingQueue<Runnable>(),
                            new NamedThreadFactory("camera-single"));
                }
            }
        }

        return singleThreadExecutor;
    }
}
