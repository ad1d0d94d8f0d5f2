package listener;

/**
 * Told of the new size of a view whenever it changes.
 */
public interface ViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
