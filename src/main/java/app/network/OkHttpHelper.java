package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import app.util.LazyValue;
import app.util.ValueFactory;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.mirezo.library.ReflectUtil;

import java.util.concurrent.TimeUnit;

import la.a0_2;
import la.d0_2;
import la.f0_2;

/**
 * Process-wide singleton holding two lazily built HTTP clients that share one ServerRouter.
 */
public class OkHttpHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OkHttpHelper instance;
    private final LazyValue autoSwitchClient;
    private final LazyValue defaultClient;
    private final ServerRouter serverRouter = new ServerRouter();

    /**
     * Builds the main client from manifest meta-data; the server switching interceptor is added
     * only when the flag there is true.
     */
    private class AutoSwitchClientFactory implements ValueFactory {
        @Override
        public a0_2 get() {
            boolean autoSwitchServer = false;
            try {
                Context context = AppContextHolder.getInstance().getContext();
                // Flag 128 asks the package manager to include meta-data; without it the bundle
                // read below comes back empty.
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).applicationInfo;
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    autoSwitchServer = bundle.getBoolean("prisario_okhttp_auto_switch_server", false);
                    String string = bundle.getString("prisario_okhttp_client_factory", null);
                    if (Logger.debug) {
                        Log.i("OkHttpHelper", "OkHttpHelper autoSwitchServer:" + autoSwitchServer + " clientFactoryClass:" + string);
                    }
                    android.support.v4.media.a_2.a(ReflectUtil.newInstance(string));
                }
            } catch (Exception e) {
                Logger.error("OkHttpHelper", e);
            }
            a0_2.b_2 clientBuilder = new a0_2.b_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Connect timeout 15 s, the other two timeouts 30 s each, with request logging always
            // attached.
            a0_2.b_2 builder = clientBuilder.d(15L, timeUnit).g(30L, timeUnit).h(30L, timeUnit).b(new LoggingInterceptor());
            if (autoSwitchServer) {
                builder.a(new AutoSwitchInterceptor(OkHttpHelper.this.serverRouter));
            }
            return builder.c();
        }
    }

    /**
     * Builds a client with shorter timeouts (8 s, then 10 s and 10 s) that reuses two components
     * taken from the auto-switch client.
     */
    private class DefaultClientFactory implements ValueFactory {
        @Override
        public a0_2 get() {
            // Forces the auto-switch client to be built first, so both clients share whatever
            // those two components hold.
            a0_2 client = OkHttpHelper.this.getClient();
            a0_2.b_2 builder = new a0_2.b_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            return builder.d(8L, timeUnit).g(10L, timeUnit).h(10L, timeUnit).f(client.i()).e(client.f()).b(new LoggingInterceptor()).c();
        }
    }

    private OkHttpHelper() {
        this.autoSwitchClient = new LazyValue(new AutoSwitchClientFactory());
        this.defaultClient = new LazyValue(new DefaultClientFactory());
    }

    /**
     * Double-checked locking: the lock is taken only on first use.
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

    public a0_2 getClient() {
        return (a0_2) this.autoSwitchClient.get();
    }

    /**
     * Runs a blocking request on the calling thread, so it must not be called on the main thread.
     */
    public f0_2 executeUrl(String url) {
        d0_2 request = new d0_2.a_2().c().h(url).b();
        return getClient().a(request).execute();
    }
}
