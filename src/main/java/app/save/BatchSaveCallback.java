package app.save;

import java.util.ArrayList;

/**
 * Told once, on the saving thread, how saving a set of images ended: success when every image was
 * written, with the paths of those that were.
 */
public interface BatchSaveCallback {
    void onBatchSaved(boolean success, ArrayList<String> savedPaths);
}
