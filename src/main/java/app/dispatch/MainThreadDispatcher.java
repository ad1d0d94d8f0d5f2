package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Delivers events through the inherited post so that handlers always run on the main thread,
 * whichever thread posted the event.
 */
public class MainThreadDispatcher extends EventBus {

    private static volatile MainThreadDispatcher instance;
    private Handler mainHandler;

    private MainThreadDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked lazy creation; the field is volatile, so the outer null check only sees a
     * fully built instance.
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
    public void post(Object object) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes back through the singleton; on the main looper this reaches super.post,
                    // so the post happens only once.
                    MainThreadDispatcher.getInstance().post(object);
                }
            });
        } else {
            super.post(object);
        }
    }

    // A subscriber without handlers is accepted and receives nothing.
    @Override
    public void register(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                super.register(subscriber);
                return;
            }
        }
    }

    public void dispatch(Object object) {
        post(object);
    }
}
