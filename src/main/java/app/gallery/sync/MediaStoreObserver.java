/*
 * Collapses bursts of media-store change notifications into one SourceSyncManager.startSync() call
 * on the main thread. Each notification replaces any pending sync message.
 */
package app.gallery.sync;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaStoreObserver extends ContentObserver {
    private volatile long lastChangeTime;
    private final Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            SourceSyncManager.getInstance().startSync();
            MediaStoreObserver.this.lastChangeTime = System.currentTimeMillis();
        }
    };

    public MediaStoreObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            delayHandler.removeMessages(1);
            // Waits out the rest of a 6000 ms window since the last sync, but never less than 100
            // ms; for example, 2000 ms after a sync the delay is 4000 ms.
            long delay = Math.max(100L, 6000 - (System.currentTimeMillis() - lastChangeTime));
            delayHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri, int flags) {
        if (flags != 5 && !selfChange) {
            delayHandler.removeMessages(1);
            long delay = Math.max(100L, 6000 - (System.currentTimeMillis() - lastChangeTime));
            delayHandler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
