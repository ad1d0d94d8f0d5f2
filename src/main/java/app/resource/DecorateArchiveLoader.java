/*
 * Gives ArchiveLoader the decoration archive's name and URLs; the name always comes from the
 * non-big-data config, while the primary and backup URLs follow isBigData.
 */
package app.resource;

import com.prisario.photoeditor.manager.EditorLauncher;

import archive.ArchiveLoader;

public class DecorateArchiveLoader extends ArchiveLoader {
    @Override
    protected String getName() {
        return EditorLauncher.getConfig().getResourceConfig().getDecorateConfig(false).getArchiveName();
    }

    @Override
    protected String getUrl(boolean isBigData) {
        return EditorLauncher.getConfig().getResourceConfig().getDecorateConfig(isBigData).getArchiveUrl();
    }

    @Override
    protected String getBackupUrl(boolean isBigData) {
        return EditorLauncher.getConfig().getResourceConfig().getDecorateConfig(isBigData).getArchiveBackupUrl();
    }
}
