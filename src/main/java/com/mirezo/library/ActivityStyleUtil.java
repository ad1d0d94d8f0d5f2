package com.mirezo.library;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.internal.overlay.a_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class ActivityStyleUtil {

    /**
     * API 28 and up use the layout-params path. API 26 to 27 acts only on Huawei devices, and
     * older versions do nothing.
     */
    public static void applyNotchMode(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 28) {
            applyLayoutNotch(activity.getWindow());
        } else if (sdkVersion >= 26) {
            if (DeviceCheck.isHuawei()) {
                applyHuaweiNotch(activity.getWindow());
            }
        }
    }

    /**
     * A null window is ignored. The attributes are changed and then set back so the window applies
     * them.
     */
    private static void applyLayoutNotch(Window window) {
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();

        a_2.a(lp, 1);

        window.setAttributes(lp);
    }

    /**
     * Reflection keeps the vendor class out of compile-time dependencies. On devices without it
     * the exception is only logged.
     */
    private static void applyHuaweiNotch(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> layoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> constructor = layoutParamsEx.getConstructor(WindowManager.LayoutParams.class);
            Object obj = constructor.newInstance(attrs);
            Method method = layoutParamsEx.getMethod("addHwFlags", int.class);
            int flags = 0x00010000;
            method.invoke(obj, flags);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
}
