/*
 * Reads the device's memory info once per process, with a 4 GiB fallback, and classifies devices
 * by total memory.
 */
package com.mirezo.library;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public abstract class MemoryHelper {

    /**
     * availMem is a snapshot from the first call and is never refreshed.
     */
    private static volatile ActivityManager.MemoryInfo memoryInfo;


    public static ActivityManager.MemoryInfo getMemoryInfo() {
        if (memoryInfo == null) {
            synchronized (MemoryHelper.class) {
                if (memoryInfo == null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    Application app = AppContextHolder.getInstance().getApplication();
                    if (app != null) {
                        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                        am.getMemoryInfo(info);
                    }
                    //容错
                    if (info.totalMem == 0) {
                        // Also reached when no application was registered yet, and that fallback
                        // stays cached; 4*1024*1024 fits in an int and the L operand makes the
                        // final product long.
                        info.totalMem = 4 * 1024 * 1024 * 1024L;
                        info.availMem = info.totalMem / 2;
                    }
                    memoryInfo = info;
                }
            }
        }
        return memoryInfo;
    }


    public static boolean isSmallMemory() {
        return MemoryHelper.getMemoryInfo().totalMem <= 2 * 1024 * 1024 * 1024L;
    }

    public static boolean isMediumMemory() {
        // At most 4 GiB, so every small-memory device and the fallback also count as medium.
        return MemoryHelper.getMemoryInfo().totalMem <= 4 * 1024 * 1024 * 1024L;
    }
}
