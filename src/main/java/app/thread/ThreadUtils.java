/*
 * Offers a static check of whether the caller runs on Android's main thread.
 */
package app.thread;

import android.os.Looper;

public abstract class ThreadUtils {

    /**
     * 判断当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
