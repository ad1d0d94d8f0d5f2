package com.lb.library;

import android.content.Context;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

/**
 * Screen sizes, orientation and device class under the name this package's callers use; the
 * measures are ScreenUtils'.
 */
public class DisplayUtil extends ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** Tablets and other screens whose smallest width is 600 dp or more. */
    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }
}
