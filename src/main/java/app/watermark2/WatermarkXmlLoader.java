/*
 * Loads the watermark list from an XML file and turns it into groups of items. The live base
 * address comes from a system property when set, else a built-in default; test mode uses a fixed
 * test server. parseList walks the pull parser's events once: a root tag may replace the base
 * address, each group tag starts a group that is added at once, and each watermark tag adds an
 * item to the latest group, with addresses built from the base and the item id.
 */
package app.watermark2;

import android.util.Xml;

import com.prisario.camera.watermark.WatermarkGroup;
import com.prisario.camera.watermark.WatermarkItem;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import config.ConfigLoader;

public class WatermarkXmlLoader extends ConfigLoader {
    /**
     * The system property that, when set, stands for the watermark host, so a run or a test can
     * point the list and its zips at a server of its own.
     */
    public static final String SERVER_PROPERTY = "watermark.server";

    private static String liveBase() {
        // Read on every call, so a property set later affects the next address built.
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : "https://assets.example/watermark/";
    }

    @Override
    protected String getUrl(boolean test) {
        if (test) {
            return "http://203.0.113.10:9090/files/camera_watermark/camera_pro_watermark_version_v1.xml";
        } else {
            return liveBase() + "camera_pro_watermark_version_v1.xml";
        }
    }

    private String getBaseUrl() {
        // Follows Logger.testMode rather than a test argument, so parseList's item addresses use
        // the test server whenever that flag is on.
        if (Logger.testMode) {
            return "http://203.0.113.10:9090/files/camera_watermark/";
        } else {
            return liveBase();
        }
    }

    protected String getPath(boolean test) {
        if (test) {
            return FileUtil.getAppFilesPath() + "watermark_test/camera_pro_watermark_version_v1.xml";
        } else {
            return FileUtil.getAppFilesPath() + "watermark/camera_pro_watermark_version_v1.xml";
        }
    }

    @Override
    protected String getName() {
        return "watermark/camera_pro_watermark_version_v1.xml";
    }

    @Override
    protected String getBackupUrl(boolean isBigData) {
        return null;
    }

    @Override
    protected Object parse(InputStream in) throws Exception {
        return parseList(in);
    }

    protected List parseList(InputStream in) throws IOException, XmlPullParserException {
        List<WatermarkGroup> dataList = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(in, "utf-8");
        int eventType = xmlPullParser.getEventType();
        WatermarkGroup watermarkGroup = null;
        String previewPrefix = null;
        String zipPrefix = null;
        // A root server attribute replaces this base, and it is joined straight to the folder
        // names, so it needs its trailing slash.
        String path = getBaseUrl();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    nodeName = xmlPullParser.getName();
                    if ("root".equals(nodeName)) {
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String attributeName = xmlPullParser.getAttributeName(i);
                            String attributeValue = xmlPullParser.getAttributeValue(i);
                            if ("server".equals(attributeName) && attributeValue != null) {
                                path = attributeValue;
                            }
                        }
                        // With base B/, previewPrefix is B/image_r7/thumb and zipPrefix
                        // B/zip/mark; before any root tag they are null, and concatenation would
                        // insert the text null.
                        previewPrefix = path + "image_r7/thumb";
                        zipPrefix = path + "zip/mark";
                    } else if ("group".equals(nodeName)) {
                        // A group joins the result as soon as its tag opens, even with no
                        // watermarks; name fills the folder and type the title.
                        watermarkGroup = new WatermarkGroup();
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String attributeName = xmlPullParser.getAttributeName(i);
                            String attributeValue = xmlPullParser.getAttributeValue(i);
                            if ("name".equals(attributeName)) {
                                watermarkGroup.setFolder(attributeValue);
                            } else if ("type".equals(attributeName)) {
                                watermarkGroup.setTitle(attributeValue);
                            }
                        }
                        dataList.add(watermarkGroup);
                    } else if ("watermark".equals(nodeName)) {
                        if (watermarkGroup == null) {
                            // Skips a watermark before any group; the break leaves only the
                            // switch, so the loop still advances.
                            break;
                        }
                        WatermarkItem item = new WatermarkItem();
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String attributeName = xmlPullParser.getAttributeName(i);
                            String attributeValue = xmlPullParser.getAttributeValue(i);
                            // For id 12 and base B/, the name becomes B/image_r7/thumb12, the
                            // preview B/zip/mark12.zip and the folder 12.
                            if ("id".equals(attributeName)) {
                                item.setName(previewPrefix + attributeValue);
                                item.setPreview(zipPrefix + attributeValue + ".zip");
                                item.setFolder(attributeValue);
                            } else if ("format".equals(attributeName)) {
                                item.setSelected(true);
                            }
                        }
                        watermarkGroup.addItem(item);
                    }
                    break;
                default:
                    break;
            }

            // End tags and text are ignored; the parser just advances until the document ends.
            eventType = xmlPullParser.next();
        }
        return dataList;
    }
}
