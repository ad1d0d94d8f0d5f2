package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shown after a permission was refused: the guide dialog (in its "ask again" form) leads to the
 * app's page in the system settings, opened for result with the request code, so the screen checks
 * the permission again when the user comes back. Cancel only closes the dialog.
 */
public class SettingsDialog {
    private final Activity activity;
    private final PermissionDialogFactory guide;
    private final int requestCode;

    private SettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.guide = builder.guide;
        this.requestCode = builder.requestCode;
    }

    /**
     * Without a guide the settings page opens at once.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (guide == null) {
            PermissionUtil.openAppSettings(activity, requestCode);
            return;
        }
        final Dialog[] holder = new Dialog[1];
        holder[0] = guide.createDialog(activity, true, (dialog, which) -> {
            PermissionUtil.dismiss(holder[0]);
            PermissionUtil.openAppSettings(activity, requestCode);
        }, (dialog, which) -> PermissionUtil.dismiss(holder[0]));
        if (holder[0] != null) {
            holder[0].show();
        }
    }

    public static class Builder {
        private final Activity activity;
        private PermissionDialogFactory guide;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setGuide(PermissionDialogFactory guide) {
            this.guide = guide;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
