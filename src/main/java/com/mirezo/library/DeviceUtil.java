package com.mirezo.library;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Hardware the device has, as its package manager reports it.
 */
public abstract class DeviceUtil {

    /** The device has a camera facing the user; false before the application is known. */
    public static boolean hasFrontCamera() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
