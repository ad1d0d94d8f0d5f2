/*
 * Runs on the UI thread after CropBitmapLoader. It clears the processing state and shows the
 * loaded bitmap. When a config is present, it then restores that config's ratio and crop info.
 */
package com.prisario.photoeditor.fragment;

class CropResultApplier implements Runnable {
    final CropBitmapLoader loader;

    CropResultApplier(CropBitmapLoader bitmapLoader) {
        loader = bitmapLoader;
    }

    @Override
    public void run() {
        loader.fragment.mActivity.processing(false);
        CropFragment fragment = loader.fragment;
        fragment.setCurrentBitmap(fragment.currentBitmap);
        // Restore the previous crop state, if one was passed in.
        if (loader.config != null) {
            loader.fragment.setCropRatio(loader.fragment.ratios.get(loader.config.getRatioIndex()), false);
            loader.fragment.cropView.setCropInfo(loader.config.getCropInfo());
            loader.fragment.ratioAdapter.notifyCheckChanged();
            // If the saved ratio index is 0 and the saved crop ratio is nonzero, the lock switch
            // is shown as selected.
            if (loader.config.getRatioIndex() == 0 && loader.config.getCropInfo().ratio != 0.0f) {
                loader.fragment.mIvRatioSwitch.setSelected(true);
            }
        }
    }
}
