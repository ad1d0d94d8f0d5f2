package config;

/**
 * Hears each result of a config load; it may be called more than once per load, first with what
 * the device holds and then with what the server sent.
 */
public interface ConfigListener {

    void onConfigLoaded(ConfigResult result);
}
