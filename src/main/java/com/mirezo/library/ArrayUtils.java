/*
 * Null-tolerant array helpers: a null array counts as length 0, and indexOf on a null or empty
 * array returns -1; otherwise indexOf gives the first index PatternHelper.isEqual matches.
 */
package com.mirezo.library;

public abstract class ArrayUtils {

    public static int length(int[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static int indexOf(Object[] array, Object item) {
        if (array != null && array.length != 0) {
            for (int i = 0; i < array.length; i++) {
                if (PatternHelper.isEqual(array[i], item)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
