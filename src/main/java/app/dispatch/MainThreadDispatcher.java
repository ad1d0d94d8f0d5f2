package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import f9.b_2;

/**
 * Delivers events through the inherited j so that handlers always run on the main thread,
 * whichever thread posted the event.
 */
public class MainThreadDispatcher extends b_2 {

    private static MainThreadDispatcher instance;
    private Handler mainHandler;

    private MainThreadDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked lazy creation; the field is not volatile, so the outer null check relies on
     * the lock for visibility.
     */
    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    // Events posted from a background thread are re-posted on the main thread.
    @Override
    public void j(Object object) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes back through the singleton; on the main looper this reaches super.j, so
                    // the post happens only once.
                    MainThreadDispatcher.getInstance().j(object);
                }
            });
        } else {
            super.j(object);
        }
    }
}
