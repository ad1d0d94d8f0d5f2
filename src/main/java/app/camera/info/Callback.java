/*
 * Declares a single no-argument callback, onComplete, for implementors to run.
 */
package app.camera.info;

public interface Callback {
    void onComplete();
}
