package app.download;

import com.mirezo.library.CancelCheck;

import okhttp3.Call;

/**
 * Cancels both the flag and any attached network call.
 */
final class CancelSignal extends CancelCheck {

    private volatile Call call;

    @Override
    public synchronized void cancel() {
        super.cancel();
        // Copied to a local so a concurrent setCall cannot make the null check and the call
        // see different values.
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    void setCall(Call call) {
        this.call = call;
    }
}
