/*
 * When debug logging is on, logs each network request's URL under the OkHttpHelper tag and passes
 * the request on unchanged.
 */
package app.network;

import android.util.Log;

import com.mirezo.library.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (Logger.debug) {
            Log.i("OkHttpHelper", "network intercept: " + chain.request().url());
        }
        return chain.proceed(chain.request());
    }
}
