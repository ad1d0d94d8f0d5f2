package app.download;

import com.mirezo.library.CancelCheck;

import network.Cancellable;

/**
 * Cancels both the flag and any attached network call.
 */
final class CancelSignal extends CancelCheck {

    private volatile Cancellable cancelable;

    @Override
    public synchronized void cancel() {
        super.cancel();
        // Copied to a local so a concurrent setCancelable cannot make the null check and the call
        // see different values.
        Cancellable cancelable = this.cancelable;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    void setCancelable(Cancellable cancelable) {
        this.cancelable = cancelable;
    }
}
