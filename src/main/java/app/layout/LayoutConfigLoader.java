/*
 * Loads layout entries once from an XML asset whose name comes from the editor configuration and
 * keeps them in a static list. The lazily built singleton opens the asset in its constructor.
 * parseLayouts turns each layout element into an ItemInfo. getLayouts returns that list, which is
 * null when the asset could not be opened or parsed.
 */
package app.layout;

import app.animation.FileUtils;

import android.content.Context;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.mirezo.library.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import photo.editor.model.ItemInfo;

public class LayoutConfigLoader {
	private static LayoutConfigLoader instance;
	private static List layouts;

	private LayoutConfigLoader(Context context) {
		try {
			// An IOException while opening the asset is printed and leaves layouts null.
			InputStream open = context.getAssets().open(EditorLauncher.getConfig().getResourceConfig().getFitBorderConfig().getPackageName());
			try {
				layouts = parseLayouts(open);
			} finally {
				open.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static LayoutConfigLoader getInstance() {
		if (instance == null) {
			instance = new LayoutConfigLoader(AppContextHolder.getInstance().getContext());
		}
		return instance;
	}

	private static List parseLayouts(InputStream inputStream) {
		ItemInfo item = null;
		List list = new ArrayList();
		try {
			XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
			newInstance.setNamespaceAware(true);
			XmlPullParser newPullParser = newInstance.newPullParser();
			newPullParser.setInput(inputStream, "utf-8");
			int eventType = newPullParser.getEventType();
			// 1 is XmlPullParser.END_DOCUMENT, so the loop runs to the end of the input.
			while (eventType != 1) {
				String name;
				switch (eventType) {
					// Each layout start tag begins a new ItemInfo. Child tags map by name: sort to
					// id, downloadPath to path, previewIcon to mimeType, frame to thumbPath and
					// mask to displayName. Tags seen before any layout are ignored. nextText
					// leaves the parser on the child's end tag, so the following next call moves
					// past it.
					case XmlPullParser.START_TAG:
						name = newPullParser.getName();
						if (name != null && name.equals("layout")) {
							item = new ItemInfo();
						}
						if (name != null && name.equals("sort") && !(item == null)) {
							item.setId(Integer.parseInt(newPullParser.nextText().trim()));
						}
						if (name != null && name.equals("downloadPath") && !(item == null)) {
							item.setPath(newPullParser.nextText().trim());
						}
						if (name != null && name.equals("previewIcon") && !(item == null)) {
							item.setMimeType(newPullParser.nextText().trim());
						}
						if (name != null && name.equals("frame") && !(item == null)) {
							item.setThumbPath(newPullParser.nextText().trim());
						}
						if (name != null && name.equals("mask") && !(item == null)) {
							item.setDisplayName(newPullParser.nextText().trim());
						}
						break;
					case XmlPullParser.END_TAG:
						name = newPullParser.getName();
						if (name.equals("layout")) {
							// the relative paths read above are turned into full ones once the element is complete
							item.setFolderName(DownloadUrls.borderDir + FileUtils.getFileName(item.getPath(), true));
							item.setDateText(DownloadUrls.borderDir + FileUtils.getFileName(item.getPath(), false));
							item.setPath(DownloadConfig.baseUrl + item.getPath());
							item.setMimeType(DownloadConfig.baseUrl + item.getMimeType());
							list.add(item);
							break;
						}
						break;
				}
				eventType = newPullParser.next();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public List getLayouts() {
		return layouts == null ? null : layouts;
	}
}
