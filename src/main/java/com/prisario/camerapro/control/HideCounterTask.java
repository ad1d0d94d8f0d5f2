/*
 * Hides the burst counter with INVISIBLE, keeping its layout space; isCounterVisible then returns
 * false.
 */
package com.prisario.camerapro.control;

import android.view.View;

class HideCounterTask implements Runnable {
    final BurstTask burstTask;

    HideCounterTask(BurstTask burstTask) {
        this.burstTask = burstTask;
    }

    @Override
    public void run() {
        burstTask.control.counterView.setVisibility(View.INVISIBLE);
    }
}
