/*
 * The builder takes activity, code and permissions in its constructor and the dialog factory
 * through any of its setters; build then copies all four into final fields. The permissions array
 * is assigned as given, not copied, so changing it afterwards changes what the request holds.
 */
package com.lb.library.permission;

import android.app.Activity;

/**
 * One request for permissions from an activity: the code its result comes back under, and the
 * dialog shown when the permissions were refused before.
 */
public class PermissionRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    /**
     * Null when no setter was called; PermissionUtil.requestPermissions then goes straight to the
     * system prompt.
     */
    private final PermissionDialogFactory dialogFactory;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialogFactory = builder.dialogFactory;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public PermissionDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private PermissionDialogFactory dialogFactory;

        /**
         * Called with no permissions, the array is empty; PermissionUtil.hasPermissions then
         * returns true and the result is delivered at once with empty arrays.
         */
        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /** The dialog shown before asking again permissions refused before. */
        public Builder setDialogFactory(PermissionDialogFactory dialogFactory) {
            this.dialogFactory = dialogFactory;
            return this;
        }

        /**
         * These six setters all forward to setDialogFactory; each call replaces the factory, so
         * the last one wins.
         */
        public Builder setDialogProvider(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        public Builder setGuideProvider(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        public Builder setGuideDialogProvider(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        public Builder setGuideDialog(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        public Builder setGuide(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        public Builder withGuide(PermissionDialogFactory dialogFactory) {
            return setDialogFactory(dialogFactory);
        }

        /**
         * May be called more than once; each call makes a new request sharing this builder's
         * activity and permissions array.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }

    /** The builder under the name some callers use. */
    public static class PermissionRequestBuilder extends Builder {
        public PermissionRequestBuilder(Activity activity, int requestCode, String... permissions) {
            super(activity, requestCode, permissions);
        }
    }
}
