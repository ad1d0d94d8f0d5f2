package app.network;

import android.util.Log;

import com.mirezo.library.Logger;

import la.f0_2;
import la.y_2;

/**
 * Logs each request URL in debug builds and passes the request on unchanged.
 */
class LoggingInterceptor implements y_2 {
    @Override
    public f0_2 a(y_2.a_2 chain) {
        if (Logger.debug) {
            Log.i("OkHttpHelper", "network intercept: " + chain.e().h());
        }
        return chain.c(chain.e());
    }
}
