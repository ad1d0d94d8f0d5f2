/*
 * Exposes the app's string ids for the policy name, the consent dialog text and the bottom bar
 * tip.
 */
package com.prisario.privacy;

import photo.hd.video.beauty.camera.R;

public final class PrivacyStrings {
    public static final int policy_name = R.string.privacy_policy_name;
    public static final int dialog_description = R.string.privacy_dialog_description;
    public static final int bottom_tips = R.string.privacy_bottom_tips;
}
