/*
 * Fixed locations for the editor's downloadable content: the remote version and list JSON for
 * resources and templates, the local folder for each kind of content, and the sources of fonts and
 * LUT filters. The final urls, the folders and the arrays are built once at class load from the
 * base urls and DownloadHelper's directory. Reassigning a base url later therefore changes none of
 * them.
 */
package com.prisario.photoeditor.model.download;

public class DownloadUrls {

  /**
   * Not final, but the version, list and template urls were already built from its value when the
   * class loaded.
   */
  /**
   * The system property that, when set, stands for both hosts below, so a run or a test can point
   * the editor's downloads at a server of its own.
   */
  public static final String SERVER_PROPERTY = "editor.server";

  public static final String EDITLIBRES_HOST = "https://edit-resources.example/";
  public static final String PHOTOEDITLIB_HOST = "https://photo-library.example/";

  public static String editlibresBaseUrl = hostOr(EDITLIBRES_HOST);

  public static String photoeditlibBaseUrl = hostOr(PHOTOEDITLIB_HOST);

  /**
   * UpdateChecker compares the version file's "code" with the stored one before it fetches the
   * matching list.
   */
  public static final String versionJsonUrl = editlibresBaseUrl + "version_4.json";
  public static final String listJsonUrl = editlibresBaseUrl + "list_4.json";

  public static final String templateVersionUrl = editlibresBaseUrl + "template_version.json";
  public static final String templateListUrl = editlibresBaseUrl + "template_list.json";

  /**
   * Local folders under the shared download directory, each ending in a slash.
   */
  public static final String backgroundDir = DownloadHelper.downloadDirName + "/Background/";
  public static final String stickerDir = DownloadHelper.downloadDirName + "/Sticker/";
  public static final String groupDir = DownloadHelper.downloadDirName + "/Group/";
  public static final String borderDir = DownloadHelper.downloadDirName + "/Border/";
  public static final String frameDir = DownloadHelper.downloadDirName + "/Frame/";
  public static final String templateDir = DownloadHelper.downloadDirName + "/Template/";
  /**
   * Group covers, each saved under the hash code of its url.
   */
  public static final String COVER_CACHE_DIR = DownloadHelper.downloadDirName + "/Cover/";

  /**
   * Three kinds of entry: a system font family name first, then relative "font/" file paths, then
   * full urls on photoeditlibBaseUrl without a file extension.
   */
  public static String[] fontUrls = {
          "sans-serif-medium",
          "font/Addict Script One.ttf",
          "font/Aemstel-LineInside.ttf",
          "font/AiDeep.otf",
          "font/AlloyInk-nRLyO-3.ttf",
          "font/Amilya-2.ttf",
          "font/babyground.ttf",
          "font/Bisect.otf",
          "font/Brusher-3.ttf",
          "font/buttersans-Rounded.otf",
          "font/Concrete-2.ttf",
          "font/Cute-Aurora-2.ttf",
          "font/DoubleFeature20.ttf",
          "font/Floane-Bold-2.otf",
          "font/framework font.otf",
          "font/Frick0.3-Condensed-2.otf",
          "font/GiantFont-2.otf",
          "font/Jam Mono.ttf",
          "font/KaushanScript-Regular-1.otf",
          "font/Kavivanar-Regular-2.ttf",
          "font/Leira-Lite-2.ttf",
          "font/LumineSign-1.ttf",
          "font/Maria-Regular-2.otf",
          "font/MarkerMark-Regular-2.ttf",
          "font/MMExtreme.ttf",
          "font/Morganite-Bold.ttf",
          "font/Remem-Bold.otf",
          "font/Repair-Bold.ttf",
          "font/Russo Sans Bold.otf",
          photoeditlibBaseUrl +"font/aclonica",
          photoeditlibBaseUrl +"font/aldrich",
          photoeditlibBaseUrl +"font/bungee_inline",
          photoeditlibBaseUrl +"font/delius_swash_caps",
          photoeditlibBaseUrl +"font/delius_unicase",
          photoeditlibBaseUrl +"font/diplomata",
          photoeditlibBaseUrl +"font/eater",
          photoeditlibBaseUrl +"font/faster_one",
          photoeditlibBaseUrl +"font/finger_paint",
          photoeditlibBaseUrl +"font/fontdiner_swanky",
          photoeditlibBaseUrl +"font/happy_monkey",
          photoeditlibBaseUrl +"font/jacques_francois_shadow",
          photoeditlibBaseUrl +"font/orbitron",
          photoeditlibBaseUrl +"font/pacifico",
          photoeditlibBaseUrl +"font/rock_salt",
  };

  /**
   * Full urls on photoeditlibBaseUrl, each naming one LUT filter, with no file extension.
   */
  public static String[] lutFilterUrls = {
          photoeditlibBaseUrl +"filters/lut_adore",
          photoeditlibBaseUrl +"filters/lut_fairy_tale",
          photoeditlibBaseUrl +"filters/lut_vintage",
          photoeditlibBaseUrl +"filters/lut_washout",
          photoeditlibBaseUrl +"filters/lut_washout_color",
          photoeditlibBaseUrl +"filters/lut_bleach",
          photoeditlibBaseUrl +"filters/lut_blue_crush",
          photoeditlibBaseUrl +"filters/lut_instant",
          photoeditlibBaseUrl +"filters/lut_process",
          photoeditlibBaseUrl +"filters/lut_punch",
  };

  private static String hostOr(String host) {
    String server = System.getProperty(SERVER_PROPERTY);
    if (server == null || server.isEmpty()) {
      return host;
    }
    return server.endsWith("/") ? server : server + "/";
  }
}
