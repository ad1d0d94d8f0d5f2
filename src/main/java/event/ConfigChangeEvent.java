package event;

import android.content.res.Configuration;

/**
 * Posted by a gallery screen when its configuration changes, before the screen itself reacts.
 */
public class ConfigChangeEvent {
    private final Configuration configuration;

    private ConfigChangeEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigChangeEvent create(Configuration configuration) {
        return new ConfigChangeEvent(configuration);
    }
}
