/*
 * Where the editor's downloads come from and go: the remote prefix of resource previews, covers and
 * group files, the prefix of downloadable fonts, and the local download root with its font folder.
 * StoragePaths sets the root once the storage location is chosen.
 */
package com.prisario.photoeditor.model.download;

public class DownloadConfig {

    public static String baseUrl = DownloadUrls.editlibresBaseUrl;

    public static final String FONT_DOWNLOAD_PREFIX = DownloadUrls.photoeditlibBaseUrl;

    /**
     * The local download root, without a trailing slash; empty until setRootPath runs.
     */
    public static String saveRoot = "";

    /**
     * Where downloaded fonts are saved and unzipped, ending in a slash.
     */
    public static String FONT_DIR = "Font/";

    public static void setRootPath(String rootPath) {
        saveRoot = rootPath;
        FONT_DIR = rootPath + "/Font/";
    }
}
