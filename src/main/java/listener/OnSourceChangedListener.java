package listener;

/**
 * Told when the media sources change, e.g. a storage volume is mounted or removed.
 */
public interface OnSourceChangedListener {
    void onSourceChanged();
}
