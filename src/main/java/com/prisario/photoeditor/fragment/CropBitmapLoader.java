/*
 * Runs on a background executor: fetches the activity's crop bitmap only if the fragment has none
 * yet, then posts CropResultApplier to the UI thread to show it.
 */
package com.prisario.photoeditor.fragment;

import com.welmerix.crop.CropConfig;

class CropBitmapLoader implements Runnable {
    final CropConfig config;
    final CropFragment fragment;

    CropBitmapLoader(CropFragment dependency, CropConfig cropConfig) {
        fragment = dependency;
        config = cropConfig;
    }

    @Override
    public void run() {
        if (fragment.currentBitmap == null) {
            fragment.currentBitmap = fragment.mActivity.getCropBitmap();
        }
        fragment.mActivity.runOnUiThread(new CropResultApplier(this));
    }
}
