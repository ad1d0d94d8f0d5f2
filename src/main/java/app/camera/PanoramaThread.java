/*
 * Holds one lazily created background HandlerThread for panorama rendering and shares its Looper.
 * The thread starts on first creation, and getInstance(false) never creates it, so it returns null
 * until a getInstance(true) call has.
 */
package app.camera;

import android.os.HandlerThread;
import android.os.Looper;

public class PanoramaThread {
    private static volatile PanoramaThread instance;
    private static HandlerThread handlerThread;

    private PanoramaThread() {
        handlerThread = new HandlerThread("PanoramaRealtimeRenderer");
        handlerThread.start();
    }

    public static PanoramaThread getInstance(boolean init) {
        if (instance == null && init) {
            synchronized (PanoramaThread.class) {
                if (instance == null) {
                    instance = new PanoramaThread();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return handlerThread.getLooper();
    }
}
