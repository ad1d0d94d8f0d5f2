/*
 * Loads color and gradient options from an XML asset once and hands out lists of them. The
 * constructor opens the asset named by the editor launcher's color config and stores the parsed
 * result in the static configMap, which maps each ConfigType to a list of ColorEntity objects.
 * getInstance creates the single instance on its first call, and the Context is used only then.
 * Each getter copies from configMap into a new list and returns an empty list when configMap is
 * null, as it is when the asset could not be read or parsed.
 */
package app.gradient;

import android.content.Context;
import android.graphics.Color;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.CollectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ColorManager {
    /**
     * Holds the ConfigType.COLOR and ConfigType.GRADIENT_COLOR lists after a successful parse, and
     * stays null otherwise.
     */
    private static HashMap configMap;
    private static ColorManager instance;

    private ColorManager(Context context) {
        // try-with-resources closes the asset stream whether or not parsing succeeds; an
        // IOException from opening the asset leaves configMap null.
        try (InputStream in = context.getAssets().open(
                EditorLauncher.getConfig().getResourceConfig().getColorsConfig().getConfigName())) {
            configMap = parseConfigs(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ColorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ColorManager(context);
        }
        return instance;
    }

    /**
     * Pulls parser events until END_DOCUMENT and builds one ColorEntity per config element, then
     * splits the entities by type into a map. Returns null on an XmlPullParserException or
     * IOException.
     */
    private static HashMap parseConfigs(InputStream in) {
        List<ColorEntity> configs = new ArrayList<>();
        ColorEntity config = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(in, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if (name == null) {
                            break;
                        }
                        if (name.equals("config")) {
                            config = new ColorEntity();
                            // type has no try of its own, so a missing or non-numeric value throws
                            // a NumberFormatException that neither this method nor the constructor
                            // catches.
                            config.setType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "type")));
                            // Each remaining attribute is parsed in its own try, so a missing or
                            // malformed one leaves its field at 0 while the other attributes still
                            // load.
                            try {
                                config.setGradientType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "gradientType")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            try {
                                config.setOrientation(Integer.parseInt(xmlPullParser.getAttributeValue(null, "orientation")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Color.parseColor fails on null and on unknown formats, so an absent
                            // or bad c0 to c4 leaves that slot at 0, which getColors then skips.
                            try {
                                config.setColor0(Color.parseColor(xmlPullParser.getAttributeValue(null, "c0")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                config.setColor1(Color.parseColor(xmlPullParser.getAttributeValue(null, "c1")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                config.setColor2(Color.parseColor(xmlPullParser.getAttributeValue(null, "c2")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                config.setColor3(Color.parseColor(xmlPullParser.getAttributeValue(null, "c3")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                config.setColor4(Color.parseColor(xmlPullParser.getAttributeValue(null, "c4")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The entity built at the matching start tag is added to the list only
                        // when its element closes.
                        if (xmlPullParser.getName().equals("config")) {
                            configs.add(config);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            HashMap map = new HashMap();
            List<ColorEntity> c = new ArrayList<>();
            List<ColorEntity> g = new ArrayList<>();
            // Type 0 entities go to the color list and type 1 entities to the gradient list;
            // entities of any other type are dropped.
            for (ColorEntity entity : configs) {
                switch (entity.getType()) {
                    case 0:
                        c.add(entity);
                        break;
                    case 1:
                        g.add(entity);
                        break;
                    default:
                        break;
                }
            }
            map.put(ConfigType.COLOR, c);
            map.put(ConfigType.GRADIENT_COLOR, g);
            return map;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns solid colors first, then gradients. The list is new on each call, but the
     * ColorEntity objects are the cached ones, so changing one through a setter changes what later
     * calls return.
     */
    public List getAllConfigs() {
        List r = new ArrayList();
        if (configMap != null) {
            r.addAll(((Collection) configMap.get(ConfigType.COLOR)));
            r.addAll(((Collection) configMap.get(ConfigType.GRADIENT_COLOR)));
        }
        return r;
    }

    public List getColorConfigs() {
        List r = new ArrayList();
        if (configMap != null) {
            r.addAll(((Collection) configMap.get(ConfigType.COLOR)));
        }
        return r;
    }

    public List getColorConfigsWithoutBlackWhite() {
        List r = new ArrayList();
        if (configMap != null) {
            r.addAll(((Collection) configMap.get(ConfigType.COLOR)));
            // The filter matches entries whose first color is exactly opaque black or opaque
            // white; slots other than color0 are not checked.
            CollectionUtil.removeIf(r, new CollectionUtil.ItemFilter() {
                @Override
                public boolean test(Object colorEntity) {
                    return isBlackOrWhite((ColorEntity) colorEntity);
                }

                public boolean isBlackOrWhite(ColorEntity actionInfo) {
                    return actionInfo.getColor0() == Color.BLACK || actionInfo.getColor0() == Color.WHITE;
                }
            });
        }
        return r;
    }

    public List getGradientConfigs() {
        List r = new ArrayList();
        if (configMap != null) {
            r.addAll(((Collection) configMap.get(ConfigType.GRADIENT_COLOR)));
        }
        return r;
    }
}
