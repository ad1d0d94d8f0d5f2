/*
 * Shows the counter one-based, so index 0 displays "1". It reads currentShot when it runs, not
 * when it was posted.
 */
package com.prisario.camerapro.control;

import android.view.View;

class ShowCounterTask implements Runnable {
    final BurstTask burstTask;

    ShowCounterTask(BurstTask burstTask) {
        this.burstTask = burstTask;
    }

    @Override
    public void run() {
        burstTask.control.counterView.setVisibility(View.VISIBLE);
        burstTask.control.counterView.setText("" + (burstTask.control.currentShot + 1));
    }
}
