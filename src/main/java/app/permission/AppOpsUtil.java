/*
 * Answers whether an app-ops operation is allowed for this app by using reflection on
 * AppOpsManager. Each public check names an operation constant and a fallback code. readOpCode
 * turns the name into a code, and isOpAllowed calls the platform check with that code, the calling
 * uid and the package name. When the check itself fails by reflection, the operation is treated as
 * allowed.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.mirezo.library.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class AppOpsUtil {
    /**
     * Returns true only when the check reports mode 0 (AppOpsManager.MODE_ALLOWED). A null or any
     * other mode gives false, and an exception while finding or invoking the method gives true.
     */
    private static boolean isOpAllowed(Context context, String opName, int defaultCode) {
        Class<Integer> intClass = Integer.TYPE;
        boolean allowed = false;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int opCode = readOpCode(appOpsManager, opName, defaultCode);
        try {
            Method declaredMethod = null;
            try {
                // checkOp is tried only when checkOpNoThrow cannot be found; both take (op, uid,
                // package), and checkOp throws for a denied op instead of returning its mode.
                declaredMethod = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", intClass, intClass, String.class);
            } catch (Exception e) {
                declaredMethod = AppOpsManager.class.getDeclaredMethod("checkOp", intClass, intClass, String.class);
            }
            if (declaredMethod == null) {
                return true;
            }
            declaredMethod.setAccessible(true);
            Integer mode = (Integer) declaredMethod.invoke(appOpsManager, opCode, Binder.getCallingUid(), context.getPackageName());
            if (mode != null) {
                if (mode == 0) {
                    allowed = true;
                }
            }
            return allowed;
        } catch (Exception e) {
            Logger.error("AppOpsUtil", e);
            return true;
        }
    }

    /**
     * Reads a public static int constant of AppOpsManager named fieldName. A null name, a missing
     * field or any read error returns defaultCode instead.
     */
    private static int readOpCode(AppOpsManager appOpsManager, String fieldName, int defaultCode) {
        Integer opCode = null;
        if (fieldName != null) {
            try {
                Field field = AppOpsManager.class.getField(fieldName);
                field.setAccessible(true);
                opCode = (Integer) field.get(appOpsManager);
            } catch (Exception e) {
                Logger.error("XiaomiAdapter", e);
            }
        }
        return opCode != null ? opCode.intValue() : defaultCode;
    }

    public static boolean canStartBackgroundActivity(Context context) {
        // The number is used only when the named constant cannot be read.
        return isOpAllowed(context, "OP_BACKGROUND_START_ACTIVITY", 10021);
    }

    public static boolean canInstallShortcut(Context context) {
        return isOpAllowed(context, "OP_INSTALL_SHORTCUT", 10017);
    }
}
