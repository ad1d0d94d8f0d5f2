package base;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.mirezo.library.AppContextHolder;

/**
 * Makes the application known to the library before onCreate: content providers are created
 * between attachBaseContext and Application.onCreate, and they reach the app through
 * AppContextHolder.
 */
public final class BaseInitializer {

    private BaseInitializer() {
    }

    public static void init(final Application application) {
        // While attachBaseContext runs, getApplicationContext() is not set yet, so the holder is
        // handed a context that answers with the application itself.
        AppContextHolder.getInstance().initializeWithCallback(new ContextWrapper(application) {
            @Override
            public Context getApplicationContext() {
                return application;
            }
        }, null);
    }
}
