package manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.watermark2.WatermarkXmlLoader;
import config.ConfigListener;
import config.ConfigRequest;

/**
 * Loads the camera's watermark list for a screen: what the device holds first, then the
 * server's list. Each result reaches the screen's listener on the main thread until the screen
 * unregisters.
 */
public abstract class ConfigManager {
    private static final Map<Activity, ConfigListener> LISTENERS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void registerListener(final Activity activity, ConfigListener listener) {
        LISTENERS.put(activity, listener);
        config.ConfigManager.getInstance().load(new ConfigRequest.Builder()
                .setName("watermark")
                .setLoader(new WatermarkXmlLoader())
                .setListener(result -> MAIN.post(() -> {
                    ConfigListener current = LISTENERS.get(activity);
                    if (current != null) {
                        current.onConfigLoaded(result);
                    }
                }))
                .build());
    }

    public static void unregisterListener(Activity activity) {
        LISTENERS.remove(activity);
    }
}
