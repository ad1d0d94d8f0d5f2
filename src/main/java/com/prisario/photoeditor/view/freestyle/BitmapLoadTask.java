/*
 * Loads a bitmap for every photo state of the view on a background thread, passing the total photo
 * count to the loader, then posts a UI-thread refresh that binds the results to the layers.
 */
package com.prisario.photoeditor.view.freestyle;

import com.prisario.photoeditor.utils.ImageLoader;

import java.util.concurrent.ExecutionException;

class BitmapLoadTask implements Runnable {

    final FreeStyleView view;

    final boolean fromTemplate;

    BitmapLoadTask(FreeStyleView view, boolean fromTemplate) {
        this.view = view;
        this.fromTemplate = fromTemplate;
    }

    @Override
    public void run() {
        for (FreestylePhotoState state : view.freestylePhotos) {
            try {
                state.setBitmap(ImageLoader.loadBitmap(view.activity, view.freestylePhotos.size(), state.getPath(), state.getHelper()));
            } catch (ExecutionException | InterruptedException e) {
                // A failed load is only printed: that state keeps its previous bitmap and the loop
                // goes on.
                e.printStackTrace();
            }
        }
        view.activity.runOnUiThread(new UiRefreshTask(this));
    }
}
