/*
 * Callbacks for the autofocus outcome, focus-area state, picture bytes with dimensions, detected
 * faces and the end of a capture.
 */
package app.camera.info;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

public interface CameraEventListener {

    void onAutoFocusComplete(boolean focused);

    void onFocusChanged(boolean scanning, Rect focusArea, int state);

    void onPictureData(byte[] data, int[] dimensions);

    void onFacesDetected(Face[] faces);

    void onCaptureDone();
}
