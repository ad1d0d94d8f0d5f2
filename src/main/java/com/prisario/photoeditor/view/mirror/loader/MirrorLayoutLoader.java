/*
 * Reads the mirror layouts from the mirror.xml asset and keeps them in a static map keyed by
 * mirror mode. getInstance creates one instance, and its constructor calls load. load parses the
 * asset and replaces the shared map. parseLayouts walks the XML with a pull parser and builds one
 * MirrorLayout per layout element, then splits the list by its type field. getLayouts returns null
 * until a parse has succeeded.
 */
package com.prisario.photoeditor.view.mirror.loader;

import android.content.Context;

import com.prisario.photoeditor.view.mirror.model.MirrorLayout;
import com.prisario.photoeditor.view.mirror.model.MirrorMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MirrorLayoutLoader {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MirrorLayoutLoader instance;

    /**
     * Static, so a later load call replaces what every caller sees. It becomes null if parsing
     * fails.
     */
    private static HashMap<MirrorMode, List<MirrorLayout>> layouts;

    private MirrorLayoutLoader(Context context) {
        load(context);
    }

    public static MirrorLayoutLoader getInstance(Context context) {
        if (instance == null) {
            // Only the first call loads the asset. Later calls return the same object, even when
            // they pass a different context.
            instance = new MirrorLayoutLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public and static, so the map can be reloaded without going through getInstance. If opening
     * the asset throws, nothing is assigned and the earlier map stays in place.
     */
    public static void load(Context context) {
        try (InputStream in = context.getAssets().open("mirror.xml")) {
            layouts = parseLayouts(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static HashMap<MirrorMode, List<MirrorLayout>> parseLayouts(InputStream in) {
        // Collects every layout in document order before they are split by mode.
        List<MirrorLayout> list = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            // The layout whose child elements are being read. Child tags that come before any
            // layout tag are skipped by the null checks below.
            MirrorLayout currentLayout = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name != null && name.equals("layout")) {
                            currentLayout = new MirrorLayout();
                            // A missing or non-numeric type attribute throws
                            // NumberFormatException. Neither catch block handles it, so the
                            // exception leaves the method.
                            currentLayout.setType(Integer.parseInt(parser.getAttributeValue(null, "type")));
                        }
                        // nextText returns the element's text and moves the parser to that
                        // element's end tag, so the END_TAG branch never sees these child
                        // elements. Each value is trimmed before it is parsed.
                        if (name != null && name.equals("name") && currentLayout != null)
                            currentLayout.setName(parser.nextText().trim());
                        if (name != null && name.equals("number") && currentLayout != null)
                            currentLayout.setNumber(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("orientation") && currentLayout != null)
                            currentLayout.setOrientation(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("rotate") && currentLayout != null)
                            currentLayout.setRotate(Float.parseFloat(parser.nextText().trim()));
                        if (name != null && name.equals("one") && currentLayout != null)
                            currentLayout.setOne(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("two") && currentLayout != null)
                            currentLayout.setTwo(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("three") && currentLayout != null)
                            currentLayout.setThree(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("four") && currentLayout != null)
                            currentLayout.setFour(Integer.parseInt(parser.nextText().trim()));
                        if (name != null && name.equals("thumbPath") && currentLayout != null)
                            currentLayout.setThumbPath(parser.nextText().trim());
                        if (name != null && name.equals("overPath") && currentLayout != null)
                            currentLayout.setOverPath(parser.nextText().trim());
                        break;
                    case XmlPullParser.END_TAG:
                        // The layout is added on its own closing tag, so its children must be
                        // nested inside it. Each new layout tag creates a fresh object, so entries
                        // already in the list are never overwritten.
                        if (parser.getName().equals("layout")) {
                            list.add(currentLayout);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A parse error throws away the whole file. The method returns null instead of a
            // partial list, and load then stores null.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // A read error is handled the same way: null, not a partial list.
            return null;
        }
        HashMap<MirrorMode, List<MirrorLayout>> layouts = new HashMap<>();
        List<MirrorLayout> mode2Ds = new ArrayList<>();
        List<MirrorLayout> mode3Ds = new ArrayList<>();

        for (MirrorLayout layout : list) {
            // Type 0 goes to TWO_D and 1 goes to THREE_D; any other value is dropped. For example,
            // types 0, 1, 0, 5 give two 2D entries and one 3D entry, and the 5 is lost.
            switch (layout.getType()) {
                case 0:
                    mode2Ds.add(layout);
                    break;
                case 1:
                    mode3Ds.add(layout);
                    break;
            }
        }
        // Both modes always get a list, possibly empty, so getLayouts returns null only when the
        // map itself is null.
        layouts.put(MirrorMode.TWO_D, mode2Ds);
        layouts.put(MirrorMode.THREE_D, mode3Ds);
        return layouts;
    }

    public List<MirrorLayout> getLayouts(MirrorMode mode) {
        // Returns the list stored in the map, so a change made by one caller is seen by every
        // other caller.
        return layouts == null ? null : layouts.get(mode);
    }
}
