// Stand-in for an obfuscated helper of Google Mobile Ads (play-services-ads is not served) that the callers use
// to set a window's display cutout mode (API 28+).
package com.google.android.gms.ads.internal.overlay;

import android.view.WindowManager;

public final class a_2 {

    private a_2() {
    }

    public static void a(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
