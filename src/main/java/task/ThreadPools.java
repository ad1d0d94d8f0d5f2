/*
 * Holds lazily created shared executors for I/O, network, network images, quick single-thread work
 * and a deduplicating single-thread queue. Each getter uses double-checked locking on a volatile
 * field, with ThreadPools.class as the common lock, so each executor is built once on first use.
 * The three multi-thread pools share a size chosen from the device's memory class and processor
 * count.
 */
package task;

import android.os.Looper;

import app.animation.MathUtils;
import com.mirezo.library.MemoryHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {

    private static volatile ThreadPoolExecutor ioExecutor;
    private static volatile ThreadPoolExecutor netExecutor;
    private static volatile ThreadPoolExecutor netImageExecutor;
    private static volatile ThreadPoolExecutor quickExecutor;
    private static volatile ThreadPoolExecutor singleExecutor;

    private static int getPoolSize() {
        int poolSize;
        if (MemoryHelper.isSmallMemory()) {
            poolSize = 2;
        } else if (MemoryHelper.isMediumMemory()) {
            poolSize = 3;
        } else {
            // Reached only when neither memory check matches; the size then follows the processor
            // count plus one, with bounds 3 and 6.
            poolSize = MathUtils.clamp(Runtime.getRuntime().availableProcessors() + 1, 3, 6);
        }
        return poolSize;
    }

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    int poolSize = getPoolSize();
                    // Core and maximum sizes are equal and the queue is unbounded, so the pool
                    // never grows past poolSize and extra tasks wait in the queue; the one-minute
                    // keep-alive does not touch core threads unless allowCoreThreadTimeOut is set.
                    ioExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static boolean isMainThread() {
        // Compares against the main Looper's thread, so it works on threads that have no Looper of
        // their own.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netExecutor == null) {
                    int poolSize = getPoolSize();
                    netExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netImageExecutor == null) {
                    int poolSize = getPoolSize();
                    netImageExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }

    public static Executor getQuickExecutor() {
        if (quickExecutor == null) {
            synchronized (ThreadPools.class) {
                if (quickExecutor== null) {
                    // A single thread reading a FIFO queue, so quick tasks run strictly one after
                    // another.
                    quickExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-quick"));
                }
            }
        }
        return quickExecutor ;
    }

    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleExecutor == null) {
                    // DedupBlockingQueue makes resubmitting a Runnable equal to one still waiting
                    // move it to the back instead of queueing it twice. A task that is already
                    // running is no longer in the queue, so resubmitting it schedules another run.
                    singleExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                            new DedupBlockingQueue<Runnable>(), new NamedThreadFactory("l-single"));
                }
            }
        }
        return singleExecutor;
    }
}
