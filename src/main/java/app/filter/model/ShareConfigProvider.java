/*
 * Supplies a ShareTarget for each editor resource. Six getters take an mPro flag, so an
 * implementation can return a different target for the same resource. PhotoEditorManager falls
 * back to EditorConfigPaths when no provider is set.
 */
package app.filter.model;

public interface ShareConfigProvider {
    ShareTarget getCollageConfig();

    ShareTarget getColorsConfig();

    ShareTarget getLocalStickerConfig();

    ShareTarget getFreestyleConfig();

    ShareTarget getMosaicConfig();

    ShareTarget getFrameConfig(boolean mPro);

    ShareTarget getBackgroundConfig(boolean mPro);

    ShareTarget getTemplateConfig(boolean mPro);

    ShareTarget getCutoutBgConfig();

    ShareTarget getMirrorConfig();

    ShareTarget getDecorateConfig(boolean mPro);

    ShareTarget getFontConfig(boolean mPro);

    ShareTarget getDrawConfig();

    ShareTarget getFitBorderConfig();

    ShareTarget getStickerConfig(boolean mPro);
}
