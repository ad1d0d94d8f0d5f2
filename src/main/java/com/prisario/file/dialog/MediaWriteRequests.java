/*
 * Wraps MediaStore.createWriteRequest, which returns a PendingIntent that, once launched, asks the
 * user to allow writes to the given media URIs.
 */
package com.prisario.file.dialog;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collection;

public abstract class MediaWriteRequests {

    public static PendingIntent createWriteRequest(ContentResolver contentResolver , Collection<Uri> uris) {
        return MediaStore.createWriteRequest(contentResolver, uris);
    }
}
