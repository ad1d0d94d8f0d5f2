/*
 * Runnable without captured state that does nothing, for callers that need a callback.
 */
package com.prisario.camerapro.activity;

public final class CameraStaticRunnable implements Runnable {

    @Override
    public final void run() {
    }
}
