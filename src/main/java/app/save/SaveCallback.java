package app.save;

/**
 * Told once, on the saving thread, how saving one image ended; path is null when it failed.
 */
public interface SaveCallback {
    void onSaved(boolean success, String path);
}
