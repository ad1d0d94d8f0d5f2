/*
 * Maps a download URL to its local copy: the app files path joined directly with the folder name,
 * then "/" and the file name that FileUtil takes from the URL.
 */
package app.watermark;

import com.mirezo.library.FileUtil;

import download.UrlResolver;

public class FolderWatermarkSource implements UrlResolver {
    private final String folder;

    public FolderWatermarkSource(String folder) {
        this.folder = folder;
    }

    @Override
    public String resolveUrl(String url) {
        return FileUtil.getAppFilesPath() + folder + "/" + FileUtil.getFileNameFromPath(url, true);
    }
}
