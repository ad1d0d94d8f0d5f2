/*
 * Loads the drawing brush styles from an XML asset named by the editor config into one static
 * list, built once when getInstance first creates the singleton. parseStyles creates a
 * BitmapPenStyle at each style start tag and fills it from the child elements. At the style end
 * tag it completes an online style's paths under the remote and style roots, then adds the style
 * to the list. getStyles hands out that shared list.
 */
package app.editor;

import android.content.Context;

import brush.BitmapPenStyle;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.AppContextHolder;

import app.animation.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StyleLoader {
    private static StyleLoader instance;
    private static List styles;

    /**
     * try-with-resources closes the asset stream; if it cannot be opened, the exception is printed
     * and styles keeps its prior value.
     */
    private StyleLoader(Context context) {
        try (InputStream inputStream = context.getAssets().open(EditorLauncher.getConfig().getResourceConfig().getDrawConfig().getConfigName())) {
            styles = parseStyles(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StyleLoader getInstance() {
        if (instance == null) {
            instance = new StyleLoader(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private static List parseStyles(InputStream inputStream) {
        ArrayList styleList = new ArrayList();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            BitmapPenStyle bitmapPenStyle = null;
            // Event 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. Child elements are read
            // only once a style has been started, because bitmapPenStyle begins as null.
            while (eventType != 1) {
                boolean online = true;
                if (eventType != 2) {
                    if (eventType == 3 && parser.getName().equals("style")) {
                        // online styles get full remote and local paths once the element is complete
                        if (bitmapPenStyle.isOnline()) {
                            bitmapPenStyle.setDownloadPath(DownloadConfig.remoteRoot + bitmapPenStyle.getDownloadPath());
                            // Both local paths use the file name of the now complete download
                            // path, so they replace any unzipPath read from the XML; offline
                            // styles keep their XML paths unchanged.
                            bitmapPenStyle.setSavePath(DownloadConfig.styleRoot + FileUtils.getFileName(bitmapPenStyle.getDownloadPath(), true));
                            bitmapPenStyle.setUnzipPath(DownloadConfig.styleRoot + FileUtils.getFileName(bitmapPenStyle.getDownloadPath(), false));
                        }
                        // Styles are added only at their end tag, so the list follows the order of
                        // the style elements.
                        styleList.add(bitmapPenStyle);
                    }
                } else {
                    String name = parser.getName();
                    if (name != null && name.equals("style")) {
                        bitmapPenStyle = new BitmapPenStyle();
                        // Only online="1" counts as online. A missing or non-numeric attribute
                        // makes parseInt throw NumberFormatException, which this method does not
                        // catch.
                        if (Integer.parseInt(parser.getAttributeValue(null, "online")) != 1) {
                            online = false;
                        }
                        bitmapPenStyle.setOnline(online);
                        bitmapPenStyle.setType(Integer.parseInt(parser.getAttributeValue(null, "type")));
                    }
                    if (name != null && name.equals("unzipPath") && bitmapPenStyle != null) {
                        bitmapPenStyle.setUnzipPath(parser.nextText().trim());
                    }
                    if (name != null && name.equals("downloadPath") && bitmapPenStyle != null) {
                        bitmapPenStyle.setDownloadPath(parser.nextText().trim());
                    }
                    if (name != null && name.equals("preview") && bitmapPenStyle != null) {
                        bitmapPenStyle.setPreview(parser.nextText().trim());
                    }
                    if (name != null && name.equals("image") && bitmapPenStyle != null) {
                        bitmapPenStyle.setImage(parser.nextText().trim());
                    }
                    if (name != null && name.equals("offset") && bitmapPenStyle != null) {
                        // Float.parseFloat throws NumberFormatException on non-numeric text, and
                        // this method does not catch it.
                        bitmapPenStyle.setOffset(Float.parseFloat(parser.nextText().trim()));
                    }
                    if (name != null && name.equals("rotate") && bitmapPenStyle != null) {
                        // True only when the trimmed text is exactly "1".
                        bitmapPenStyle.setRotate(parser.nextText().trim().equals("1"));
                    }
                }
                eventType = parser.next();
            }
            return styleList;
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // A parser or I/O failure returns null rather than a partial list.
            return null;
        }
    }

    public List getStyles() {
        return styles;
    }
}
