/*
 * Republishes the app's generated view ids for the consent dialog's content and buttons, the
 * bottom consent bar's buttons and a container tag as constants of this package.
 */
package com.prisario.privacy;

import photo.hd.video.beauty.camera.R;

public final class PrivacyIds {
    public static final int dialog_content = R.id.privacy_dialog_content;
    public static final int dialog_agree = R.id.privacy_dialog_agree;
    public static final int dialog_reject = R.id.privacy_dialog_reject;
    public static final int bottom_agree = R.id.privacy_bottom_agree;
    public static final int bottom_reject = R.id.privacy_bottom_reject;
    public static final int container_tag = R.id.privacy_container_tag;
}
