/*
 * Gives this package constants for the app's consent dialog layout and bottom consent bar layout.
 */
package com.prisario.privacy;

import photo.hd.video.beauty.camera.R;

public final class PrivacyLayouts {
    public static final int dialog = R.layout.privacy_policy_dialog;
    public static final int bottom_view = R.layout.privacy_policy_bottom_view;
}
