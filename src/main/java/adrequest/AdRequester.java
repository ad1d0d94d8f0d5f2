/*
 * Declares one request call that hands a context and request object, and reports back through a
 * callback with a loaded amount, an error code, or an error code with a message.
 */
package adrequest;

import android.content.Context;

import com.bykv.vk.openvk.fm.fm.fm.lb.b_2;

public interface AdRequester {
    interface AdRequestCallback {
        void onLoaded(b_2 request, int amount);

        void onError(b_2 request, int errorCode);

        void onErrorMessage(b_2 request, int errorCode, String message);

    }

    void request(Context context, b_2 request, AdRequestCallback callback);
}
