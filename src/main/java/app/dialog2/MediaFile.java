/*
 * Describes a media file by path, MIME type and mode-dependent Uri.
 */
package app.dialog2;

import android.net.Uri;

public interface MediaFile {

    String getPath();

    String getMimeType();

    Uri getUri(int mode);
}
