/*
 * Builds the locations of the photo editor's configuration files, each as a ShareTarget, by
 * prefixing every file name with a base folder. Configs with no test flag get a single path.
 * Configs with a test flag get six strings: the data file and its version file, each with its
 * path, a local URL and a download URL. Local URLs come from the inherited localUrlBase, and
 * download URLs come from downloadUrlBase, which this class overrides.
 */
package com.android.camera.helper;

import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUrls;

import app.config.EditorConfigPaths;
import app.filter.model.ShareTarget;

public class EditorResourcePaths extends EditorConfigPaths {

    /**
     * Folder prefix for every config path, joined with a slash; it should carry no trailing slash,
     * or paths would contain a double slash.
     */
    private final String basePath;

    public EditorResourcePaths(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public ShareTarget getCollageConfig() {
        // Single-path form: only the relative file location is passed, with no URLs.
        return new ShareTarget(basePath + "/collage.json");
    }

    @Override
    public ShareTarget getColorsConfig() {
        return new ShareTarget(basePath + "/colors.xml");
    }

    @Override
    public ShareTarget getLocalStickerConfig() {
        return new ShareTarget(basePath + "/local_sticker.json");
    }

    @Override
    public ShareTarget getFreestyleConfig() {
        return new ShareTarget(basePath + "/freestyle.json");
    }

    @Override
    public ShareTarget getMosaicConfig() {
        return new ShareTarget(basePath + "/mosaic.xml");
    }

    @Override
    public ShareTarget getFrameConfig(boolean test) {
        // Example with basePath "camerapro": file is "camerapro/frame_editor.json", and the
        // download URL is downloadUrlBase(test) followed by that same relative path.
        String file = basePath + "/frame_editor.json";
        // The same test flag goes to both bases, so the local and download URLs always point to
        // the same environment.
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        // Each downloadable config is paired with a version file built the same way, so the
        // ShareTarget can hold both sets of locations together.
        String file2 = basePath + "/frame_version_editor.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    @Override
    public ShareTarget getBackgroundConfig(boolean test) {
        String file = basePath + "/bg_editor.json";
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        String file2 = basePath + "/bg_version_editor.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    @Override
    public ShareTarget getTemplateConfig(boolean test) {
        String file = basePath + "/template_new_editor.json";
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        String file2 = basePath + "/template_new_version_editor.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    @Override
    public ShareTarget getCutoutBgConfig() {
        return new ShareTarget(basePath + "/cutout_bg.xml");
    }

    @Override
    public ShareTarget getMirrorConfig() {
        return new ShareTarget(basePath + "/mirror.xml");
    }

    @Override
    public ShareTarget getDecorateConfig(boolean test) {
        String file = basePath + "/decorate.json";
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        String file2 = basePath + "/decorate_version.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    @Override
    public ShareTarget getFontConfig(boolean test) {
        String file = basePath + "/font_editor.json";
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        String file2 = basePath + "/font_version_editor.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    @Override
    public ShareTarget getDrawConfig() {
        return new ShareTarget(basePath + "/draw.xml");
    }

    @Override
    public ShareTarget getFitBorderConfig() {
        return new ShareTarget(basePath + "/fit_border.xml");
    }

    @Override
    public ShareTarget getStickerConfig(boolean test) {
        String file = basePath + "/sticker_editor.json";
        String localFileUrl = localUrlBase(test) + file;
        String downloadFileUrl = downloadUrlBase(test) + file;
        String file2 = basePath + "/sticker_version_editor.json";
        String localFileUrl2 = localUrlBase(test) + file2;
        String downloadFileUrl2 = downloadUrlBase(test) + file2;
        return new ShareTarget(file, localFileUrl, downloadFileUrl, file2, localFileUrl2, downloadFileUrl2);
    }

    /**
     * Base for every download URL in this class; its result is joined directly to paths such as
     * "camerapro/font_editor.json", so it must end with a slash.
     */
    @Override
    protected String downloadUrlBase(boolean test) {
        // Test mode downloads from the internal test server; DownloadUrls.SERVER_PROPERTY, when
        // set, stands for both hosts, as it does for the groups' files.
        if (System.getProperty(DownloadUrls.SERVER_PROPERTY) != null) {
            // Only whether the property is present is checked, not its value. The host comes from
            // DownloadConfig with the same test flag, and "editlib/" keeps the same trailing
            // folder as the fixed bases below.
            return DownloadConfig.getBaseUrl(test) + "editlib/";
        } else if (test) {
            // Without the property, the test flag alone chooses between two fixed bases, and both
            // end in "editlib/".
            return "http://203.0.113.86:8092/file/camera2res/editlib/";
        } else {
            return "https://camera2res.example/editlib/";
        }
    }
}
