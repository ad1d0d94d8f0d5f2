/*
 * A SharedPreferences file keeps one flag per permission, set each time the system prompt is asked
 * for it; that flag tells a first request from a repeated one. Requests that need no prompt, or
 * whose dialog is cancelled, still end in the activity's onRequestPermissionsResult carrying the
 * present grant states, so callers handle every outcome in one place. When the dialog leads to
 * settings, the activity instead gets onActivityResult under the request's code.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirezo.library.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. The first request goes straight to the system prompt;
 * when the permissions were refused before, the request's dialog comes first: it asks again, or,
 * once the system no longer prompts, leads to the app's settings. Results reach the activity's
 * onRequestPermissionsResult, which hands them to {@link #onRequestPermissionsResult}.
 */
public abstract class PermissionUtil {

    /**
     * Name of the preferences file; its keys are permission names, each true once asked.
     */
    private static final String PREFS = "lib_permission";

    /** Told which permissions of a request were granted and which refused. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public interface PermissionCallback extends PermissionCallbacks {
    }

    /**
     * All must be granted: one refused permission returns false, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        final String[] permissions = request.getPermissions();
        // Already granted: no prompt is shown, but the result still reaches the activity.
        if (hasPermissions(activity, permissions)) {
            deliverResult(request);
            return;
        }
        PermissionDialogFactory factory = request.getDialogFactory();
        // No dialog, or never asked through this class: the system prompt comes first. The flags
        // are read per permission, so one asked member of the request is enough to show the
        // dialog.
        if (factory == null || !wasRequested(activity, permissions)) {
            askSystem(request);
            return;
        }
        // Refused before: the system prompts again only while it offers a rationale.
        final boolean showAgain = !shouldShowRationale(activity, permissions);
        // The listeners exist before the dialog does, so they reach it through this one-slot
        // array, filled with the factory's return.
        final Dialog[] holder = new Dialog[1];
        holder[0] = factory.createDialog(activity, showAgain, (dialog, which) -> {
            dismiss(holder[0]);
            // For example, with two permissions where the system offers a rationale for either,
            // showAgain is false and allow asks the system again; with a rationale for neither,
            // allow opens settings.
            if (showAgain) {
                openAppSettings(activity, request.getRequestCode());
            } else {
                askSystem(request);
            }
        }, (dialog, which) -> {
            dismiss(holder[0]);
            // Cancel delivers the current states, so the activity sees the still-refused
            // permissions as denied.
            deliverResult(request);
        });
        // A factory that returns null falls back to the system prompt.
        if (holder[0] != null) {
            holder[0].show();
        } else {
            askSystem(request);
        }
    }

    /**
     * request and requestPermission only forward to requestPermissions.
     */
    public static void request(PermissionRequest request) {
        requestPermissions(request);
    }

    public static void requestPermission(PermissionRequest request) {
        requestPermissions(request);
    }

    /** Splits the result into granted and refused permissions and tells each callback of both. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching grant result counts as refused; three permissions with
        // results [GRANTED] put the first in granted and the last two in denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that are not PermissionCallbacks are skipped; each callback gets granted
        // before denied, and a list is only sent when it has entries.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    private static void askSystem(PermissionRequest request) {
        Activity activity = request.getActivity();
        // Flags are set before the prompt opens, so the next request treats these permissions as
        // asked whatever the answer.
        SharedPreferences.Editor editor = prefs(activity).edit();
        for (String permission : request.getPermissions()) {
            editor.putBoolean(permission, true);
        }
        // apply updates the in-memory values at once and writes to disk later, so wasRequested
        // sees the flags right away.
        editor.apply();
        ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
    }

    /** Hands the permissions' present state to the activity as a request result. */
    private static void deliverResult(PermissionRequest request) {
        Activity activity = request.getActivity();
        String[] permissions = request.getPermissions();
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // checkSelfPermission returns the same GRANTED and DENIED codes a system result uses,
            // so the arrays read like a real result.
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
        }
        // Called directly, so onRequestPermissionsResult runs synchronously inside
        // requestPermissions or the cancel click.
        activity.onRequestPermissionsResult(request.getRequestCode(), permissions, results);
    }

    private static boolean wasRequested(Context context, String[] permissions) {
        SharedPreferences prefs = prefs(context);
        for (String permission : permissions) {
            // Any one permission once asked is enough.
            if (prefs.getBoolean(permission, false)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission offering a rationale is enough to return true, which makes showAgain
            // false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static void openAppSettings(Activity activity, int requestCode) {
        try {
            // Opens this app's details page in system settings; the request code comes back
            // through onActivityResult, not as a permission result.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.error("PermissionUtil", e);
        }
    }

    static void dismiss(Dialog dialog) {
        // Skips a null dialog or one no longer showing, so both listeners can call it whatever the
        // dialog's state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so the same file is read whichever activity asks.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
