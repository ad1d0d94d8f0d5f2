/*
 * Reads, sets and formats slider values of image filters, branching on whether the filter is a
 * ValueFilter or a ShaderValueFilter and calling the matching getter or setter on either.
 */
package app.adjust;

import filter.ValueFilter;
import filter.ShaderValueFilter;
import filter.ImageFilter;

public abstract class SeekValueUtils {
    /**
     * Returns the filter's minimum value. Any filter that is not a ValueFilter is cast to
     * ShaderValueFilter, so the caller must pass one of those two types or the cast throws
     * ClassCastException.
     */
    public static int getPrimaryValue(ImageFilter filter) {
        if (filter instanceof ValueFilter) {
            return ((ValueFilter) filter).getMinValue();
        }
        return ((ShaderValueFilter) filter).getMinValue();
    }

    /**
     * Unlike getPrimaryValue, this returns 0 for filter types other than the two handled.
     */
    public static int getSecondaryValue(ImageFilter filter) {
        if (filter instanceof ValueFilter) {
            return ((ValueFilter) filter).getValue();
        } else if (filter instanceof ShaderValueFilter) {
            return ((ShaderValueFilter) filter).getValue();
        } else {
            return 0;
        }
    }

    /**
     * A single slider shows its progress offset by 50, so 75 reads "25" and 30 reads "-20".
     * Otherwise the raw number is shown.
     */
    public static String formatValue(int value, boolean isSingleSeek) {
        if (isSingleSeek) {
            return value - 50 + "";
        } else {
            return value + "";
        }
    }

    /**
     * True only when the minimum value is 50, the value formatValue shows as "0" for a single
     * slider. Other filter types give false.
     */
    public static boolean isCenterValue(ImageFilter filter) {
        if (filter instanceof ValueFilter) {
            return ((ValueFilter) filter).getMinValue() ==  50;
        } else if (filter instanceof ShaderValueFilter) {
            return ((ShaderValueFilter) filter).getMinValue() == 50;
        } else {
            return false;
        }
    }

    /**
     * Returns the filter's isDefault result. Filters of other types count as visible.
     */
    public static boolean isVisible(ImageFilter filter) {
        if (filter instanceof ValueFilter) {
            return ((ValueFilter) filter).isDefault();
        } else if (filter instanceof ShaderValueFilter) {
            return ((ShaderValueFilter) filter).isDefault();
        } else {
            return true;
        }
    }

    /**
     * Follows the same cast rule as getPrimaryValue: any input that is not a ValueFilter must be a
     * ShaderValueFilter.
     */
    public static void setValue(ImageFilter filter, int progress) {
        if (filter instanceof ValueFilter) {
            ((ValueFilter) filter).setValue(progress);
        } else {
            ((ShaderValueFilter) filter).setValue(progress);
        }
    }
}
