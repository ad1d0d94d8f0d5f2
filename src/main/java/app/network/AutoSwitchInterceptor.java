package app.network;

import android.util.Log;

import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.util.List;

import la.d0_2;
import la.f0_2;
import la.y_2;

/**
 * Sends the request to the first route and retries on the second only when two routes are offered.
 */
public class AutoSwitchInterceptor implements y_2 {
    private final ServerRouter router;

    public AutoSwitchInterceptor(ServerRouter serverRouter) {
        this.router = serverRouter;
    }

    @Override
    public f0_2 a(y_2.a_2 chain) {
        List selectRoutes = this.router.selectRoutes(chain);
        if (Logger.debug) {
            for (int i = 0; i < selectRoutes.size(); i++) {
                Log.i("OkHttpHelper", "autoSwitchServerList " + i + ":" + selectRoutes.get(i));
            }
        }
        if (selectRoutes.size() != 2) {
            // With one route, the request goes through once with no fallback and exceptions
            // propagate.
            return chain.c((d0_2) selectRoutes.get(0));
        }
        try {
            f0_2 response = chain.c((d0_2) selectRoutes.get(0));
            if (HttpStatus.isSuccessStatus(response.g())) {
                // Any non-2xx response is closed before retrying so its connection is released.
                return response;
            }
            IOUtil.closeQuietly(response);
        } catch (Exception e) {
            Logger.error("OkHttpHelper", e);
        }
        // The second route's result or exception is returned as is, with no further fallback.
        return chain.c((d0_2) selectRoutes.get(1));
    }
}
