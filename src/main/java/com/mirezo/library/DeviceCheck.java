package com.mirezo.library;

import android.os.Build;

/**
 * Maker checks for vendor-specific window handling.
 */
public abstract class DeviceCheck {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
