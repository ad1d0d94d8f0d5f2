/*
 * Saves each url in the shared download directory, in a file named by its hashCode.
 */
package com.prisario.photoeditor.model.download;

import core.app.download.KeyGenerator;

public class HashKeyGenerator implements KeyGenerator {

    @Override
    public String getSavePath(String url) {
        return DownloadHelper.downloadDirName.concat("/" + url.hashCode());
    }
}
