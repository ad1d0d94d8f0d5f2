/*
 * Checks shortcut permission by calling, through reflection, a vendor permission class that
 * decides whether the launcher's install-shortcut broadcast may be sent.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

public class HuaweiPermissionAdapter extends PermissionAdapter {
    @Override // app.permission.PermissionAdapter
    protected PermissionState getShortcutState(Context context) {
        int status = 0;
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            Class<?> cls = Class.forName("com.huawei.hsm.permission.PermissionManager");
            // Status becomes 1 only when canSendBroadcast returns false. A missing class, a
            // missing method or any call failure leaves it at 0, which defers to the base state.
            status = Boolean.valueOf(!((Boolean) cls.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class).invoke(cls, context, intent)).booleanValue()).booleanValue() ? 1 : 0;
        } catch (Exception ignored) {
        }
        if (status != 0) {
            return PermissionState.create(status, PermissionAdapter.describePermissions(context, PermissionAdapter.FEATURE_SHORTCUT), PermissionAdapter.FEATURE_SHORTCUT);
        }
        return super.getShortcutState(context);
    }
}
