/*
 * Maps a url to a file named by its String hashCode inside the directory given at construction, so
 * equal urls share one path.
 */
package com.prisario.photoeditor.model.download;

import download.UrlResolver;

// Saves each url under the given directory, named by the url's hash code.
public class DirHashKeyGenerator implements UrlResolver {

    private final String dirPath;

    public DirHashKeyGenerator(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public String resolveUrl(String url) {
        return dirPath.concat("/" + url.hashCode());
    }
}
