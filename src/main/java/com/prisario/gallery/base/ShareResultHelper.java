/*
 * Sends a share result straight to an activity, skipping null or finishing activities.
 */
package com.prisario.gallery.base;

public abstract class ShareResultHelper {
    public static void sendShareResult(BaseActivity baseActivity) {
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        // 6 equals REQUEST_CODE_SHARE and -1 is RESULT_OK.
        baseActivity.onActivityResult(6, -1, null);
    }
}
