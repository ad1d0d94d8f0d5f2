/*
 * Supplies the editor's ShareTarget descriptors. Getters without arguments wrap one fixed relative
 * config path. Each getter that takes a debug flag builds a six-part target: a relative config
 * path, its copy under the app files directory and its remote URL, then the same three for a
 * matching version file. Local and remote locations all come from localUrlBase and
 * downloadUrlBase. The debug flag therefore moves local files into a test/ subfolder and lets
 * DownloadConfig pick the remote base. Subclasses can override those two protected methods to
 * relocate every remote-backed config at once.
 */
package app.config;

import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.FileUtil;

import app.filter.model.ShareConfigProvider;
import app.filter.model.ShareTarget;

public class EditorConfigPaths implements ShareConfigProvider {

    @Override
    public ShareTarget getCollageConfig() {
        return new ShareTarget("config/collage.json");
    }

    @Override
    public ShareTarget getColorsConfig() {
        return new ShareTarget("config/colors.xml");
    }

    @Override
    public ShareTarget getLocalStickerConfig() {
        return new ShareTarget("config/local_sticker.json");
    }

    @Override
    public ShareTarget getFreestyleConfig() {
        return new ShareTarget("config/freestyle.json");
    }

    @Override
    public ShareTarget getMosaicConfig() {
        return new ShareTarget("config/mosaic.xml");
    }

    @Override
    public ShareTarget getFrameConfig(boolean debug) {
        // Example with debug false: localConfig is the app files path followed by
        // config/frame_editor.json, and downloadConfig is the DownloadConfig base URL, then
        // photoeditorprolib/, then the same relative path.
        String localConfig = localUrlBase(debug) + "config/frame_editor.json";
        String downloadConfig = downloadUrlBase(debug) + "config/frame_editor.json";
        String localVersion = localUrlBase(debug) + "config/frame_version_editor.json";
        String downloadVersion = downloadUrlBase(debug) + "config/frame_version_editor.json";
        // Argument order is relative config path, local config, download config, then relative
        // version path, local version, download version. The other debug getters use the same
        // order, so a new getter must keep it.
        return new ShareTarget("config/frame_editor.json", localConfig, downloadConfig, "config/frame_version_editor.json", localVersion, downloadVersion);
    }

    @Override
    public ShareTarget getBackgroundConfig(boolean debug) {
        String localConfig = localUrlBase(debug) + "config/bg_editor.json";
        String downloadConfig = downloadUrlBase(debug) + "config/bg_editor.json";
        String localVersion = localUrlBase(debug) + "config/bg_version_editor.json";
        String downloadVersion = downloadUrlBase(debug) + "config/bg_version_editor.json";
        return new ShareTarget("config/bg_editor.json", localConfig, downloadConfig, "config/bg_version_editor.json", localVersion, downloadVersion);
    }

    @Override
    public ShareTarget getTemplateConfig(boolean debug) {
        String localConfig = localUrlBase(debug) + "config/template_new_editor.json";
        String downloadConfig = downloadUrlBase(debug) + "config/template_new_editor.json";
        String localVersion = localUrlBase(debug) + "config/template_new_version_editor.json";
        String downloadVersion = downloadUrlBase(debug) + "config/template_new_version_editor.json";
        return new ShareTarget("config/template_new_editor.json", localConfig, downloadConfig, "config/template_new_version_editor.json", localVersion, downloadVersion);
    }

    @Override
    public ShareTarget getCutoutBgConfig() {
        return new ShareTarget("config/cutout_bg.xml");
    }

    @Override
    public ShareTarget getMirrorConfig() {
        return new ShareTarget("config/mirror.xml");
    }

    @Override
    public ShareTarget getDecorateConfig(boolean debug) {
        String localConfig = localUrlBase(debug) + "config/decorate.json";
        String downloadConfig = downloadUrlBase(debug) + "config/decorate.json";
        String localVersion = localUrlBase(debug) + "config/decorate_version.json";
        String downloadVersion = downloadUrlBase(debug) + "config/decorate_version.json";
        return new ShareTarget("config/decorate.json", localConfig, downloadConfig, "config/decorate_version.json", localVersion, downloadVersion);
    }

    @Override
    public ShareTarget getFontConfig(boolean debug) {
        String localConfig = localUrlBase(debug) + "config/font_editor.json";
        String downloadConfig = downloadUrlBase(debug) + "config/font_editor.json";
        String localVersion = localUrlBase(debug) + "config/font_version_editor.json";
        String downloadVersion = downloadUrlBase(debug) + "config/font_version_editor.json";
        return new ShareTarget("config/font_editor.json", localConfig, downloadConfig, "config/font_version_editor.json", localVersion, downloadVersion);
    }

    @Override
    public ShareTarget getDrawConfig() {
        return new ShareTarget("config/draw.xml");
    }

    @Override
    public ShareTarget getFitBorderConfig() {
        return new ShareTarget("config/fit_border.xml");
    }

    @Override
    public ShareTarget getStickerConfig(boolean debug) {
        String localConfig = localUrlBase(debug) + "config/sticker_editor.json";
        String downloadConfig = downloadUrlBase(debug) + "config/sticker_editor.json";
        String localVersion = localUrlBase(debug) + "config/sticker_version_editor.json";
        String downloadVersion = downloadUrlBase(debug) + "config/sticker_version_editor.json";
        return new ShareTarget("config/sticker_editor.json", localConfig, downloadConfig, "config/sticker_version_editor.json", localVersion, downloadVersion);
    }

    /**
     * Appends photoeditorprolib/ to whatever base DownloadConfig returns for the flag. The result
     * ends in a slash, so callers concatenate config/... directly onto it.
     */
    protected String downloadUrlBase(boolean debug) {
        return DownloadConfig.getBaseUrl(debug).concat("photoeditorprolib/");
    }

    /**
     * Debug places local paths under a test/ subfolder of the app files path, apart from the
     * release copies. Nothing is inserted between getAppFilesPath and test/ or the config path, so
     * that path must end in a separator.
     */
    protected String localUrlBase(boolean debug) {
        if (debug) {
            return FileUtil.getAppFilesPath().concat("test/");
        } else {
            return FileUtil.getAppFilesPath();
        }
    }
}
