package history;

import android.net.Uri;

import java.io.File;

/**
 * Records one change of the edited image: originalUri is the file shown before it (the value for
 * undo), editedUri the file written for it (the value for redo).
 */
public class ImageUriPair implements HistoryItem {
    private Uri originalUri;
    private Uri editedUri;

    public ImageUriPair(Uri originalUri, Uri editedUri) {
        this.originalUri = originalUri;
        this.editedUri = editedUri;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    public Uri getEditedUri() {
        return editedUri;
    }

    /**
     * An undone change that is dropped can no longer be redone, so its edited file is deleted.
     * Only plain files are removed; the original image is never touched.
     */
    @Override
    public void release() {
        if (editedUri != null && "file".equals(editedUri.getScheme()) && editedUri.getPath() != null) {
            File file = new File(editedUri.getPath());
            if (file.exists())
                file.delete();
        }
    }
}
