/*
 * Shared helpers for reading a system property through the getprop command and for starting
 * settings activities. A failed start returns false instead of throwing, so callers can try a
 * fallback screen.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class PermissionUtil {
    /**
     * Returns the first line of getprop output, or null when the command cannot run or prints
     * nothing. The reader is closed and the process destroyed in every case.
     */
    public static String getSystemProperty(String key) {
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return bufferedReader.readLine();
        } catch (IOException e) {
            Logger.error("BaseFloatPermissionAdapter", e);
            return null;
        } finally {
            IOUtil.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean openAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startActivitySafely(context, intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // A new task is needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("BaseOpenPermissionActivityAdapter", e);
            return false;
        }
    }
}
