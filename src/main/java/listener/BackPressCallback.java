package listener;

/**
 * A panel shown over an editor's menu that is told when the user leaves it, so it can undo or
 * keep what it changed.
 */
public interface BackPressCallback {
    void onBackPressed();
}
