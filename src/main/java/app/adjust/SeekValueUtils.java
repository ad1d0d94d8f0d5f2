package app.adjust;

import seekfilter.DualSeekFilter;
import seekfilter.SingleSeekFilter;
import filter.ImageFilter;

public abstract class SeekValueUtils {
    public static int getPrimaryValue(ImageFilter filter) {
        if (filter instanceof DualSeekFilter) {
            return ((DualSeekFilter) filter).getPrimaryValue();
        }
        // Anything not dual is cast as single, so an unrelated filter throws ClassCastException
        // here, unlike the getters below.
        return ((SingleSeekFilter) filter).getPrimaryValue();
    }

    public static int getSecondaryValue(ImageFilter filter) {
        if (filter instanceof DualSeekFilter) {
            return ((DualSeekFilter) filter).getSecondaryValue();
        } else if (filter instanceof SingleSeekFilter) {
            return ((SingleSeekFilter) filter).getSecondaryValue();
        } else {
            // Filters of neither seek kind report 0 rather than failing.
            return 0;
        }
    }

    public static String formatValue(int value, boolean isSingleSeek) {
        if (isSingleSeek) {
            // Single-seek values are shown relative to the midpoint: a raw 50 shows "0", 0 shows
            // "-50", 100 shows "50".
            return value - 50 + "";
        } else {
            return value + "";
        }
    }

    public static boolean isCenterValue(ImageFilter filter) {
        if (filter instanceof DualSeekFilter) {
            // Raw value 50 is the midpoint, the same point formatValue shows as 0.
            return ((DualSeekFilter) filter).getPrimaryValue() ==  50;
        } else if (filter instanceof SingleSeekFilter) {
            return ((SingleSeekFilter) filter).getPrimaryValue() == 50;
        } else {
            return false;
        }
    }

    public static boolean isVisible(ImageFilter filter) {
        if (filter instanceof DualSeekFilter) {
            return ((DualSeekFilter) filter).isVisible();
        } else if (filter instanceof SingleSeekFilter) {
            return ((SingleSeekFilter) filter).isVisible();
        } else {
            // Filters of neither seek kind count as visible.
            return true;
        }
    }

    public static void setValue(ImageFilter filter, int progress) {
        // As with getPrimaryValue, a filter of neither kind fails the single-seek cast.
        if (filter instanceof DualSeekFilter) {
            ((DualSeekFilter) filter).setValue(progress);
        } else {
            ((SingleSeekFilter) filter).setValue(progress);
        }
    }
}
