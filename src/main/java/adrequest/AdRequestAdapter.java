/*
 * Adapter for the request callback with an empty onLoaded, so subclasses supply only the error
 * callbacks.
 */
package adrequest;

import com.bykv.vk.openvk.fm.fm.fm.lb.b_2;

public abstract class AdRequestAdapter implements AdRequester.AdRequestCallback {
    @Override
    public void onLoaded(b_2 request, int amount) {
    }
}
