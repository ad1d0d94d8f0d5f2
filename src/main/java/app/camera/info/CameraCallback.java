package app.camera.info;

/**
 * Notified when the camera is ready, then with the camera's id once its preview has started.
 */
public interface CameraCallback {

    void onReady();
    void onPreviewStarted(String cameraId);
}
