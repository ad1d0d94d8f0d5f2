/*
 * Runnable without captured state that only calls CameraActivity.noOp.
 */
package com.prisario.camerapro.activity;

public final class CameraStaticRunnable implements Runnable {

    @Override
    public final void run() {
        CameraActivity.noOp();
    }
}
