/*
 * Captures a CameraActivity and a module name and, when run, passes the name to startModule.
 */
package com.prisario.camerapro.activity;

public final class CameraPathRunnable implements Runnable {
    public final CameraActivity activity;
    public final String name;

    public CameraPathRunnable(CameraActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void run() {
        activity.startModule(name);
    }
}
