package com.mirezo.library;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How much UI the device is given: low-RAM devices (the Go edition) run a simplified UI that leaves
 * extras out.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static boolean isSimplifiedUi() {
        ActivityManager manager = (ActivityManager) AppContextHolder.getInstance().getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
