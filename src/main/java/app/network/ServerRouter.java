/*
 * Maps a request onto two mirror hosts for AutoSwitchInterceptor. A host containing either mirror
 * name is rewritten to the other by substring replacement, which keeps the path, query and
 * headers. Any other host yields the single unchanged request. The preferred mirror goes first, as
 * decided once by RegionChecker when the router is built. With autoSwitchEnabled set, only the
 * preferred route is returned and a throttled toast names the requested file.
 */
package app.network;

import android.os.SystemClock;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public class ServerRouter {
    private boolean autoSwitchEnabled;
    private long lastToastTime;
    private final boolean preferHuaweiCloud = RegionChecker.isOutsideServedRegion(AppContextHolder.getInstance().getContext());

    private void showRouteToast(String message) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes cannot break the 300 ms throttle,
        // and toasts that arrive inside that window are dropped.
        if (elapsedRealtime - this.lastToastTime > 300) {
            this.lastToastTime = elapsedRealtime;
            ToastUtils.showShortToast(AppContextHolder.getInstance().getContext(), message);
        }
    }

    // Returns the request for each of the two mirror hosts, preferred one first.
    public List selectRoutes(Interceptor.Chain chain) {
        Request betaRequest;
        Request alphaRequest = chain.request();
        HttpUrl url = alphaRequest.url();
        String host = url.host();
        if (host.contains("alpha-cloud.example")) {
            betaRequest = alphaRequest.newBuilder().url(url.newBuilder().host(host.replace("alpha-cloud.example", "beta-cloud.example")).build()).build();
        } else if (host.contains("beta-cloud.example")) {
            Request switchedRequest = alphaRequest.newBuilder().url(url.newBuilder().host(host.replace("beta-cloud.example", "alpha-cloud.example")).build()).build();
            // Swapping ensures alphaRequest always targets the alpha host and betaRequest the beta
            // host, whichever one the call used.
            betaRequest = alphaRequest;
            alphaRequest = switchedRequest;
        } else {
            return CollectionUtil.singletonList(alphaRequest);
        }
        ArrayList routes = new ArrayList(2);
        if (this.preferHuaweiCloud) {
            routes.add(betaRequest);
            if (this.autoSwitchEnabled) {
                showRouteToast("优先使用华为云:" + FileUtil.getFileName(betaRequest.url().encodedPath(), true));
            } else {
                routes.add(alphaRequest);
            }
        } else {
            routes.add(alphaRequest);
            if (this.autoSwitchEnabled) {
                showRouteToast("优先使用阿里云:" + FileUtil.getFileName(alphaRequest.url().encodedPath(), true));
            } else {
                routes.add(betaRequest);
            }
        }
        return routes;
    }
}
