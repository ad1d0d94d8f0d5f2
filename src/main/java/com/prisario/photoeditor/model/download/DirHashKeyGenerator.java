/*
 * Maps a url to a file named by its String hashCode inside the directory given at construction, so
 * equal urls share one path.
 */
package com.prisario.photoeditor.model.download;

import core.app.download.KeyGenerator;

// Saves each url under the given directory, named by the url's hash code.
public class DirHashKeyGenerator implements KeyGenerator {

    private final String dirPath;

    public DirHashKeyGenerator(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public String getSavePath(String url) {
        return dirPath.concat("/" + url.hashCode());
    }
}
