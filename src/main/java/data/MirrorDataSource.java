/*
 * Builds the built-in mirror lists once, in the constructor of a lazily made singleton, and
 * getMirrors hands out a read-only view of one of them. Titles are resolved there from the
 * application context, so they keep the language that was in force when the instance was first
 * made.
 */
package data;

import android.content.Context;

import com.mirezo.library.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.FilterItem;
import app.model.ViewMode;
import photo.hd.video.beauty.camera.R;

/**
 * The built-in mirrors of the mirror editor, as FilterItems read by MirrorView: width and height
 * are the tiles across and down, source type 0 repeats the first tile and 1 the last, and a scale
 * below 1 folds the tiles in depth (the 3D mirrors). Keys are the thumbnails in the assets.
 */
public class MirrorDataSource {

    private static final String THUMB_ROOT = "file:///android_asset/mirror/";
    /**
     * The scale given to every 3D mirror; the 2D mirrors use 1f.
     */
    private static final float FOLD_DEPTH = 0.8f;

    private static MirrorDataSource instance;

    private final List<FilterItem> mirrors2d = new ArrayList<>();
    private final List<FilterItem> mirrors3d = new ArrayList<>();

    private MirrorDataSource(Context context) {
        // "left": 2 columns, 1 row, source type 0; "right" differs only in source type 1.
        add(context, mirrors2d, "left", R.string.mirror_left, 2, 1, 0, 1f);
        add(context, mirrors2d, "right", R.string.mirror_right, 2, 1, 1, 1f);
        add(context, mirrors2d, "top", R.string.mirror_top, 1, 2, 0, 1f);
        add(context, mirrors2d, "bottom", R.string.mirror_bottom, 1, 2, 1, 1f);
        add(context, mirrors2d, "quad", R.string.mirror_quad, 2, 2, 0, 1f);
        add(context, mirrors2d, "quad_end", R.string.mirror_quad_end, 2, 2, 1, 1f);
        // The 3D mirrors reuse the 2D titles; only the key and the scale differ.
        add(context, mirrors3d, "fold_left", R.string.mirror_left, 2, 1, 0, FOLD_DEPTH);
        add(context, mirrors3d, "fold_right", R.string.mirror_right, 2, 1, 1, FOLD_DEPTH);
        add(context, mirrors3d, "fold_top", R.string.mirror_top, 1, 2, 0, FOLD_DEPTH);
        add(context, mirrors3d, "fold_bottom", R.string.mirror_bottom, 1, 2, 1, FOLD_DEPTH);
    }

    public static synchronized MirrorDataSource getInstance() {
        if (instance == null) {
            instance = new MirrorDataSource(AppContextHolder.getInstance().getApplication());
        }
        return instance;
    }

    /**
     * Any mode other than THREE_D gets the 2D list. Callers can't add or remove entries, but the
     * FilterItems are the shared instances.
     */
    public List<FilterItem> getMirrors(ViewMode mode) {
        return Collections.unmodifiableList(mode == ViewMode.THREE_D ? mirrors3d : mirrors2d);
    }

    private static void add(Context context, List<FilterItem> list, String name, int titleRes,
                            int columns, int rows, int sourceType, float scale) {
        FilterItem item = new FilterItem();
        item.setKey(THUMB_ROOT + name + ".png");
        item.setTitle(context.getString(titleRes));
        item.setWidth(columns);
        item.setHeight(rows);
        // The column count is stored twice, as width and as column.
        item.setColumn(columns);
        item.setSourceType(sourceType);
        item.setScale(scale);
        // The order is the index within its own list, so both lists start at 0: fold_left gets 0,
        // just like left.
        item.setOrder(list.size());
        list.add(item);
    }
}
