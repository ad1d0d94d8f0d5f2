package com.lb.library;

import android.os.Build;

public abstract class DeviceUtils {

    /**
     * Hardware layers draw clip paths and the other canvas calls that views here use from
     * Android 4.3; older versions need software layers.
     */
    public static boolean isHardwareLayerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
