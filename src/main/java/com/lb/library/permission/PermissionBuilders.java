/*
 * A nested builder that adds nothing to PermissionRequest.Builder; it builds the same requests
 * under another path.
 */
package com.lb.library.permission;

import android.app.Activity;

/**
 * Builders of permission requests.
 */
public abstract class PermissionBuilders {

    public static class PermissionRequestBuilder extends PermissionRequest.Builder {
        public PermissionRequestBuilder(Activity activity, int requestCode, String... permissions) {
            super(activity, requestCode, permissions);
        }
    }
}
