/*
 * Gives ConfigLoader the sticker config file's name, taken from the non-big-data config, and its
 * URLs, taken from the config isBigData selects. parse wraps the whole stream's text in
 * ResourceJson for the sticker listener in ResourceConfigs.
 */
package app.resource;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.IOUtil;

import config.ConfigLoader;

import java.io.InputStream;

public class StickerConfigLoader extends ConfigLoader {

	@Override
	protected String getName() {
		return EditorLauncher.getConfig().getResourceConfig().getStickerConfig(false).getConfigName();
	}

	@Override
	protected String getUrl(boolean isBigData) {
		return EditorLauncher.getConfig().getResourceConfig().getStickerConfig(isBigData).getConfigUrl();
	}

	@Override
	protected String getBackupUrl(boolean isBigData) {
		return EditorLauncher.getConfig().getResourceConfig().getStickerConfig(isBigData).getConfigBackupUrl();
	}

	@Override
	protected ResourceJson parse(InputStream fileStream) {
		String json = IOUtil.readStream(fileStream);
		return new ResourceJson(json);
	}
}
