/*
 * Callback that PhotoLoader.notifyListeners invokes on each registered listener when photo data
 * may have changed.
 */
package app.media;

public interface DataChangeListener {
    void onDataChange();
}
