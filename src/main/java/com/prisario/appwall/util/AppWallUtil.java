package com.prisario.appwall.util;

import com.prisario.appwall.GiftEntity;

/**
 * Tag rules of the wall's lists: the first three gifts carry the "top" tag and the others the "new"
 * tag, each only until the gift has been clicked.
 */
public class AppWallUtil {

    private static final int TOP_COUNT = 3;

    public static boolean isDebug() {
        return AppWallLog.isDebug();
    }

    public static boolean shouldShowNewTag(GiftEntity entity) {
        return entity.getClicked() == 0;
    }

    /**
     * @return {top, new}: at most one of them is set.
     */
    public static boolean[] getTagFlags(GiftEntity entity) {
        boolean show = shouldShowNewTag(entity);
        boolean top = show && entity.getIndex() < TOP_COUNT;
        return new boolean[]{top, show && !top};
    }
}
