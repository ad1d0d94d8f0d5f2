/*
 * Loads the cutout background image catalogue from an XML asset named by the editor config into
 * one static list, built once when getInstance first creates the singleton. parseImageList walks
 * the XML and turns each group's comma-separated image names into ServerImage entries with remote
 * zip and thumb paths and local save and unzip paths. It also prepends a group -1 section made of
 * the first two images of every folder. countImagesBelow and findGroupIndex then map a flat list
 * position to its group by counting entries in that shared list.
 */
package app.editor;

import android.content.Context;

import com.prisario.photoeditor.entity.ServerImage;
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

public class ServerImageLoader {
    private static ServerImageLoader instance;
    private static List images;

    /**
     * Runs only from getInstance; if the asset cannot be opened, the exception is printed and the
     * static list keeps its prior value, which is null on first construction.
     */
    private ServerImageLoader(Context context) {
        try (InputStream inputStream = context.getAssets().open(EditorLauncher.getConfig().getResourceConfig().getCutoutBgConfig().getConfigName())) {
            images = parseImageList(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives four paths from one name. Example: parentPath "p/", folder "2" and name "a" give a
     * download path of remoteRoot + "p/2/a/a.zip" and a thumb of remoteRoot + "p/2/a/thumb". The
     * save and unzip paths are imageRoot + "2/" plus the download path's file name as
     * FileUtils.getFileName returns it with true and with false.
     */
    private static ServerImage buildServerImage(String parentPath, String folder, String name) {
        ServerImage serverImage = new ServerImage();
        serverImage.setFolder(folder);
        StringBuilder sb = new StringBuilder();
        sb.append(DownloadConfig.remoteRoot);
        sb.append(parentPath);
        sb.append(folder);
        String separator = "/";
        sb.append(separator);
        sb.append(name);
        sb.append(separator);
        sb.append(name);
        sb.append(".zip");
        serverImage.setDownloadPath(sb.toString());
        sb.setLength(0);
        sb.append(DownloadConfig.imageRoot);
        sb.append(folder);
        sb.append(separator);
        sb.append(FileUtils.getFileName(serverImage.getDownloadPath(), true));
        serverImage.setSavePath(sb.toString());
        sb.setLength(0);
        sb.append(DownloadConfig.imageRoot);
        sb.append(folder);
        sb.append(separator);
        sb.append(FileUtils.getFileName(serverImage.getDownloadPath(), false));
        serverImage.setUnzipPath(sb.toString());
        sb.setLength(0);
        sb.append(DownloadConfig.remoteRoot);
        sb.append(parentPath);
        sb.append(folder);
        sb.append(separator);
        sb.append(name);
        sb.append("/thumb");
        serverImage.setThumb(sb.toString());
        return serverImage;
    }

    /**
     * Creates the single instance from the application context on the first call; later calls
     * return it without reading the asset again.
     */
    public static ServerImageLoader getInstance() {
        if (instance == null) {
            instance = new ServerImageLoader(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private static List parseImageList(InputStream inputStream) {
        ArrayList imageList = new ArrayList();
        ArrayList previews = new ArrayList();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            String folder = "";
            String parentPath = folder;
            // Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG; folder and parentPath
            // carry over from the last group tag to the imageFolder tags that follow it.
            while (eventType != 1) {
                int i = 0;
                if (eventType == 2) {
                    String name = parser.getName();
                    if (name != null && name.equals("group")) {
                        folder = parser.getAttributeValue(null, "folder");
                        parentPath = parser.getAttributeValue(null, "parentPath");
                    }
                    if (name != null && name.equals("imageFolder")) {
                        ServerImage serverImage = new ServerImage();
                        serverImage.setLine(true);
                        // Each folder opens with a line entry in its own group. folder must parse
                        // as an int, and the NumberFormatException thrown otherwise is not caught
                        // in this method.
                        serverImage.setGroupIndex(Integer.parseInt(folder));
                        imageList.add(serverImage);
                        // Only the whole text is trimmed before splitting, so "a, b" yields "a"
                        // and " b".
                        String[] split = parser.nextText().trim().split(",");
                        while (i < split.length) {
                            // the first two images of every folder are also collected into group -1
                            if (i < 2) {
                                ServerImage preview = buildServerImage(parentPath, folder, split[i]);
                                preview.setGroupIndex(-1);
                                previews.add(preview);
                            }
                            ServerImage image = buildServerImage(parentPath, folder, split[i]);
                            image.setGroupIndex(Integer.parseInt(folder));
                            imageList.add(image);
                            i++;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // A parser or I/O failure discards the partial result and returns null.
            return null;
        }
        imageList.addAll(0, previews);
        ServerImage header = new ServerImage();
        header.setLine(true);
        header.setGroupIndex(-1);
        imageList.add(0, header);
        return imageList;
    }

    /**
     * Counts entries with a group index below groupIndex. Example: countImagesBelow(0) counts the group -1
     * header and all previews.
     */
    public int countImagesBelow(int groupIndex) {
        int count = 0;
        // Scans the whole list on every call.
        for (ServerImage image : (List<ServerImage>) images) {
            if (image.getGroupIndex() < groupIndex) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the highest group in -1..3 whose first entry lies at or before the given position, so groups
     * beyond 3 are never returned. Because countImagesBelow(-1) is 0, any position >= 0 yields at least
     * -1.
     */
    public int findGroupIndex(int position) {
        // With the example above, position 4: countImagesBelow(0) is 4, so result becomes 0;
        // countImagesBelow(1) is 8, which is greater than 4, so the loop stops and returns 0,
        // which is folder 0's line entry.
        int result = -1;
        int group = -1;
        while (group <= 3 && position >= countImagesBelow(group)) {
            result = group;
            group++;
        }
        return result;
    }

    /**
     * Returns the shared static list itself, so a caller's changes are seen by countImagesBelow
     * and findGroupIndex.
     */
    public List getImages() {
        return images;
    }
}
