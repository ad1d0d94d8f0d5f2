package app.editor;

import android.content.Context;

import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the mosaic brush groups parsed from the mosaic config in the assets, shared by every
 * caller. Each group element holds item elements whose thumb (an asset image, shown in the list)
 * and shader (the effect's asset path) make one brush.
 */
public class MosaicManager {
    private static MosaicManager instance;
    private final List<MosaicGroup> mosaicGroups = new ArrayList<>();

    private MosaicManager(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(EditorLauncher.getConfig().getResourceConfig().getMosaicConfig().getConfigName());
            parseGroups(inputStream);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Lazy and unsynchronized; the config is parsed on first use.
     */
    public static MosaicManager getInstance() {
        if (instance == null) {
            instance = new MosaicManager(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private void parseGroups(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        MosaicGroup group = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("group".equals(parser.getName())) {
                    group = new MosaicGroup();
                    group.setGroup(parser.getAttributeValue(null, "name"));
                    group.setMosaicList(new ArrayList<MosaicGroup.MosaicEntity>());
                    mosaicGroups.add(group);
                } else if ("item".equals(parser.getName()) && group != null) {
                    String thumb = StoragePaths.assetPrefix + parser.getAttributeValue(null, "thumb");
                    group.getMosaicList().add(new MosaicGroup.MosaicEntity(thumb, parser.getAttributeValue(null, "shader")));
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * The groups in config order; empty when the config could not be read.
     */
    public List<MosaicGroup> getMosaicGroups() {
        return mosaicGroups;
    }
}
