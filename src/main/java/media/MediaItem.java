package media;

import android.net.Uri;

/**
 * A media file that a file task copies, moves or hides: its path, the path it goes to, the path it
 * may also stand under, and a content uri chosen by mode.
 */
public interface MediaItem {
    String getPath();

    String getNewPath();

    String getAltPath();

    Uri getUri(int mode);
}
