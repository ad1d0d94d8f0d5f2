/*
 * Reads a version response with an XML pull parser, taking the app_version attribute of the first
 * item element.
 */
package version;

import android.util.Xml;

import com.mirezo.library.Logger;
import com.mirezo.library.PatternHelper;

import java.io.InputStream;

import net.ResponseParser;

import org.xmlpull.v1.XmlPullParser;

public class XmlVersionParser implements ResponseParser<VersionInfo> {
    @Override
    public VersionInfo parse(InputStream inputStream, String encode) {
        VersionInfo versionInfo = new VersionInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    default:
                        // Text, end tags and other elements are skipped by advancing with next.
                        if (eventType != XmlPullParser.START_TAG)
                            break;
                        // The first item start tag ends the walk; its app_version, converted by
                        // PatternHelper.parseInt with 0 as the second argument, becomes the
                        // version code.
                        if ("item".equals(parser.getName())) {
                            versionInfo.setVersionCode(PatternHelper.parseInt(parser.getAttributeValue(null,
                                    "app_version"), 0));
                            return versionInfo;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            Logger.log("DevLog", "APP更新版本号-解析报错: ");
        }
        return versionInfo;
    }
}
