/*
 * Stores the camera app's user settings as key-value pairs through the BasePrefs get and put
 * helpers, with a typed getter and, for most options, a setter. One instance is created lazily by
 * getInstance, which runs upgradePreferences before publishing it, so stored module lists are
 * migrated before any caller can read them. Many keys are built by appending a camera id, a module
 * type, or a photo/video or front flag to a base key, so each camera and mode keeps its own value.
 * Photo sizes are saved together with a per-ratio memory of the last size used. resetDefaults
 * clears a fixed key list and rewrites size defaults from CameraManager capabilities.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.content.ContextCompat;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;
import app.gallery.util2.AppSettings;

import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.update.UpdateManager;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.SdkVersion;
import com.lb.library.permission.PermissionUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.prefs.BasePrefs;

public class CameraPrefs extends BasePrefs {

    /**
     * Fallback id returned by getCameraId while no camera id has been stored.
     */
    public static String DEFAULT_CAMERA_ID = "0";
    private final String storagePathKey = "STORAGE_PATH_KEY";
    private final String imageQualityKey = "IMAGE_QUALITY_KEY";
    /**
     * Base for the per-camera flash and torch keys; the camera id is appended, so camera "1" uses
     * "FLASH_STATE_KEY1" and keeps its own setting apart from camera "0".
     */
    private final String flashStateKey = "FLASH_STATE_KEY";
    private final String torchStateKey = "TORCH_STATE_KEY";
    private final String shutterSoundKey = "SHUTTER_SOUND_KEY";
    private final String timerKey = "TIMER_KEY";
    private final String cameraIdKey = "CAMERA_ID_KEY";

    /**
     * These three are prefixes and are never used bare. lastPhotoSizeKey gets an id, a colon and a
     * ratio label. photoSizeKey gets a module type and a boolean. videoSizeKey gets a module type
     * or camera id.
     */
    private final String lastPhotoSizeKey = "LAST_PHOTO_SIZE_KEY";
    private final String photoSizeKey = "PHOTO_SIZE_KEY";
    private final String videoSizeKey = "VIDEO_SIZE_KEY";

    private final String holdShutterBtnFunctionKey = "HOLD_SHUTTER_BTN_FUNCTION_KEY";
    private final String volumeKeyControlKey = "VOLUME_KEY_CONTROL_KEY";
    private final String moduleNameKey = "MODULE_NAME_KEY";
    /**
     * Holds no key: it is the comma-separated default list that getModuleItems and
     * getMoreModuleItems return when nothing is stored. It contains PRO_VIDEO, so the contains
     * checks in upgradePreferences pass on default lists and nothing is rewritten.
     */
    private final String defaultModuleItemsKey = "TIME_LAPSE,PRO_VIDEO,NIGHT,PRO,PHOTO,VIDEO,BEAUTY,SHORT_VIDEO,PANORAMA";

    private final String countDownBeepKey = "COUNT_DOWN_BEEP_KEY";
    private final String hdrEnableKey = "HDR_ENABLE_KEY";
    private final String frontCameraMirrorKey = "FRONT_CAMERA_MIRROR_KEY";
    private final String lineTypeKey = "LINE_TYPE_KEY";
    private final String faceDetectionKey = "FACE_DETECTION_KEY";
    private final String autoSaveKey = "AUTO_SAVE_KEY";
    private final String hdPreviewKey = "HD_PREVIEW_KEY";
    /**
     * Kept apart from hdPreviewKey, with its own default of false, so a previous HD preview choice
     * survives changes to the current one; resetDefaults clears hdPreviewKey but not this key.
     */
    private final String lastHdPreviewPrefKey = "pref_camera_last_hd_preview";
    private final String canVoiceControlKey = "can_voice_control";
    /**
     * Public static key names for the two filter tip flags; both read as true until stored false,
     * and resetDefaults does not clear them.
     */
    public static String filterAddToFavoriteKey = "NeedShowFilterAddToFavorite";
    public static String favoriteTipsKey = "NeedShowFavoriteTips";

    /**
     * Private, so instances come only from getInstance; the string names the store handed to
     * BasePrefs.
     */
    private CameraPrefs() {
        super("photo.hd.video.beauty.camera_preferences");
    }

    public void setCountDownBeep(final boolean show) {
        putBoolean(countDownBeepKey, show);
    }

    /**
     * Count-down beep reads as on until it is explicitly stored as false.
     */
    public boolean isCountDownBeepEnabled() {
        return getBoolean(countDownBeepKey, true);
    }

    /**
     * volatile makes the fully constructed and upgraded instance visible to other threads once
     * assigned, which the unlocked first check in getInstance depends on.
     */
    private static volatile CameraPrefs instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once setup is done, and the inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static CameraPrefs getInstance() {
        if (instance == null) {
            synchronized (CameraPrefs.class) {
                if (instance == null) {
                    CameraPrefs prefs = new CameraPrefs();
                    // The upgrade runs on the local object before it is assigned to instance, so
                    // no thread can obtain the singleton before migration has finished.
                    prefs.upgradePreferences();
                    instance = prefs;
                }
            }
        }
        return instance;
    }

    /**
     * Migrates stored data in steps keyed on sp_version, and each step falls through to the next
     * because version is read only once. A store reading 0 removes the two old video size keys,
     * rewrites the module list without PRO_VIDEO, then prepends PRO_VIDEO to both lists and ends
     * at version 4. Because getSpVersion defaults to 3, a store without the version key runs only
     * the last step. The default lists already contain PRO_VIDEO, so only the version is written.
     */
    public void upgradePreferences() {
        int version = getSpVersion();
        if (version <= 0) {
            setSpVersion(1);
            // These names match videoSizeKey plus camera id "0" or "1", the form saveVideoSize
            // writes.
            removeKeys(new String[]{"VIDEO_SIZE_KEY0", "VIDEO_SIZE_KEY1"});
        }
        // Also reached from the first step, since the local version stays 0; it overwrites
        // whatever module order was stored, and the next step then adds PRO_VIDEO back at the
        // front.
        if (version <= 2) {
            setModuleItems("TIME_LAPSE,NIGHT,PRO,PHOTO,VIDEO,BEAUTY,SHORT_VIDEO,PANORAMA");
            setSpVersion(3);
        }
        // Version 4 is written before the list edits. A list lacking PRO_VIDEO gets it prepended,
        // e.g. "NIGHT,PHOTO" becomes "PRO_VIDEO,NIGHT,PHOTO", and an empty list becomes just
        // "PRO_VIDEO" with no stray comma. The check is a plain substring test.
        if (version <= 3) {
            setSpVersion(4);
            String items = getMoreModuleItems();
            if (!items.contains("PRO_VIDEO")) {
                if (TextUtils.isEmpty(items)) {
                    setMoreModuleItems("PRO_VIDEO");
                } else {
                    setMoreModuleItems("PRO_VIDEO," + items);
                }
            }
            items = getModuleItems();
            if (!items.contains("PRO_VIDEO")) {
                if (TextUtils.isEmpty(items)) {
                    setModuleItems("PRO_VIDEO");
                } else {
                    setModuleItems("PRO_VIDEO," + items);
                }
            }
        }
    }

    /**
     * Parses "WIDTHxHEIGHT" split at the first 'x', e.g. "1920x1080" gives 1920 by 1080. Null, or
     * a string without 'x', gives null, which callers turn into their default size. A non-numeric
     * part makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    private Size parseSize(String sizeStr) {
        if (sizeStr == null) {
            return null;
        }
        int index = sizeStr.indexOf('x');
        if (index != -1) {
            int width = Integer.parseInt(sizeStr.substring(0, index));
            int height = Integer.parseInt(sizeStr.substring(index + 1));
            return new Size(width, height);
        }
        return null;
    }

    /**
     * When SdkVersion.isAtLeastApi29() is true, the stored path is ignored and the public DCIM
     * folder plus "/Camera" is returned. Otherwise a stored path wins and that folder is only the
     * default, so setStoragePath has an effect only in the second case.
     */
    public String getStoragePath() {
        if (SdkVersion.isAtLeastApi29()) {
            String value = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                "/Camera";
            return value;
        }
        return getString(storagePathKey,
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                "/Camera");
    }

    public void setStoragePath(String storagePath) {
        putString(storagePathKey, storagePath);
    }

    /**
     * Defaults to 85 and returns any stored int unchanged, with no range check here.
     */
    public int getImageQuality() {
        int defValue = 85;
        int value = getInt(imageQualityKey, defValue);
        return value;
    }

    public void setImageQuality(int imageQuality) {
        putInt(imageQualityKey, imageQuality);
    }

    public void setHoldShutterBtnFunction(boolean need) {
        putBoolean(holdShutterBtnFunctionKey, need);
    }

    public boolean isHoldShutterBtnFunction() {
        return getBoolean(holdShutterBtnFunctionKey, false);
    }

    public boolean isVolumeKeyControl() {
        return getBoolean(volumeKeyControlKey, false);
    }

    public void setVolumeKeyControl(boolean need) {
        putBoolean(volumeKeyControlKey, need);
    }

    /**
     * Falls back to "FLASH_VALUE_AUTO" for a camera with no stored value; the torch setting has
     * its own key per camera and falls back to "FLASH_VALUE_OFF" instead.
     */
    public String getFlashState(String cameraId) {
        String key = flashStateKey + cameraId;
        return getString(key, "FLASH_VALUE_AUTO");
    }

    public void setFlashState(String cameraId, String flashValue) {
        String key = flashStateKey + cameraId;
        putString(key, flashValue);
    }

    public String getTorchState(String cameraId) {
        String key = torchStateKey + cameraId;
        return getString(key, "FLASH_VALUE_OFF");
    }

    public void setTorchState(String cameraId, String flashValue) {
        String key = torchStateKey + cameraId;
        putString(key, flashValue);
    }

    public boolean isShutterSound() {
        return getBoolean(shutterSoundKey, true);
    }

    public void setShutterSound(boolean value) {
        putBoolean(shutterSoundKey, value);
    }

    public void setTimerSeconds(int seconds) {
        putInt(timerKey, seconds);
    }

    /**
     * Only 3, 5 and 10 seconds pass through. Any other stored value, e.g. 7 or a negative number,
     * is reported as 0, so the stored int may differ from what callers see.
     */
    public int getTimerSeconds() {
        int timerSeconds = getInt(timerKey, 0);
        if (timerSeconds == 3 || timerSeconds == 5 || timerSeconds == 10) {
            return timerSeconds;
        }
        return 0;
    }

    public String getCameraId() {
        // The id is stored as a string and returned as given, with no check that such a camera
        // exists.
        return getString(cameraIdKey, DEFAULT_CAMERA_ID);
    }

    public void setCameraId(String cameraId) {
        putString(cameraIdKey, cameraId);
    }

    /**
     * The key is lastPhotoSizeKey, the id, a colon and the ratio label, e.g.
     * "LAST_PHOTO_SIZE_KEY0:4x3". Returns null when that ratio has no remembered size.
     * savePhotoSize passes its module type in the cameraId slot.
     */
    public String getLastPhotoSize(String ratioStr, String cameraId) {
        String res = getString(lastPhotoSizeKey + cameraId + ":" + ratioStr, null);
        return res;
    }

    public void setLastPhotoSize(String ratioStr, String sizeStr, String cameraId) {
        putString(lastPhotoSizeKey + cameraId + ":" + ratioStr, sizeStr);
    }

    /**
     * Reads the key formed from the base, the module type and "true" or "false", e.g.
     * "PHOTO_SIZE_KEY0false". A missing entry, or one without an 'x', yields
     * CameraUtils.size1440x1080.
     */
    public Size getPhotoSize(String cameraModuleType, boolean withRatio) {
        Size defaultSize = CameraUtils.size1440x1080;
        String sizeStr = getString(photoSizeKey + cameraModuleType + withRatio, null);
        Size size = parseSize(sizeStr);
        if (size == null) {
            return defaultSize;
        }
        return size;
    }

    /**
     * Saves a new photo size and files the size it replaces under that old size's ratio, so each
     * ratio keeps the last size used with it. The key is built with the literal "false" whatever
     * withRatio is. withRatio only decides whether a remembered size for the new ratio is stored
     * instead of width and height.
     */
    public void savePhotoSize(int width, int height, String cameraModuleType, boolean withRatio) {

        final String PhotoSizeKey = photoSizeKey + cameraModuleType + "false";
        // Ratios are compared by exact float equality with the float values of 4/3 and 16/9. For
        // example, 4000/3000 and 1440/1080 both give 1.3333334F, and 1920/1080 gives 1.7777778F.
        // Anything not square, 4:3 or 16:9 falls into "Full". A zero height gives an infinite or
        // NaN ratio, which also lands in "Full".
        float ratio = (float) width / height;

        // 保存前的尺寸，之后记为其比例的上次尺寸
        String lastPhotoSize = getString(PhotoSizeKey, null);
        final String ratioLastSize;
        if (width == height) {
            ratioLastSize = getLastPhotoSize("1x1", cameraModuleType);
        } else if (ratio == 1.3333334F) {
            ratioLastSize = getLastPhotoSize("4x3", cameraModuleType);
        } else if (ratio == 1.7777778F) {
            ratioLastSize = getLastPhotoSize("16x9", cameraModuleType);
        } else {
            ratioLastSize = getLastPhotoSize("Full", cameraModuleType);
        }

        // Example: with withRatio true and "LAST_PHOTO_SIZE_KEY0:16x9" holding "3840x2160", saving
        // 1920x1080 for "0" stores "3840x2160". With no remembered 16:9 size, or withRatio false,
        // it stores "1920x1080".
        if (ratioLastSize != null && withRatio) {
            putString(PhotoSizeKey, ratioLastSize);
        } else {
            putString(PhotoSizeKey, width + "x" + height);
        }

        // The value read before the put, e.g. "4000x3000", is now written under
        // "LAST_PHOTO_SIZE_KEY0:4x3". On a first save there is no previous value and nothing is
        // remembered. Each return stops after the first matching ratio, so only one bucket is
        // updated.
        Size lastPhotoSizeInfo = parseSize(lastPhotoSize);
        if (lastPhotoSizeInfo != null) {
            if (lastPhotoSizeInfo.getWidth() == lastPhotoSizeInfo.getHeight()) {
                setLastPhotoSize("1x1", lastPhotoSize, cameraModuleType);
                return;
            }
            if ((float) lastPhotoSizeInfo.getWidth() / lastPhotoSizeInfo.getHeight() == 1.3333334F) {
                setLastPhotoSize("4x3", lastPhotoSize, cameraModuleType);
                return;
            }
            if ((float) lastPhotoSizeInfo.getWidth() / lastPhotoSizeInfo.getHeight() == 1.7777778F) {
                setLastPhotoSize("16x9", lastPhotoSize, cameraModuleType);
                return;
            }
            setLastPhotoSize("Full", lastPhotoSize, cameraModuleType);
        }
    }

    /**
     * Same pattern as photo sizes, using "VIDEO_SIZE_KEY" plus the suffix and falling back to
     * CameraUtils.hd720Size. saveVideoSize and hasVideoSize use a camera id as that suffix, so a
     * caller must pass the same string here to read what was saved.
     */
    public Size getVideoSize(String cameraModuleType) {
        Size defaultSize = CameraUtils.hd720Size;
        String sizeStr = getString(videoSizeKey + cameraModuleType, null);
        Size size = parseSize(sizeStr);
        if (size == null) {
            return defaultSize;
        }
        return size;
    }

    public void saveVideoSize(int width, int height, String cameraId) {
        // Overwrites any earlier size for this id; the format matches what parseSize reads back.
        putString(videoSizeKey + cameraId, width + "x" + height);
    }

    /**
     * Photo and video keep separate scene modes per camera, e.g. "VIDEO_SCENE_MODE1" versus
     * "SCENE_MODE1"; 0 is returned when nothing is stored.
     */
    public int getSceneMode(String cameraId, boolean isVideo) {
        return getInt((isVideo ? "VIDEO_SCENE_MODE" : "SCENE_MODE") + cameraId, 0);
    }

    public void setSceneMode(String cameraId, int sceneMode, boolean isVideo) {
        putInt((isVideo ? "VIDEO_SCENE_MODE" : "SCENE_MODE") + cameraId, sceneMode);
    }

    /**
     * ISO, exposure time and focus distance have one string key per camera and per photo or video
     * use. They return null when unset, so callers can tell "never set" apart from any stored
     * value.
     */
    public String getIso(String cameraId, boolean videoIso) {
        return getString((videoIso ? ("VIDEO_ISO" + cameraId) : ("ISO" + cameraId)), null);
    }

    public void setIso(String cameraId, String iso, boolean videoIso) {
        putString((videoIso ? ("VIDEO_ISO" + cameraId) : ("ISO" + cameraId)), iso);
    }

    public String getExposureTime(String cameraId, boolean videoExposureTime) {
        return getString(
            ((videoExposureTime ? "VIDEO_EXPOSURE_TIME" : "EXPOSURE_TIME") + cameraId),
            null);
    }

    public void setExposureTime(String cameraId, String expTime, boolean videoExposureTime) {
        putString(
            ((videoExposureTime ? "VIDEO_EXPOSURE_TIME" : "EXPOSURE_TIME") + cameraId),
            expTime);
    }

    public float getExposureCompensation(String cameraId, boolean videoExposureCompensation) {
        // Unlike the string-valued settings, compensation always yields a number, 0f when unset.
        return getFloat(((videoExposureCompensation ? "VIDEO_EXPOSURE_COMPENSATION" :
            "EXPOSURE_COMPENSATION") + cameraId), 0f);
    }

    public void setExposureCompensation(String cameraId, float value, boolean videoExposureCompensation) {
        putFloat(((videoExposureCompensation ? "VIDEO_EXPOSURE_COMPENSATION" :
            "EXPOSURE_COMPENSATION") + cameraId), value);
    }

    /**
     * The default of 1 applies to both uses. A stored 0 is still returned for photos, and
     * setAwbMode still writes 0 for video, so the substitution happens only when reading.
     */
    public int getAwbMode(String cameraId, boolean videoAwbMode) {
        int value = getInt(((videoAwbMode ? "VIDEO_AWB_MODE" : "AWB_MODE") + cameraId), 1);
        // 录像时不允许关闭白平衡，回退为自动
        if (value == 0 && videoAwbMode) {
            return 1;
        }
        return value;
    }

    public void setAwbMode(String cameraId, int value, boolean videoAwbMode) {
        putInt(((videoAwbMode ? "VIDEO_AWB_MODE" : "AWB_MODE") + cameraId), value);
    }

    /**
     * Stored as a string per camera and use, so the caller decides how to parse it.
     */
    public String getFocusDistance(String cameraId, boolean videoFocusDistance) {
        return getString(
            ((videoFocusDistance ? "VIDEO_FOCUS_DISTANCE" : "FOCUS_DISTANCE") + cameraId),
            null);
    }

    public void setFocusDistance(String cameraId, String distance, boolean videoFocusDistance) {
        putString(
            ((videoFocusDistance ? "VIDEO_FOCUS_DISTANCE" : "FOCUS_DISTANCE") + cameraId),
            distance);
    }

    /**
     * True only when both the photo size for this id and flag, e.g. "PHOTO_SIZE_KEY0true", and the
     * short-video ratio, e.g. "SHORT_VIDEO_RESOLUTION_KEY0", have been stored. It checks presence,
     * not whether the values parse.
     */
    public boolean hasPhotoAndShortVideoResolution(String cameraId, boolean withRatio) {
        String PhotoSizeKey = photoSizeKey + cameraId + withRatio;
        String ShortVideoSizeKey = shortVideoResolutionKey + cameraId;
        return (contains(PhotoSizeKey) && contains(ShortVideoSizeKey));
    }

    public boolean hasShortVideoResolution(String cameraId) {
        String ShortVideoSizeKey = shortVideoResolutionKey + cameraId;
        return (contains(ShortVideoSizeKey));
    }

    /**
     * Checks the same key saveVideoSize writes for this id.
     */
    public boolean hasVideoSize(String cameraId) {
        String VideoSizeKey = videoSizeKey + cameraId;
        return (contains(VideoSizeKey));
    }

    private final String saveInSdcardKey = "save_in_sdcard";

    public boolean isSaveInSdcard() {
        return getBoolean(saveInSdcardKey, false);
    }

    public void setSaveInSdcard(boolean value) {
        putBoolean(saveInSdcardKey, value);
    }

    private final String autoLevelKey = "auto_level_key";

    public boolean isAutoLevel() {
        return getBoolean(autoLevelKey, false);
    }

    public void setAutoLevel(boolean value) {
        putBoolean(autoLevelKey, value);
    }

    private final String straightenKey = "is_straighten_enable";

    public boolean isStraighten() {
        return getBoolean(straightenKey, false);
    }

    public void setStraighten(boolean value) {
        putBoolean(straightenKey, value);
    }

    private final String levelSpiritKey = "LEVEL_SPIRIT_KEY";

    public boolean isLevelSpirit() {
        // Unlike the neighbouring toggles, the level indicator defaults to on.
        return getBoolean(levelSpiritKey, true);
    }

    public void setLevelSpirit(boolean value) {
        putBoolean(levelSpiritKey, value);
    }

    /**
     * Resets to factory defaults. It clears the listed keys, turns off the two external toggles
     * (dark theme, hidden update reminder), then writes fresh size defaults for both cameras from
     * their capabilities. The per-camera
     * flash, ISO, scene and beauty keys are not in the list and keep their values.
     */
    public void resetDefaults() {
        // Removing keys rather than writing values means each cleared option falls back to its
        // getter's default on the next read, e.g. the module lists to defaultModuleItemsKey and
        // the module name to PHOTO. sp_version is not in the list, so upgradePreferences does not
        // rerun on these defaults.
        removeKeys(new String[]{frontCameraMirrorKey, volumeKeyControlKey, vibrationFeedbackKey, shutterSoundKey, autoSaveKey,
            cameraFocusSoundKey, floatingShutterButtonKey, saveInSdcardKey, hdPreviewKey, faceDetectionKey,
            recorderAudioSourceKey, timeLapseFrameIntervalKey, timeLapseDurationKey, holdShutterBtnFunctionKey,
            imageQualityKey, storagePathKey, savePreviousModeKey, voiceControlSensitivityKey, timeBurstCountKey,
            timeBurstIntervalKey, gpsTagKey, writeLocationWatermarkKey, writeDateWatermarkKey, levelSpiritKey,
            timeFormatKey, dateFormatKey, useEnglishKey,
            moreModuleItemsKey, moduleItemsKey, moduleNameKey, isVignetteEnable, isBlurEnable, enterCameraKey,
            gpsFormatKey,
            focusShootKey, countDownBeepKey, autoLevelKey, autoLevelDialogShowKey, customTextKey, stampFontStyleKey,
            stampTextColorKey, stampTextSizeKey, timeBurstKey, canVoiceControlKey, audioSourceIllustrateDialogShowKey});
        // These two settings are held by other singletons, so they are reset through those rather
        // than through this store.
        AppSettings.getInstance().setDayNight(false);
        UpdateManager.getInstance().setUpdateReminderHidden(false);
        // The back and front ids come from CameraManager. Every capability list below is read from
        // the single getCapabilities result, whose fields carry both back and front data.
        String backCameraId = CameraManager.getInstance().getBackCameraId();
        String frontCameraId = CameraManager.getInstance().getFrontCameraId();
        CameraCapabilities backCapabilities = CameraManager.getInstance().getCapabilities();
        // Each photo-size default is written only when both lists are non-null; otherwise that
        // camera keeps whatever photo size was stored. 4:3 is the target ratio passed to
        // CameraUtils.chooseSizeByRatio.
        if (backCapabilities.backPreviewSizes != null && backCapabilities.backSupportedPreviewSizes != null) {
            Size size = CameraUtils.chooseSizeByRatio(backCapabilities.backPreviewSizes,
                1.3333334F, backCapabilities.backSupportedPreviewSizes);
            // withRatio is false, so the chosen size is stored directly, and the size it replaces
            // is filed under its ratio's last-size key. The camera id fills savePhotoSize's
            // module-type argument.
            getInstance().savePhotoSize(size.getWidth(), size.getHeight(), backCameraId, false);
        }

        if (backCapabilities.frontPreviewSizes != null && backCapabilities.frontSupportedPreviewSizes != null) {
            // Same selection as for the back camera, using the front preview lists and saved under
            // the front id.
            Size size = CameraUtils.chooseSizeByRatio(backCapabilities.frontPreviewSizes,
                1.3333334F, backCapabilities.frontSupportedPreviewSizes);
            getInstance().savePhotoSize(size.getWidth(), size.getHeight(), frontCameraId, false);
        }

        // The short-video ratio becomes 16:9 when the capabilities flag it for that camera and 4:3
        // otherwise; unlike the size steps, these two are always written.
        if (backCapabilities.back16to9Ratio) {
            getInstance().setShortVideoResolution(1.7777778F, backCameraId);
        } else {
            getInstance().setShortVideoResolution(1.3333334F, backCameraId);
        }
        if (backCapabilities.front16to9Ratio) {
            getInstance().setShortVideoResolution(1.7777778F, frontCameraId);
        } else {
            getInstance().setShortVideoResolution(1.3333334F, frontCameraId);
        }

        // If the first picture size is taller than 720 and a second entry exists, the second entry
        // is taken. Otherwise the first one is used.
        List<Size> backSizes = backCapabilities.backPictureSizes;
        if (!CollectionUtil.isEmpty(backSizes)) {
            int closestIndex = 0;
            // Example: picture sizes [4000x3000, 1920x1080] save 1920x1080, because 3000 > 720 and
            // a second entry exists. A single entry [4000x3000], or a first entry of 1280x720, is
            // saved as is, and an empty list writes nothing.
            if (backSizes.get(closestIndex).getHeight() > 720 && backSizes.size() > 1) {
                Size res = backSizes.get(1);
                getInstance().saveVideoSize(res.getWidth(), res.getHeight(), backCameraId);
            } else {
                Size res = backSizes.get(0);
                getInstance().saveVideoSize(res.getWidth(), res.getHeight(), backCameraId);
            }
        }

        List<Size> frontSizes = backCapabilities.frontPictureSizes;
        if (!CollectionUtil.isEmpty(frontSizes)) {
            int closestIndex = 0;
            // Same selection applied to the front camera's picture sizes, saved under the front
            // id.
            if (frontSizes.get(closestIndex).getHeight() > 720 && frontSizes.size() > 1) {
                Size res = frontSizes.get(1);
                getInstance().saveVideoSize(res.getWidth(), res.getHeight(), frontCameraId);
            } else {
                Size res = frontSizes.get(0);
                getInstance().saveVideoSize(res.getWidth(), res.getHeight(), frontCameraId);
            }
        }
    }

    /**
     * Same string as autoSaveKey, so both fields address one stored value, and resetDefaults'
     * removal of autoSaveKey clears it too.
     */
    private final String autoSaveDisabledKey = "AUTO_SAVE_KEY";

    /**
     * Returns the negation of the stored boolean, whose default is true, so with nothing stored
     * this reports false. setAutoSave stores the negation of its argument.
     */
    public boolean isAutoSaveDisabled() {
        return !getBoolean(autoSaveDisabledKey, true);
    }

    public void setAutoSave(boolean enable) {
        putBoolean(autoSaveDisabledKey, !enable);
    }

    /**
     * 相机镜像
     **/
    public boolean isFrontCameraMirror() {
        return getBoolean(frontCameraMirrorKey, true);
    }

    public void setFrontCameraMirror(boolean value) {
        putBoolean(frontCameraMirrorKey, value);
    }

    /**
     * 网格线
     **/
    public int getLineType() {
        return getInt(lineTypeKey, 0);
    }

    public void setLineType(int type) {
        putInt(lineTypeKey, type);
    }

    /**
     * 人脸识别
     **/
    public boolean isFaceDetection() {
        return getBoolean(faceDetectionKey, false);
    }

    public void setFaceDetection(boolean value) {
        putBoolean(faceDetectionKey, value);
    }

    /**
     * 全大尺寸预览
     **/
    public boolean isHdPreview() {
        // HD preview defaults on, while the remembered last value defaults off, so on a fresh
        // store the two differ.
        return getBoolean(hdPreviewKey, true);
    }

    public void setHdPreview(boolean hdPreview) {
        putBoolean(hdPreviewKey, hdPreview);
    }

    public void setLastHdPreview(boolean hdPreview) {
        putBoolean(lastHdPreviewPrefKey, hdPreview);
    }

    public boolean isLastHdPreview() {
        return getBoolean(lastHdPreviewPrefKey, false);
    }

    public boolean isHdrEnabled() {
        return getBoolean(hdrEnableKey, false);
    }

    public void setHdrEnabled(boolean enable) {
        putBoolean(hdrEnableKey, enable);
    }

    /**
     * 强制缩放
     **/
    private final String cameraReductionKey = "camera_reduction_enable";

    public boolean isCameraReductionEnabled() {
        return getBoolean(cameraReductionKey, false);
    }

    public void setCameraReduction(boolean enable) {
        putBoolean(cameraReductionKey, enable);
    }

    /**
     * 虚化
     **/
    private final String isBlurEnable = "is_blur_enable";

    public boolean isBlurEnabled() {
        return getBoolean(isBlurEnable, false);
    }

    public void setBlurEnabled(boolean enable) {
        putBoolean(isBlurEnable, enable);
    }

    /**
     * 暗角
     **/
    private final String isVignetteEnable = "is_vignette_enable";

    public boolean isVignetteEnabled() {
        return getBoolean(isVignetteEnable, false);
    }

    public void setVignetteEnabled(boolean enable) {
        putBoolean(isVignetteEnable, enable);
    }

    /**
     * 声音
     **/
    private final String recorderAudioSourceKey = "RECORDER_AUDIO_SOURCE";

    public int getRecorderAudioSource() {
        // Defaults to MediaRecorder.AudioSource.CAMCORDER; a stored int is returned without
        // checking it against the audio source constants.
        return getInt(recorderAudioSourceKey, MediaRecorder.AudioSource.CAMCORDER);
    }

    public void setRecorderAudioSource(int recorderAudioSource) {
        putInt(recorderAudioSourceKey, recorderAudioSource);
    }

    /**
     * 相机对焦声
     **/
    private final String cameraFocusSoundKey = "CAMERA_FOCUS_SOUND_KEY";

    public boolean isCameraFocusSound() {
        return getBoolean(cameraFocusSoundKey, false);
    }

    public void setCameraFocusSound(boolean value) {
        putBoolean(cameraFocusSoundKey, value);
    }

    /**
     * 帧率
     **/
    private final String timeLapseFrameIntervalKey = "TIME_LAPSE_FRAME_INTERVAL_KEY";

    public int getTimeLapseFrameInterval() {
        // Defaults to 133. Larger stored values are capped at 60000, e.g. 90000 gives 60000, while
        // smaller or negative values pass through unchanged.
        int interval = getInt(timeLapseFrameIntervalKey, 133);
        return Math.min(interval, 60000);
    }

    public void setTimeLapseFrameInterval(int timeLapseFrameInterval) {
        putInt(timeLapseFrameIntervalKey, timeLapseFrameInterval);
    }

    private final String timeLapseDurationKey = "TIME_LAPSE_DURATION_KEY";

    public String getTimeLapseDuration() {
        // Kept as a string, so a non-numeric value such as this default can be stored alongside
        // numeric durations.
        return getString(timeLapseDurationKey, "\u221e");
    }

    public void setTimeLapseDuration(String timeLapseDuration) {
        putString(timeLapseDurationKey, timeLapseDuration);
    }

    /**
     * 防抖
     **/
    private final String videoStabilizationKey = "VIDEO_STABILIZATION_ENABLE";

    public boolean isVideoStabilization() {
        return getBoolean(videoStabilizationKey, false);
    }

    public void setVideoStabilization(boolean enable) {
        putBoolean(videoStabilizationKey, enable);
    }

    private final String enterCameraKey = "enter_camera_key";

    /**
     * 水印设置
     **/
    private final String stampTextSizeKey = "stamp_text_size_key";
    private final String stampTextColorKey = "stamp_text_color_key";
    private final String customTextKey = "custom_text_key";

    /**
     * Stamp settings default to text size 9, Color.WHITE and empty custom text. An empty custom
     * text keeps isStampEnabled from turning the stamp on by itself.
     */
    public void setStampTextSize(int size) {
        putInt(stampTextSizeKey, size);
    }

    public int getStampTextSize() {
        return getInt(stampTextSizeKey, 9);
    }

    public void setStampTextColor(int color) {
        putInt(stampTextColorKey, color);
    }

    public int getStampTextColor() {
        return getInt(stampTextColorKey, Color.WHITE);
    }

    public void setCustomText(String stamp) {
        putString(customTextKey, stamp);
    }

    public String getCustomText() {
        return getString(customTextKey, "");
    }

    private final String locationAddressKey = "LOCATION_ADDRESS_KEY";

    public String getLocationAddress() {
        // Returns null when no address has been saved.
        return getString(locationAddressKey, null);
    }

    public void setLocationAddress(String address) {
        putString(locationAddressKey, address);
    }

    private final String gpsTagKey = "GPS_TAG_KEY";

    /**
     * The stored flag is reported only while ACCESS_FINE_LOCATION is granted. If the permission is
     * denied, this returns false even when the flag is true, and the flag itself is left
     * unchanged.
     */
    public boolean isGpsTagEnabled(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return getBoolean(gpsTagKey, false);
    }

    public void setGpsTag(boolean gpsTag) {
        putBoolean(gpsTagKey, gpsTag);
    }

    private final String writeLocationWatermarkKey = "WRITE_LOCATION_WATERMARK_KEY";

    public boolean isWriteLocationWatermark() {
        // Permission is checked through LocationHelper against the activity that AppContextHolder
        // reports as current; when that check fails, the method returns false without reading the
        // flag.
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        if (!LocationHelper.getInstance().hasPermission(activity)) {
            return false;
        }
        return getBoolean(writeLocationWatermarkKey, false);
    }

    public void setWriteLocationWatermark(boolean writeLocationWatermark) {
        putBoolean(writeLocationWatermarkKey, writeLocationWatermark);
    }

    /**
     * A stamp goes on pictures when any of its lines is on: date, location or custom text.
     */
    public boolean isStampEnabled() {
        // Evaluated left to right with short-circuiting, so the location permission lookup runs
        // only when the date watermark is off, and the custom text is read only when both are off.
        return isWriteDateWatermark() || isWriteLocationWatermark() || !TextUtils.isEmpty(getCustomText());
    }

    private final String writeDateWatermarkKey = "WRITE_DATE_WATERMARK_KEY";

    public boolean isWriteDateWatermark() {
        return getBoolean(writeDateWatermarkKey, false);
    }

    public void setWriteDateWatermark(boolean writeDateWatermark) {
        putBoolean(writeDateWatermarkKey, writeDateWatermark);
    }

    private final String timeFormatKey = "time_format";

    /**
     * Time format defaults to 1, date format to "auto" and GPS format to 0; each is stored and
     * returned as given, with no range check here.
     */
    public int getTimeFormat() {
        return getInt(timeFormatKey, 1);
    }

    public void setTimeFormat(int value) {
        putInt(timeFormatKey, value);
    }

    private final String dateFormatKey = "date_format";

    public String getDateFormat() {
        return getString(dateFormatKey, "auto");
    }

    public void setDateFormat(String format) {
        putString(dateFormatKey, format);
    }

    private final String gpsFormatKey = "gps_format";

    public int getGpsFormat() {
        return getInt(gpsFormatKey, 0);
    }

    public void setGpsFormat(int value) {
        putInt(gpsFormatKey, value);
    }

    private final String externalSdcardUriKey = "externalSdcardUri";

    public String getExternalSdcardUri() {
        // Returns an empty string, not null, when no URI has been stored.
        return getString(externalSdcardUriKey, "");
    }

    public void setExternalSdcardUri(String externalSdcardUri) {
        putString(externalSdcardUriKey, externalSdcardUri);
    }

    private final String useEnglishKey = "USE_ENGLISH_KEY";

    public boolean isUseEnglish() {
        return getBoolean(useEnglishKey, false);
    }

    public void setUseEnglish(boolean useEnglish) {
        putBoolean(useEnglishKey, useEnglish);
    }

    /** 连拍 **/
    private final String timeBurstKey = "TIME_BURST_KEY";

    public boolean isTimeBurst() {
        return getBoolean(timeBurstKey, false);
    }

    public void setTimeBurst(boolean enable) {
        putBoolean(this.timeBurstKey, enable);
    }

    private final String previewPauseKey = "PREVIEW_PAUSE_KEY";

    /**
     * Whether the preview pauses for each shot of a hold-to-shoot burst; off unless stored.
     */
    public boolean isPreviewPauseEnabled() {
        return getBoolean(previewPauseKey, false);
    }

    private final String timeBurstCountKey = "TIME_BURST_COUNT_KEY";

    public int getTimeBurstCount() {
        // Burst count defaults to 2 and interval to 0; neither is range-checked here.
        return getInt(timeBurstCountKey, 2);
    }

    public void setTimeBurstCount(int count) {
        putInt(timeBurstCountKey, count);
    }

    private final String timeBurstIntervalKey = "TIME_BURST_INTERVAL_KEY";

    public int getTimeBurstInterval() {
        return getInt(timeBurstIntervalKey, 0);
    }

    public void setTimeBurstInterval(int interval) {
        putInt(timeBurstIntervalKey, interval);
    }

    /**
     *
     * 语音控制权限是否逻辑上打开且录音权限有了
     */
    public boolean canRecordVoiceControl(Context context) {
        // setVoiceControlEnabled writes only the flag, so a stored true still reads false here
        // until RECORD_AUDIO is granted.
        return (getBoolean(canVoiceControlKey, false) && PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO));
    }

    public void setVoiceControlEnabled(boolean enabled) {
        putBoolean(canVoiceControlKey, enabled);
    }

    private final String voiceControlSensitivityKey = "VOICE_CONTROL_SENSITIVITY_KEY";

    public void setVoiceControlSensitivity(String sensitivity) {
        putString(voiceControlSensitivityKey, sensitivity);
    }

    public String getVoiceControlSensitivity() {
        // Sensitivity is stored as a string, defaulting to "0".
        return getString(voiceControlSensitivityKey, "0");
    }

    private final String focusShootKey = "FOCUS_SHOOT_KEY";

    public boolean isShootByFocus() {
        return getBoolean(focusShootKey, false);
    }

    public void setShootByFocus(boolean enabled) {
        putBoolean(focusShootKey, enabled);
    }

    private final String autoLevelDialogShowKey = "auto_level_dialog_show_key";

    public boolean isAutoLevelDialogShown() {
        // Defaults to true, and resetDefaults removes the key, so the dialog flag reads true again
        // after a reset.
        return getBoolean(autoLevelDialogShowKey, true);
    }

    public void setAutoLevelDialogShown(boolean dialogShow) {
        putBoolean(autoLevelDialogShowKey, dialogShow);
    }

    private final String stampFontStyleKey = "STAMP_FONT_STYLE";

    public String getStampFontStyle() {
        return getString(stampFontStyleKey, "plain");
    }

    public void setStampFontStyle(String effectType) {
        putString(stampFontStyleKey, effectType);
    }

    private final String moduleItemsKey = "module_items_key";

    public String getModuleItems() {
        // A comma-separated list of module names; both lists share the same default, and
        // upgradePreferences edits both.
        return getString(moduleItemsKey, defaultModuleItemsKey);
    }

    public void setModuleItems(String moduleItems) {
        putString(moduleItemsKey, moduleItems);
    }

    private final String moreModuleItemsKey = "more_module_items_key1";

    public String getMoreModuleItems() {
        return getString(moreModuleItemsKey, defaultModuleItemsKey);
    }

    public void setMoreModuleItems(String moreModuleItems) {
        putString(moreModuleItemsKey, moreModuleItems);
    }

    public String getModuleName() {
        // Falls back to the PHOTO module's enum name; removeModuleName deletes the key, so the
        // next read returns that default.
        return getString(moduleNameKey, CameraModuleType.PHOTO.name());
    }

    public void setModuleName(String moduleName) {
        putString(moduleNameKey, moduleName);
    }

    public void removeModuleName() {
        removeKeys(new String[]{moduleNameKey});
    }

    private final String colorTemperatureKey = "COLOR_TEMPERATURE";

    public int getColorTemperature(String cameraId) {
        // Per-camera value, defaulting to 50 and stored as given.
        return getInt(colorTemperatureKey + cameraId, 50);
    }

    public void setColorTemperature(String cameraId, int strength) {
        putInt(colorTemperatureKey + cameraId, strength);
    }

    private final String editLocationKey = "EDIT_LOCATION";

    public String getEditLocation() {
        return getString(editLocationKey, null);
    }

    public void setEditLocation(String address) {
        putString(editLocationKey, address);
    }

    private final String shortVideoResolutionKey = "SHORT_VIDEO_RESOLUTION_KEY";

    public float getShortVideoResolution(String cameraId) {
        // Stores an aspect ratio as a float per camera, not a size; the default is 16:9
        // (1.7777778F), and resetDefaults writes either that or 4:3.
        return getFloat(shortVideoResolutionKey + cameraId, 1.7777778F);
    }

    public void setShortVideoResolution(float ratio, String cameraId) {
        putFloat(shortVideoResolutionKey + cameraId, ratio);
    }

    private final String shortVideoDurationKey = "SHORT_VIDEO_DURATION_KEY";

    public int getShortVideoDuration() {
        // Defaults to 15. A stored Integer.MAX_VALUE is also reported as 15, while other values,
        // including 0 or negatives, pass through.
        int res = getInt(shortVideoDurationKey, 15);
        if (res == Integer.MAX_VALUE) {
            res = 15;
        }
        return res;
    }

    public void setShortVideoDuration(int duration) {
        putInt(shortVideoDurationKey, duration);
    }

    private final String floatingShutterButtonKey = "floating_shutter_button_key";

    public boolean isFloatingShutterButton() {
        return getBoolean(floatingShutterButtonKey, false);
    }

    public void setFloatingShutterButton(boolean need) {
        putBoolean(floatingShutterButtonKey, need);
    }

    private final String guideShowKey = "GUIDE_SHOW";

    public boolean isGuideShow() {
        return getBoolean(guideShowKey, false);
    }

    public void setGuideShow(boolean value) {
        putBoolean(guideShowKey, value);
    }

    private final String beautySmoothKey = "BEAUTY_SMOOTH_KEY";

    public int isBeautySmooth(boolean front) {
        // The front flag is appended as text, giving keys such as "BEAUTY_SMOOTH_KEYtrue" and
        // "BEAUTY_SMOOTH_KEYfalse", so front and back cameras keep separate strengths, defaulting
        // to 40; whiten uses the same scheme.
        return getInt(beautySmoothKey + front, 40);
    }

    public void setBeautySmooth(boolean front, int value) {
        putInt(beautySmoothKey + front, value);
    }

    private final String beautyWhitenKey = "BEAUTY_WHITEN_KEY";

    public int getBeautyWhiten(boolean front) {
        return getInt(beautyWhitenKey + front, 40);
    }

    public void setBeautyWhiten(boolean front, int value) {
        putInt(beautyWhitenKey + front, value);
    }

    private String favoriteFiltersKey = "FAVORITE_FILTER_KEY";

    public Set getFavoriteFilters() {
        // Returns a raw Set; a new empty HashSet is passed as the default for when none is stored.
        return getStringSet(favoriteFiltersKey, new HashSet<>());
    }

    public void setFavoriteFilters(Set s) {
        putStringSet(favoriteFiltersKey, s);
    }

    public boolean isNeedShowFavoriteTips() {
        return getBoolean(favoriteTipsKey, true);
    }

    public void setNeedShowFavoriteTips(boolean show) {
        putBoolean(favoriteTipsKey, show);
    }

    public boolean isNeedShowFilterAddToFavorite() {
        return getBoolean(filterAddToFavoriteKey, true);
    }

    public void setNeedShowFilterAddToFavorite(boolean show) {
        putBoolean(filterAddToFavoriteKey, show);
    }

    private final String savePreviousModeKey = "SAVE_PREVIOUS_MODE_KEY";

    public boolean isSavePreviousMode() {
        // Defaults to true, and resetDefaults clears it back to that default.
        return getBoolean(savePreviousModeKey, true);
    }

    public void setSavePreviousMode(boolean save) {
        putBoolean(savePreviousModeKey, save);
    }

    private String vibrationFeedbackKey = "pref_vibration_feedback_key";

    public boolean isVibrationFeedback() {
        return getBoolean(vibrationFeedbackKey, false);
    }

    public void setVibrationFeedback(boolean isVibrationFeedback) {
        putBoolean(vibrationFeedbackKey, isVibrationFeedback);
    }

    private final String spVersionKey = "sp_version";

    public int getSpVersion() {
        // A store with no version reads 3, which makes upgradePreferences skip its first two
        // steps; setSpVersion is called only from upgradePreferences in this class.
        return getInt(spVersionKey, 3);
    }

    public void setSpVersion(int version) {
        putInt(spVersionKey, version);
    }

    private final String audioSourceIllustrateDialogShowKey = "audio_source_illustrate_dialog_show_key";

    public boolean isAudioSourceIllustrateShown() {
        return getBoolean(audioSourceIllustrateDialogShowKey, true);
    }

    public void setAudioSourceIllustrateShown(boolean dialogShow) {
        putBoolean(audioSourceIllustrateDialogShowKey, dialogShow);
    }

    private final String needRequestSystemRunTimePermission = "need_request_permission";

    public boolean isNeedRequestPermission() {
        // Defaults to false until setNeedRequestPermission stores a value.
        return getBoolean(needRequestSystemRunTimePermission, false);
    }

    public void setNeedRequestPermission(boolean enterCamera) {

        putBoolean(needRequestSystemRunTimePermission, enterCamera);
    }
}
