/*
 * Records a set of preference values and the storage root when constructed. createChangeIntent
 * then compares each one with its current value and puts one changed flag per group into a
 * SettingChangedValues extra. The locationChanged flag comes only from setChanged, not from any
 * preference.
 */
package app.camera;

import android.content.Intent;
import android.util.Size;

import com.prisario.camerapro.entity.SettingChangedValues;

import app.camera.info.CameraManager;
import storage.SdcardStorage;

public class SettingSnapshot {
    /**
     * Field initializers run in order, so cameraId is read before the size lookups that need it.
     */
    private final String cameraId = CameraManager.getInstance().getCameraId();
    private final Size previewSize = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
    private final Size videoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
    private final String deviceKey = SdcardStorage.getStorageRoot();

    /**
     * Each field stores the result of the getter it is later compared with; for example, flashOn
     * holds isFaceDetection() and is checked against it again in createChangeIntent.
     */
    private final boolean flashOn = CameraPrefs.getInstance().isFaceDetection();
    private final boolean gridOn = CameraPrefs.getInstance().isUseEnglish();
    private final boolean mirrorOn = CameraPrefs.getInstance().isVibrationFeedback();
    private final boolean shutterSound = CameraPrefs.getInstance().isFloatingShutterButton();
    private final int quality = CameraPrefs.getInstance().getTimeLapseFrameInterval();
    private final String format = CameraPrefs.getInstance().getTimeLapseDuration();
    private final boolean hdrOn = CameraPrefs.getInstance().isTimeBurst();
    private final boolean focusAssist = CameraPrefs.getInstance().isAutoLevel();
    private final boolean timeStamp = CameraPrefs.getInstance().isBlurEnabled();

    private boolean changed;

    public Intent createChangeIntent() {
        SettingChangedValues result = new SettingChangedValues();
        // Sizes are compared with equals, so only a change in width or height counts.
        result.levelChanged = !previewSize.equals(CameraPrefs.getInstance().getPhotoSize(cameraId, false));
        result.sizeChanged = !videoSize.equals(CameraPrefs.getInstance().getVideoSize(cameraId));
        result.formatChanged = !deviceKey.equals(SdcardStorage.getStorageRoot());

        result.exposureChanged = flashOn != CameraPrefs.getInstance().isFaceDetection();
        result.whiteBalanceChanged = gridOn != CameraPrefs.getInstance().isUseEnglish();
        result.isoChanged = mirrorOn != CameraPrefs.getInstance().isVibrationFeedback();
        result.shutterChanged = shutterSound != CameraPrefs.getInstance().isFloatingShutterButton();
        // Combines two preferences: the flag is true if either the frame interval or the duration
        // string has changed.
        result.zoomChanged = quality != CameraPrefs.getInstance().getTimeLapseFrameInterval() || !format.equals(CameraPrefs
                .getInstance().getTimeLapseDuration());
        result.soundChanged = hdrOn != CameraPrefs.getInstance().isTimeBurst();
        result.audioChanged = focusAssist != CameraPrefs.getInstance().isAutoLevel();
        result.stampChanged = timeStamp != CameraPrefs.getInstance().isBlurEnabled();

        result.locationChanged = changed;

        Intent intent = new Intent();
        // The receiver reads the result under the key "SETTING_CHANGED_VALUE"; putExtra accepts it
        // only because SettingChangedValues is Parcelable or Serializable.
        intent.putExtra("SETTING_CHANGED_VALUE", result);
        return intent;
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
