/*
 * Saves each url in the shared download directory, in a file named by its hashCode.
 */
package com.prisario.photoeditor.model.download;

import download.UrlResolver;

public class HashKeyGenerator implements UrlResolver {

    @Override
    public String resolveUrl(String url) {
        return DownloadHelper.downloadDirName.concat("/" + url.hashCode());
    }
}
