package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen sizes under the name some callers use; the measures are DisplayUtil's.
 */
public class DisplayUtils extends DisplayUtil {

    /** Width of the screen for the configuration times ratio. */
    public static int getScaledSize(Context context, Configuration configuration, float ratio) {
        return getScaledScreenWidth(context, configuration, ratio);
    }
}
