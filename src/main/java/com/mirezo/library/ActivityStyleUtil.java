/*
 * Adjusts activity windows for screen notches and reports whether the device has one.
 * applyNotchMode picks a path by SDK level: from API 28 the window attributes go through
 * applyLayoutNotch, on API 26 and 27 only devices DeviceCheck reports as Huawei take the vendor
 * reflection path, and below 26 nothing happens. hasNotch asks vendor APIs through callVendor, or
 * checks a package feature, and keeps the answer for the life of the process.
 */
package com.mirezo.library;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.internal.overlay.a_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class ActivityStyleUtil {

    public static void applyNotchMode(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            applyLayoutNotch(activity.getWindow());
        } else if (sdkVersion >= Build.VERSION_CODES.O) {
            if (DeviceCheck.isHuawei()) {
                applyHuaweiNotch(activity.getWindow());
            }
        }
    }

    /**
     * Null until the first hasNotch call; after that the first answer is kept, even a false
     * computed while AppContextHolder had no application yet.
     */
    private static Boolean notch;

    /**
     * The screen has a vendor notch (Huawei, Oppo and Vivo report it through their own APIs);
     * from Android 9 a notch is found from the window's display cutout instead. Checked once.
     */
    public static boolean hasNotch() {
        if (notch == null) {
            Context context = AppContextHolder.getInstance().getContext();
            // Each vendor check runs only when RomUtil reports that vendor; a null context only
            // skips the Oppo package-feature check.
            notch = (RomUtil.isHuawei() && callVendor("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen"))
                    || (RomUtil.isVivo() && callVendor("android.util.FtFeature", "isFeatureSupport", 0x20))
                    || (RomUtil.isOppo() && context != null
                    && context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"));
        }
        return notch;
    }

    /** Calls a static boolean method of a vendor class; false where the class is missing. */
    private static boolean callVendor(String className, String methodName, Object... args) {
        try {
            // One int.class parameter type per argument, so only methods whose parameters are all
            // int can match; the Huawei call passes no arguments and looks up a no-argument
            // method.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, int.class);
            Method method = Class.forName(className).getMethod(methodName, types);
            // Boolean.TRUE.equals turns a null or non-Boolean result into false; any reflection
            // failure lands in the catch and also gives false.
            return Boolean.TRUE.equals(method.invoke(null, args));
        } catch (Exception e) {
            return false;
        }
    }

    private static void applyLayoutNotch(Window window) {
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();

        a_2.a(lp, 1);

        // Writing the edited params back with setAttributes is what applies them to the window.
        window.setAttributes(lp);
    }

    private static void applyHuaweiNotch(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> layoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The vendor wrapper is built around the window's current attributes, then addHwFlags
            // is called on it with a fixed flag value; any reflection failure is only logged.
            Constructor<?> constructor = layoutParamsEx.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExInstance = constructor.newInstance(attrs);
            Method method = layoutParamsEx.getMethod("addHwFlags", int.class);
            int flags = 0x00010000;
            method.invoke(layoutParamsExInstance, flags);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
}
