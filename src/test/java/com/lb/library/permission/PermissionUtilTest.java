/*
 * Drives PermissionUtil through HostActivity, which forwards system results back to it and records
 * the granted and denied lists. The guide lambda records each showAgain flag and keeps the cancel
 * listener, returning a Dialog that is never shown. For a refused CAMERA permission, the first
 * request goes straight to the system with code 7. After that, rationale true opens the guide with
 * false and rationale false opens it with true, and cancelling reports a denial. For a granted
 * permission, the result is reported with no system request and no guide.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    public static class HostActivity extends Activity implements PermissionUtil.PermissionCallbacks {
        /**
         * Both lists stay null until a callback runs, so the asserts use null to mean "never
         * called".
         */
        List<String> granted;
        List<String> denied;

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied = perms;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in each test.
     */
    private final List<Boolean> dialogs = new ArrayList<>();
    private DialogInterface.OnClickListener cancel;

    private PermissionRequest cameraRequest(HostActivity activity) {
        return new PermissionRequest.Builder(activity, 7, CAMERA).setGuide((host, showAgain, allowClick, cancelClick) -> {
            dialogs.add(showAgain);
            cancel = cancelClick;
            return new Dialog(host);
        }).build();
    }

    @Test
    public void refusedPermissionIsAskedAgainThroughTheGuideThenThroughSettings() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionRequest request = cameraRequest(activity);

        PermissionUtil.requestPermissions(request);
        // The first ask with no rationale skips the guide and makes the system request with the
        // builder's code 7.
        assertTrue(dialogs.isEmpty());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionUtil.requestPermissions(request);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        PermissionUtil.requestPermissions(request);
        // Rationale true gives the guide false, and then rationale false gives it true; the
        // dialogs list holds the two flags in that order.
        assertEquals(List.of(false, true), dialogs);

        // Cancelling the guide ends the request as a denial of CAMERA alone, and the granted
        // callback never runs.
        cancel.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList(CAMERA), activity.denied);
        assertNull(activity.granted);
    }

    @Test
    public void grantedPermissionIsReportedWithoutPrompt() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        PermissionUtil.requestPermissions(cameraRequest(activity));

        // A permission already held makes no system request and shows no guide.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(dialogs.isEmpty());
        assertEquals(Collections.singletonList(CAMERA), activity.granted);
        assertNull(activity.denied);
    }
}
