/*
 * Wraps MediaStore.createDeleteRequest, which returns a PendingIntent for the system delete
 * confirmation; the caller starts its sender to get the answer.
 */
package com.prisario.file.dialog;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.provider.MediaStore;

import java.util.Collection;

public abstract class DeleteRequestHelper {

    public static PendingIntent createDeleteRequest(ContentResolver resolver,
                                             Collection uris) {
        return MediaStore.createDeleteRequest(resolver, uris);
    }
}
