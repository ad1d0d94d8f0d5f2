/*
 * Loads the downloadable resource catalogs through ConfigManager: backgrounds, decorations,
 * stickers, frames, templates and fonts. For every kind except fonts, it keeps the latest JSON
 * text in a static field. Each load method builds a ConfigRequest that names the resource and
 * pairs its config loader, its archive loader and an ArchiveReader on the editor context with a
 * listener. The listener unwraps the ResourceJson the loader produced, stores its text and posts
 * the matching update event through MainThreadDispatcher. The get methods parse the stored text
 * into a new bean on every call, so they have no data until a load has delivered JSON.
 */
package app.resource;

import android.util.Log;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.ExceptionUtils;

import app.animation.FileUtils;
import app.animation.JsonUtils;
import app.dispatch.MainThreadDispatcher;
import event.BackgroundUpdateEvent;
import event.DecorateUpdateEvent;
import event.FrameUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateUpdateEvent;
import archive.ArchiveReader;
import config.ConfigListener;
import config.ConfigManager;
import config.ConfigRequest;
import config.ConfigResult;

/**
 * 资源配置文件
 *
 */
public abstract class ResourceConfigs {


	/**
	 * Latest JSON for each resource kind; each stays null until its listener stores a successful
	 * result, and only the matching get method reads it.
	 */
	private static String backgroundJson;
	private static String decorateJson;
	private static String stickerJson;
	private static String frameJson;
	private static String templateJson;

	/**
	 * Clears the entry held under "font", the same name loadFontConfig gives its request.
	 */
	public static void clearFontCache() {
		ConfigManager.getInstance().clear("font");
	}

	public static ResourceBean getBackgroundConfig() {
		// Parses the text again on each call, so callers get a new bean and changes they make to
		// it are not kept.
		return (ResourceBean) JsonUtils.fromJson(backgroundJson, ResourceBean.class);
	}

	public static ResourceBean getDecorateConfig() {
		return (ResourceBean) JsonUtils.fromJson(decorateJson, ResourceBean.class);
	}

	/**
	 * Frames that need a download (all but the built-in colour frames) are given download, save
	 * and unzip paths built from their frame field.
	 */
	public static FrameBean getFrameConfig() {
		FrameBean ref= (FrameBean) JsonUtils.fromJson(frameJson, FrameBean.class);
		// Nothing was parsed, so there are no frames to fill in and callers must handle null.
		if(ref==null){
			return null;
		}
		for(FrameBean.Frame frame: ref.getFrames()){
			if(!FrameUtils.isBuiltIn(frame)){
				// The download URL is the base URL joined with the frame's relative field. The
				// save and unzip paths place the file name taken from that URL in the frame
				// directory, and the boolean picks between the two name forms.
				frame.setDownloadPath(DownloadConfig.baseUrl+frame.getFrame());
				frame.setSavePath(DownloadUrls.frameDir+ FileUtils.getFileName(frame.getDownloadPath(),true));
				frame.setUnzipPath(DownloadUrls.frameDir+FileUtils.getFileName(frame.getDownloadPath(),false));
			}
		}

		return ref;
	}

	public static ResourceBean getStickerConfig() {
		return (ResourceBean) JsonUtils.fromJson(stickerJson, ResourceBean.class);
	}

	public static TemplateBean getTemplateConfig() {
		TemplateBean ref= (TemplateBean) JsonUtils.fromJson(templateJson, TemplateBean.class);
		if(ref==null){
			return null;
		}
		// Unlike frames, every template gets download, save and unzip paths: the template field is
		// joined to the base URL, and the names are placed in the template directory.
		for(TemplateBean.Template frame: ref.getTemplates()){
			frame.setDownloadPath(DownloadConfig.baseUrl+ frame.getTemplate());
			frame.setSavePath(DownloadUrls.templateDir+ FileUtils.getFileName(frame.getDownloadPath(),true));
			frame.setUnzipPath(DownloadUrls.templateDir+FileUtils.getFileName(frame.getDownloadPath(),false));
		}

		return ref;
	}


	public static void loadBackgroundConfig() {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("background")
				.setLoader(new BackgroundConfigLoader())
				.setArchiveLoader(new BackgroundArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setListener(new ConfigListener() {
					@Override
					public void onConfigLoaded(ConfigResult configer) {
						// Debug builds log the source code, result code, data and any exception of
						// each delivery.
						if (Logger.DEBUG) {
							Log.e("config_debug", "onConfigLoaded getFrom:" + configer.getFrom());
							Log.e("config_debug", "onConfigLoaded getResult:" + configer.getResult());
							Log.e("config_debug", "onConfigLoaded getData:" + configer.getData());
							Log.e("config_debug", "onConfigLoaded getConfigException:" + ExceptionUtils.stackTraceToString(configer.getConfigException()));
						}
						// Only result code 1 is stored. From source 2 the JSON always replaces the
						// held copy; from any other source it is stored only while the field is
						// null. For example, a source 1 delivery followed by a source 2 delivery
						// stores both in turn and posts two events, while the reverse order keeps
						// the source 2 copy and posts one.
						if (configer.getResult() == 1) {
							if (configer.getFrom() == 2) {
								backgroundJson = ((ResourceJson) configer.getData()).getJson();
								MainThreadDispatcher.getInstance().dispatch(new BackgroundUpdateEvent());
							} else {
								if (backgroundJson == null) {
									backgroundJson = ((ResourceJson) configer.getData()).getJson();
									MainThreadDispatcher.getInstance().dispatch(new BackgroundUpdateEvent());
								}
							}
						}
					}
				});
		// Hands the request to ConfigManager, which drives the loaders and calls the listener.
		ConfigManager.getInstance().load(requestBuilder.build());

	}

	public static void loadDecorateConfig() {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("decorate")
				.setLoader(new DecorateConfigLoader())
				.setArchiveLoader(new DecorateArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setListener(new ConfigListener() {
					@Override
					public void onConfigLoaded(ConfigResult configer) {
						if (Logger.DEBUG) {
							Log.e("config_debug", "onConfigLoaded getFrom:" + configer.getFrom());
							Log.e("config_debug", "onConfigLoaded getResult:" + configer.getResult());
							Log.e("config_debug", "onConfigLoaded getData:" + configer.getData());
							Log.e("config_debug", "onConfigLoaded getConfigException:" + ExceptionUtils.stackTraceToString(configer.getConfigException()));
						}
						// Same rule as for backgrounds: result code 1 only, source 2 always
						// overwrites, other sources fill only a null field, and each store posts a
						// DecorateUpdateEvent.
						if (configer.getResult() == 1) {
							if (configer.getFrom() == 2) {
								decorateJson = ((ResourceJson) configer.getData()).getJson();
								MainThreadDispatcher.getInstance().dispatch(new DecorateUpdateEvent());
							} else {
								if (decorateJson == null) {
									decorateJson = ((ResourceJson) configer.getData()).getJson();
									MainThreadDispatcher.getInstance().dispatch(new DecorateUpdateEvent());
								}
							}
						}
					}
				});
		ConfigManager.getInstance().load(requestBuilder.build());

	}

	/**
	 * Fonts skip the static cache. The caller's listener gets the result, whose data is the font
	 * group list from FontConfigLoader, and getBigData is set as the request's big-data flag.
	 */
	public static void loadFontConfig(boolean getBigData, ConfigListener listener) {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("font")
				.setLoader(new FontConfigLoader())
				.setArchiveLoader(new FontArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setBigData(getBigData)
				.setListener(listener);
		ConfigManager.getInstance().load(requestBuilder.build());
	}

	public static void loadFrameConfig() {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("frame")
				.setLoader(new FrameConfigLoader())
				.setArchiveLoader(new FrameArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setListener(new ConfigListener() {
					@Override
					public void onConfigLoaded(ConfigResult configer) {
						if (Logger.DEBUG) {
							Log.e("config_debug", "onConfigLoaded getFrom:" + configer.getFrom());
							Log.e("config_debug", "onConfigLoaded getResult:" + configer.getResult());
							Log.e("config_debug", "onConfigLoaded getData:" + configer.getData());
							Log.e("config_debug", "onConfigLoaded getConfigException:" + ExceptionUtils.stackTraceToString(configer.getConfigException()));
						}
						// Same storage rule as the other kinds; the stored text gets its download
						// paths only later, when getFrameConfig parses it.
						if (configer.getResult() == 1) {
							if (configer.getFrom() == 2) {
								frameJson = ((ResourceJson) configer.getData()).getJson();
								MainThreadDispatcher.getInstance().dispatch(new FrameUpdateEvent());
							} else {
								if (frameJson == null) {
									frameJson = ((ResourceJson) configer.getData()).getJson();
									MainThreadDispatcher.getInstance().dispatch(new FrameUpdateEvent());
								}
							}
						}
					}
				});
		ConfigManager.getInstance().load(requestBuilder.build());

	}

	public static void loadStickerConfig() {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("sticker")
				.setLoader(new StickerConfigLoader())
				.setArchiveLoader(new StickerArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setListener(new ConfigListener() {
					@Override
					public void onConfigLoaded(ConfigResult configer) {
						if (Logger.DEBUG) {
							Log.e("config_debug", "onConfigLoaded getFrom:" + configer.getFrom());
							Log.e("config_debug", "onConfigLoaded getResult:" + configer.getResult());
							Log.e("config_debug", "onConfigLoaded getData:" + configer.getData());
							Log.e("config_debug", "onConfigLoaded getConfigException:" + ExceptionUtils.stackTraceToString(configer.getConfigException()));
						}
						// Same storage rule, but the write goes through setStickerJson while the
						// null check reads the field directly.
						if (configer.getResult() == 1) {
							if (configer.getFrom() == 2) {
								setStickerJson(((ResourceJson) configer.getData()).getJson());
								MainThreadDispatcher.getInstance().dispatch(new StickerUpdateEvent());
							} else {
								if (stickerJson == null) {
									setStickerJson(((ResourceJson) configer.getData()).getJson());
									MainThreadDispatcher.getInstance().dispatch(new StickerUpdateEvent());
								}
							}
						}
					}
				});
		ConfigManager.getInstance().load(requestBuilder.build());

	}

	public static void loadTemplateConfig() {
		ConfigRequest.Builder requestBuilder = new ConfigRequest.Builder();
		requestBuilder.setName("template")
				.setLoader(new TemplateConfigLoader())
				.setArchiveLoader(new TemplateArchiveLoader())
				.setArchiveReader(new ArchiveReader(
						EditorLauncher.getConfig().getContext()))
				.setListener(new ConfigListener() {
					@Override
					public void onConfigLoaded(ConfigResult configer) {
						if (Logger.DEBUG) {
							Log.e("config_debug", "onConfigLoaded getFrom:" + configer.getFrom());
							Log.e("config_debug", "onConfigLoaded getResult:" + configer.getResult());
							Log.e("config_debug", "onConfigLoaded getData:" + configer.getData());
							Log.e("config_debug", "onConfigLoaded getConfigException:" + ExceptionUtils.stackTraceToString(configer.getConfigException()));
						}
						// Same storage rule, posting a TemplateUpdateEvent; paths are added when
						// getTemplateConfig parses the text.
						if (configer.getResult() == 1) {
							if (configer.getFrom() == 2) {
								templateJson = ((ResourceJson) configer.getData()).getJson();
								MainThreadDispatcher.getInstance().dispatch(new TemplateUpdateEvent());
							} else {
								if (templateJson == null) {
									templateJson = ((ResourceJson) configer.getData()).getJson();
									MainThreadDispatcher.getInstance().dispatch(new TemplateUpdateEvent());
								}
							}
						}
					}
				});
		ConfigManager.getInstance().load(requestBuilder.build());

	}

	/**
	 * Stores the sticker JSON and returns the stored value; it is package-private, so only code in
	 * this package can replace it.
	 */
	static String setStickerJson(String stickerJson) {
		ResourceConfigs.stickerJson = stickerJson;
		return ResourceConfigs.stickerJson;
	}
}
