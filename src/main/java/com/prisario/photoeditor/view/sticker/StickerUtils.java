package com.prisario.photoeditor.view.sticker;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirezo.library.IOUtil;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.utils.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker lists: recently used stickers (stored as JSON in ConfigManager, "0" when none,
 * newest first, at most seven), the stickers in the assets, and downloaded sticker groups.
 */
public class StickerUtils {

    private static final int MAX_RECENT = 7;

    private static final Type LIST_TYPE = new TypeToken<ArrayList<DefaultSticker>>() {
    }.getType();

    private StickerUtils() {
    }

    private static List<DefaultSticker> readRecent() {
        List<DefaultSticker> stickers = new ArrayList<>();
        String json = ConfigManager.getInstance().getRecentStickers();
        if (json != null && !json.equals("0")) {
            List<DefaultSticker> stored = new Gson().fromJson(json, LIST_TYPE);
            if (stored != null) {
                stickers.addAll(stored);
            }
        }
        return stickers;
    }

    /** Moves path to the front of the recent stickers, keeping at most seven. */
    public static void addRecentSticker(String path) {
        List<DefaultSticker> stickers = readRecent();
        DefaultSticker sticker = new DefaultSticker();
        sticker.setType(1);
        sticker.setPath(path);
        stickers.remove(sticker);
        stickers.add(0, sticker);
        while (stickers.size() > MAX_RECENT) {
            stickers.remove(stickers.size() - 1);
        }
        ConfigManager.getInstance().setRecentStickers(new Gson().toJson(stickers));
    }

    /** A "Recent" title and the recent stickers, when there are any, then the asset stickers. */
    public static List<DefaultSticker> getLocalStickers(Context context) {
        List<DefaultSticker> list = new ArrayList<>();
        List<DefaultSticker> recent = readRecent();
        if (!recent.isEmpty()) {
            DefaultSticker title = new DefaultSticker();
            title.setType(0);
            title.setTitle("Recent");
            list.add(title);
            list.addAll(recent);
        }
        try {
            InputStream inputStream = context.getAssets().open("sticker/default_sticker.json");
            List<DefaultSticker> assets = new Gson().fromJson(IOUtil.readStream(inputStream), LIST_TYPE);
            if (assets != null) {
                list.addAll(assets);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Whether the group's folder is in the sticker download folder and holds files. */
    public static boolean isDownloaded(ResourceBean.GroupBean group) {
        File[] files = new File(DownloadUrls.stickerDir + group.getGroup_name()).listFiles();
        return files != null && files.length > 0;
    }
}
