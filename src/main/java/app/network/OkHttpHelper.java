/*
 * Holds one process-wide OkHttp setup whose clients are built through LazyValue factories. The
 * main client reads two app manifest metadata keys to decide whether to add AutoSwitchInterceptor
 * over the shared ServerRouter, and it uses a 15 s connect timeout with 30 s read and write
 * timeouts. A second client with 8 s and 10 s timeouts shares the main client's dispatcher and
 * connection pool. executeUrl sends a blocking GET through the main client.
 */
package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.util.LazyValue;
import app.util.ValueFactory;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {
    /**
     * volatile makes the fully built instance visible to threads that pass the unsynchronized null
     * check in getInstance.
     */
    private static volatile OkHttpHelper instance;
    private final LazyValue autoSwitchClient;
    private final LazyValue defaultClient;
    private final ServerRouter serverRouter = new ServerRouter();

    private class AutoSwitchClientFactory implements ValueFactory {
        @Override
        public OkHttpClient get() {
            boolean autoSwitchServer = false;
            try {
                Context context = AppContextHolder.getInstance().getContext();
                // Without GET_META_DATA the bundle read below comes back empty.
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    autoSwitchServer = bundle.getBoolean("prisario_okhttp_auto_switch_server", false);
                    String clientFactoryClass = bundle.getString("prisario_okhttp_client_factory", null);
                    if (Logger.debug) {
                        Log.i("OkHttpHelper", "OkHttpHelper autoSwitchServer:" + autoSwitchServer + " clientFactoryClass:" + clientFactoryClass);
                    }
                    if (clientFactoryClass != null) {
                        Class.forName(clientFactoryClass).getDeclaredConstructor().newInstance();
                    }
                }
            } catch (Exception e) {
                Logger.error("OkHttpHelper", e);
            }
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // As a network interceptor, the logger sees each request that goes out on the network,
            // including redirects and retries.
            OkHttpClient.Builder builder = clientBuilder.connectTimeout(15L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit).addNetworkInterceptor(new LoggingInterceptor());
            if (autoSwitchServer) {
                // As an application interceptor, it runs once per call and may call proceed twice,
                // which the fallback in AutoSwitchInterceptor depends on.
                builder.addInterceptor(new AutoSwitchInterceptor(OkHttpHelper.this.serverRouter));
            }
            return builder.build();
        }
    }

    private class DefaultClientFactory implements ValueFactory {
        @Override
        public OkHttpClient get() {
            // Fetching the main client first means its dispatcher and connection pool exist to be
            // shared.
            OkHttpClient client = OkHttpHelper.this.getClient();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            return builder.connectTimeout(8L, timeUnit).readTimeout(10L, timeUnit).writeTimeout(10L, timeUnit).dispatcher(client.dispatcher()).connectionPool(client.connectionPool()).addNetworkInterceptor(new LoggingInterceptor()).build();
        }
    }

    private OkHttpHelper() {
        this.autoSwitchClient = new LazyValue(new AutoSwitchClientFactory());
        this.defaultClient = new LazyValue(new DefaultClientFactory());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return (OkHttpClient) this.autoSwitchClient.get();
    }

    /**
     * Runs synchronously on the calling thread, and the caller must close the returned Response. A
     * malformed url makes Request.Builder throw IllegalArgumentException.
     */
    public Response executeUrl(String url) throws IOException {
        Request request = new Request.Builder().get().url(url).build();
        return getClient().newCall(request).execute();
    }
}
