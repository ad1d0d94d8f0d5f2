/*
 * Loads the android_util native library when the class is first used and exposes its init, start
 * and end entry points. A failed load is ignored at that point, so the class still loads;
 * initSafely then ends the process when the native init cannot be linked.
 */
package com.mirezo.library;

import android.app.Activity;
import android.content.Context;

public abstract class AndroidUtil {

    static {
        try {
            System.loadLibrary("android_util");
        } catch (UnsatisfiedLinkError e) {
            // 忽略
        }
    }

    public static void initSafely(Context context, int enableB) {
        try {
            initInternal(context, enableB);
        } catch (UnsatisfiedLinkError e) {
            // 杀掉进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private native static void initInternal(Context context, int disableB);

    public native static void start(Context context, Class<? extends Activity> cls);

    public native static void end(Activity activity);
}
