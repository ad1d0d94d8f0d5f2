/*
 * Sends a request to a preferred host and retries it once on a second host. ServerRouter turns the
 * incoming request into a list of routes. A single route is sent as is. With two routes, the first
 * is tried, and a non-2xx response or an exception falls through to the second.
 */
package app.network;

import android.util.Log;

import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AutoSwitchInterceptor implements Interceptor {
    private final ServerRouter router;

    public AutoSwitchInterceptor(ServerRouter serverRouter) {
        this.router = serverRouter;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        List selectRoutes = this.router.selectRoutes(chain);
        if (Logger.debug) {
            for (int i = 0; i < selectRoutes.size(); i++) {
                Log.i("OkHttpHelper", "autoSwitchServerList " + i + ":" + selectRoutes.get(i));
            }
        }
        if (selectRoutes.size() != 2) {
            return chain.proceed((Request) selectRoutes.get(0));
        }
        try {
            Response response = chain.proceed((Request) selectRoutes.get(0));
            if (HttpStatus.isSuccessStatus(response.code())) {
                return response;
            }
            // The failed response is closed before the retry, so its connection is released.
            IOUtil.closeQuietly(response);
        } catch (Exception e) {
            Logger.error("OkHttpHelper", e);
        }
        return chain.proceed((Request) selectRoutes.get(1));
    }
}
