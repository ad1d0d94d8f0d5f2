/*
 * Builds the fixed locations the gallery uses: the album root under the public Pictures directory,
 * hidden-file folders on external storage, and a constant relative album path.
 */
package com.prisario.camerapro.gallery.util;

import android.content.Context;
import android.os.Environment;

public class AlbumPaths {
    /**
     * Set once when the class loads, from the public Pictures directory.
     */
    private static final String albumRoot;


    public static String getAlbumPath() {
        // The trailing slash lets callers append an album name directly, as newAlbumName does.
        return albumRoot + "/Album/";
    }

    public static String getHiddenDirForPackage(Context context){
        return Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile/" +  context.getPackageName();
    }

    public static String getHiddenDir(){
        return Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile/";
    }

    public static String getRelativeAlbumPath() {
        return "/Pictures/Camera/Album";
    }

    static {
        albumRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
    }
}
