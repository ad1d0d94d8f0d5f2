/*
 * Gives ConfigLoader the font config's name, taken from the non-big-data config, and its URLs,
 * taken from the config isBigData selects. Unlike the other config loaders it does not hand back
 * raw JSON: parse syncs the downloaded font list into FontDao and returns the groups the DAO then
 * holds.
 */
package app.resource;

import com.prisario.photoeditor.entity.FontEntity;
import com.mirezo.library.IOUtil;
import app.animation.JsonUtils;
import config.ConfigLoader;
import photoeditor.db.FontDao;
import com.prisario.photoeditor.manager.EditorLauncher;

import java.io.InputStream;
import java.util.List;

public class FontConfigLoader extends ConfigLoader {

	@Override
	protected String getName() {
		return EditorLauncher.getConfig().getResourceConfig().getFontConfig(false).getConfigName();
	}

	@Override
	protected String getUrl(boolean isBigData) {
		return EditorLauncher.getConfig().getResourceConfig().getFontConfig(isBigData).getConfigUrl();
	}

	@Override
	protected String getBackupUrl(boolean isBigData) {
		return EditorLauncher.getConfig().getResourceConfig().getFontConfig(isBigData).getConfigBackupUrl();
	}

	@Override
	protected List parse(InputStream fileStream) {
		String json = IOUtil.readStream(fileStream);
		// Parses the text as a list of FontEntity; syncing before reading means the returned
		// groups include this download.
		List fontsRef = JsonUtils.fromJsonList(json, FontEntity.class);
		FontDao.getInstance().syncFonts(fontsRef);
		return FontDao.getInstance().getFontGroups();
	}
}
