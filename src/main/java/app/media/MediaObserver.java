/*
 * Turns MediaStore change events into a delayed, coalesced call to PhotoLoader.notifyListeners,
 * run on the main thread through a main-looper Handler.
 */
package app.media;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;


public class MediaObserver extends ContentObserver {
    private long lastChangeTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PhotoLoader.getInstance().notifyListeners();
            MediaObserver.this.lastChangeTime = System.currentTimeMillis();
        }
    };

    public MediaObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Dropping the pending message collapses a burst of changes into one dispatch. With
        // lastChangeTime still 0 the first delay is 100 ms; 1000 ms after a dispatch it is 2000
        // ms.
        handler.removeMessages(1);
        // Debounce: dispatch no sooner than 3 s after the last dispatch, but after at least 100 ms
        long currentTime = Math.max(100L, 3000L - (System.currentTimeMillis() - this.lastChangeTime));
        handler.sendEmptyMessageDelayed(1, currentTime);
    }
}
