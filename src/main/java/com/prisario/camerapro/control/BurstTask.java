/*
 * Runs the burst loop off the UI thread. It takes up to twenty shots named base_1 to base_20 and
 * shows the counter after each request.
 */
package com.prisario.camerapro.control;

import android.view.View;

class BurstTask implements Runnable {
    final BurstShotControl control;
    final boolean pausePreview;
    final String baseName;
    final String directory;
    final View view;

    BurstTask(BurstShotControl control, boolean pausePreview, String baseName, String directory, View view) {
        this.control = control;
        this.pausePreview = pausePreview;
        this.baseName = baseName;
        this.directory = directory;
        this.view = view;
    }

    @Override
    public void run() {
        for (int i = 0; i < 20; i++) {
            if (pausePreview) {
                control.activity.getCameraView().pausePreview();
            }
            final String fileName = baseName + "_" + (i + 1);
            control.currentShot = i;
            control.activity.getCameraView().takeShot(new BurstShotCallback(this,  fileName));
            control.activity.runOnUiThread(new ShowCounterTask(this));

            // While the button is pressed, the loop waits until the frame is saved before the next
            // shot, so one frame is in flight at a time. On release, this index becomes lastShot
            // and the loop stops.
            if (view.isPressed()) {
                try {
                    control.frameSemaphore.acquire();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                control.lastShot = i;
                break;
            }
        }

        // Posted on the counter view, so the hide runs on the UI thread.
        control.counterView.postDelayed(new HideCounterTask(this), 100);
    }

}
