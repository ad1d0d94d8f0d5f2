package app.camera.info;

/**
 * Notified when the camera is ready and when a capture file is saved.
 */
public interface CameraCallback {

    void onReady();
    void onFileSaved(String name);
}
