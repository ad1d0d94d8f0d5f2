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
     * Lists and previews may carry absolute urls on the release hosts; UrlReplacer rewrites them to
     * the hosts in use, which differ only when DownloadUrls.SERVER_PROPERTY is set.
     */
    public static final String SOURCE_PRIMARY = DownloadUrls.EDITLIBRES_HOST;
    public static final String TARGET_PRIMARY = DownloadUrls.editlibresBaseUrl;
    public static final String SOURCE_SECONDARY = DownloadUrls.PHOTOEDITLIB_HOST;
    public static final String TARGET_SECONDARY = DownloadUrls.photoeditlibBaseUrl;

    /**
     * The remote folder of the editor library (server images, pen styles, configs), ending in a
     * slash.
     */
    public static String remoteRoot = getBaseUrl(false).concat("photoeditorprolib/");

    /**
     * The local download root, without a trailing slash; empty until setRootPath runs.
     */
    public static String saveRoot = "";

    /**
     * Where downloaded fonts are saved and unzipped, ending in a slash.
     */
    public static String FONT_DIR = "Font/";

    /**
     * Local folders under the download root, each ending in a slash: server images, pen styles,
     * background groups and sticker groups (where the shop saves a bought group,
     * ShopDetailsActivity).
     */
    public static String imageRoot = "Image/";
    public static String styleRoot = "Style/";
    public static String downloadPath = "Background/";
    public static String unzipPath = "Sticker/";

    public static void setRootPath(String rootPath) {
        saveRoot = rootPath;
        FONT_DIR = rootPath + "/Font/";
        imageRoot = rootPath + "/Image/";
        styleRoot = rootPath + "/Style/";
        downloadPath = rootPath + "/Background/";
        unzipPath = rootPath + "/Sticker/";
    }

    /**
     * The host of downloadable configs and resources, ending in a slash. Test builds read the same
     * host; the flag only keeps their local copies apart (see EditorConfigPaths), and a run points
     * both at a server of its own through DownloadUrls.SERVER_PROPERTY.
     */
    public static String getBaseUrl(boolean test) {
        return baseUrl;
    }
}
