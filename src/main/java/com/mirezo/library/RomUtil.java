package com.mirezo.library;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor system a device runs, from its build fields and system properties.
 */
public abstract class RomUtil {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuawei() {
        return DeviceCheck.isHuawei() || !TextUtils.isEmpty(getProperty("ro.build.version.emui"));
    }

    public static boolean isOppo() {
        return isMaker("oppo") || !TextUtils.isEmpty(getProperty("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return isMaker("vivo") || !TextUtils.isEmpty(getProperty("ro.vivo.os.version"));
    }

    /** Meizu's Flyme, which names itself in the display id. */
    public static boolean isSimpleRom() {
        String displayId = getProperty("ro.build.display.id");
        return isMaker("meizu") || (displayId != null && displayId.toLowerCase().contains("flyme"));
    }

    /** 360's system. */
    public static boolean isBasicRom() {
        return isMaker("qiku") || isMaker("360");
    }

    /** Samsung's One UI. */
    public static boolean isPlainRom() {
        return isMaker("samsung");
    }

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    /** The system property's value; null when it can't be read. */
    private static String getProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
