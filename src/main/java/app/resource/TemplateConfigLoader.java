/*
 * Gives ConfigLoader the template config file's name, taken from the non-big-data config, and its
 * primary and backup URLs, taken from the config isBigData selects. parse reads the whole stream
 * into a string and wraps it in ResourceJson for the template listener in ResourceConfigs.
 */
package app.resource;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.IOUtil;

import config.ConfigLoader;

import java.io.InputStream;

public class TemplateConfigLoader extends ConfigLoader {

    @Override
    protected String getName() {
        return EditorLauncher.getConfig().getResourceConfig().getTemplateConfig(false).getConfigName();
    }

    @Override
    protected String getUrl(boolean isBigData) {
        return EditorLauncher.getConfig().getResourceConfig().getTemplateConfig(isBigData).getConfigUrl();
    }

    @Override
    protected String getBackupUrl(boolean isBigData) {
        return EditorLauncher.getConfig().getResourceConfig().getTemplateConfig(isBigData).getConfigBackupUrl();
    }

    @Override
    protected ResourceJson parse(InputStream fileStream) {
        String json = IOUtil.readStream(fileStream);
        return new ResourceJson(json);
    }
}
