/*
 * Caches camera2 characteristics for one back and one front camera, and derives from them the
 * preview, picture and video size lists and the aspect-ratio flags the app offers. Each load
 * method works once per facing: it reads the stream configuration map, collects preview sizes
 * (setting the ratio flags as it goes), selects picture sizes, filters video sizes, and writes
 * defaults into CameraPrefs where none are stored. It then reads flash, AE, zoom, face, ISO,
 * exposure, AWB, scene, AF and stabilization values. applyFallbacks then fills any size data still
 * null for a loaded facing. The instance getters pick front or back fields by CameraManager's
 * current facing, so their results follow facing changes without a reload.
 */
package app.camera.info;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.prisario.camerapro.app.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.camera.CameraPrefs;

public class CameraCapabilities {

    /**
     * Only the preview-size collectors switch these on, when a qualifying size of that shape
     * exists; applyFallbacks resets them to 4:3 alone only when no preview list was built, and
     * getAspectRatioCount counts the true ones.
     */
    public boolean frontSquareRatio, front4to3Ratio, front16to9Ratio, frontOtherRatio;
    public boolean backSquareRatio, back4to3Ratio, back16to9Ratio, backOtherRatio;

    /**
     * Read only from the back camera; the front loader leaves this and sensorPhysicalSize
     * untouched, so getFocalLengths and getPhysicalSize report back-camera values whatever the
     * current facing.
     */
    public float[] focalLengths;
    public boolean backFlashAvailable, frontFlashAvailable;
    /**
     * Compensation bounds in steps; both keep their earlier value, 0 on first load, when the range
     * is unreadable, and the step becomes 0 when its rational is unreadable.
     */
    public int backAeMin, backAeMax;
    public float backAeStep;
    public int frontAeMin, frontAeMax;
    public float frontAeStep;
    public float backMaxZoom, frontMaxZoom;
    public Range backAeRange, frontAeRange;
    public Range backIsoRange, frontIsoRange;
    public Range backExposureTimeRange, frontExposureTimeRange;
    public int[] backSceneModes, frontSceneModes;
    public int[] backAwbModes, frontAwbModes;
    public boolean backFaceDetectionSupported, frontFaceDetectionSupported;
    public boolean backAutoFocusSupported, frontAutoFocusSupported;
    /**
     * Set as soon as a stream configuration map is read, before any size work; they make each
     * loader one-shot and decide which facings applyFallbacks patches.
     */
    public boolean backCapabilitiesLoaded;
    public boolean frontCapabilitiesLoaded;
    public Rect backActiveArraySize, frontActiveArraySize;
    public int[] backVideoStabilizationModes;
    public int[] backOpticalStabilizationModes;
    public int[] frontVideoStabilizationModes;
    public int[] frontOpticalStabilizationModes;
    public SizeF sensorPhysicalSize;

    /**
     * Picture sizes come from selectPictureSizes, video sizes are the subset passing the newer
     * video-size check, and preview sizes are the deduplicated ratio-filtered set including
     * high-resolution JPEG outputs.
     */
    public List backPictureSizes;
    public List backVideoSizes;
    public ArrayList backPreviewSizes;
    /**
     * Raw arrays as CameraUtils returns them, before filtering; the supported preview array does
     * not include the high-resolution entries.
     */
    public Size[] backSupportedPreviewSizes;
    public Size[] backSupportedPictureSizes;

    public Size[] frontSupportedPreviewSizes;
    public List frontPictureSizes;
    public ArrayList frontPreviewSizes;
    public List frontVideoSizes;
    public Size[] frontSupportedPictureSizes;

    /**
     * Turns an exception from any key into null; every caller treats null as unsupported, giving
     * no flash, a zero AE step, zero max zoom or no face detection.
     */
    public Object readCharacteristic(CameraCharacteristics ch, CameraCharacteristics.Key key) {
        try {
            return ch.get(key);
        } catch (Exception e) {
        }
        return null;
    }

    private static void setDefaultPictureSize(List backPictureSizes, String id) {
        // A video size already stored for this id is never overwritten. Example: sizes [4000x3000,
        // 1920x1080, ...] have a first height of 3000 > 720, so 1920x1080 is saved.
        if (!CameraPrefs.getInstance().hasVideoSize(id)) {
            // Picks the second-largest entry when the largest is taller than 720 and a second
            // entry exists; an empty list throws on the get(0) below.
            if (backPictureSizes.size() > 1 && ((Size) backPictureSizes.get(0)).getHeight() > 720) {
                Size size = (Size) backPictureSizes.get(1);
                CameraPrefs.getInstance().saveVideoSize(size.getWidth(), size.getHeight(), id);
            } else {
                Size size = (Size) backPictureSizes.get(0);
                CameraPrefs.getInstance().saveVideoSize(size.getWidth(), size.getHeight(), id);
            }
        }
    }

    public int[] getVideoStabilizationModes() {
        // Chooses the array by CameraManager's current facing; the stabilization checks read modes
        // through this.
        return CameraManager.getInstance().isFrontCamera() ? frontVideoStabilizationModes : backVideoStabilizationModes;
    }

    public boolean loadBackCameraCharacteristics(CameraCharacteristics ch, String cameraId) {
        if (backCapabilitiesLoaded) {
            // Returns false if this facing is already loaded, if reading the map throws
            // (AssertionError included) or if the map is null; only a fresh successful read
            // returns true.
            return false;
        }
        StreamConfigurationMap map;
        try {
            map = (StreamConfigurationMap) ch.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (Exception | AssertionError e) {
            return false;
        }
        if (map == null) {
            return false;
        } else {
            // The flag is set before the size work, so an exception later in this method leaves it
            // true and later calls return false; applyFallbacks then fills whatever stayed null.
            backCapabilitiesLoaded = true;
        }
        backSupportedPreviewSizes = CameraUtils.getPhotoSizes(map);
        backSupportedPictureSizes = CameraUtils.getVideoSizes(map);
        // High-resolution JPEG outputs are added only for preview classification;
        // backSupportedPreviewSizes keeps the plain array.
        Size[] supportedPreviewSizes = appendHighResolutionSizes(backSupportedPreviewSizes, map);
        // Must run before selectPictureSizes, because it sets back16to9Ratio, which that call
        // reads to choose the short-video ratio.
        backPreviewSizes = collectBackPreviewSizes(supportedPreviewSizes);
        backPictureSizes = CameraUtils.sortSizesByArea(backSupportedPictureSizes);
        backPictureSizes = selectPictureSizes(backPictureSizes, cameraId, back16to9Ratio);
        // Filters the selected picture sizes, not the raw video array, so every video size is also
        // a picture size.
        backVideoSizes = filterSizesByRatio(backPictureSizes, cameraId);
        // Both defaults reach CameraPrefs only when nothing is stored yet for this id.
        setDefaultPictureSize(backPictureSizes, cameraId);
        setDefaultPreviewSize(backPreviewSizes, backSupportedPreviewSizes, cameraId);
        Boolean backAvailable = (Boolean) readCharacteristic(ch, CameraCharacteristics.FLASH_INFO_AVAILABLE);
        backFlashAvailable = backAvailable != null && backAvailable;
        backAeRange = (Range) readCharacteristic(ch, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // With an unreadable range, min and max keep their earlier values.
        if (backAeRange != null) {
            backAeMin = (Integer) backAeRange.getLower();
            backAeMax = (Integer) backAeRange.getUpper();
        }
        Rational step = (Rational) readCharacteristic(ch, CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        backAeStep = step != null ? step.floatValue() : 0;
        Float aFloat = (Float) readCharacteristic(ch, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        backMaxZoom = aFloat != null ? aFloat : 0;
        Integer backMaxFaces = (Integer) readCharacteristic(ch, CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        // A max face count of 0 and an unreadable count both mean no face detection.
        backFaceDetectionSupported = backMaxFaces != null && backMaxFaces > 0;
        backIsoRange = (Range) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        backExposureTimeRange = (Range) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        backAwbModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        backSceneModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        backAutoFocusSupported = hasAutoFocusModes(ch);
        backActiveArraySize = (Rect) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        backVideoStabilizationModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        backOpticalStabilizationModes = (int[]) readCharacteristic(ch, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        sensorPhysicalSize = (SizeF) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        focalLengths = (float[]) readCharacteristic(ch, CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        return true;
    }

    /**
     * Call after loading: for each loaded facing, replaces still-null size data with single
     * defaults, so the size getters for that facing return non-null values; unloaded facings are
     * left as they are.
     */
    public void applyFallbacks() {
        if (frontCapabilitiesLoaded) {
            if (frontSupportedPictureSizes == null) {
                frontSupportedPictureSizes = new Size[]{CameraUtils.size960x720};
            }
            if (frontPictureSizes == null) {
                frontPictureSizes = new ArrayList();
                frontPictureSizes.add(CameraUtils.hd720Size);
            }
            if (frontVideoSizes == null) {
                // Aliases the picture list instead of copying it, so a change to one shows in the
                // other.
                frontVideoSizes = frontPictureSizes;
            }
            if (frontPreviewSizes == null) {
                frontPreviewSizes = new ArrayList();
                // A default preview list also resets the flags to 4:3 only, matching 1440x1080.
                frontPreviewSizes.add(CameraUtils.size1440x1080);
                frontSquareRatio = false;
                front4to3Ratio = true;
                front16to9Ratio = false;
                frontOtherRatio = false;
            }
            if (frontSupportedPreviewSizes == null) {
                frontSupportedPreviewSizes = new Size[]{CameraUtils.size1440x1080};
            }
        }
        if (backCapabilitiesLoaded) {
            if (backSupportedPictureSizes == null) {
                backSupportedPictureSizes = new Size[]{CameraUtils.size960x720};
            }
            if (backPictureSizes == null) {
                backPictureSizes = new ArrayList();
                backPictureSizes.add(CameraUtils.hd720Size);
            }
            if (backVideoSizes == null) {
                backVideoSizes = backPictureSizes;
            }
            if (backPreviewSizes == null) {
                backPreviewSizes = new ArrayList();
                backPreviewSizes.add(CameraUtils.size1440x1080);
                backSquareRatio = false;
                back4to3Ratio = true;
                back16to9Ratio = false;
                backOtherRatio = false;
            }
            if (backSupportedPreviewSizes == null) {
                backSupportedPreviewSizes = new Size[]{CameraUtils.size1440x1080};
            }
        }
    }

    /**
     * Same sequence as the back loader, except that focal lengths and physical size are not read.
     */
    public boolean loadFrontCameraCharacteristics(CameraCharacteristics ch, String cameraId) {
        if (frontCapabilitiesLoaded) {
            return false;
        }
        StreamConfigurationMap map;
        try {
            map = (StreamConfigurationMap) ch.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (Exception | AssertionError e) {
            return false;
        }
        if (map == null) {
            return false;
        } else {
            frontCapabilitiesLoaded = true;
        }
        frontSupportedPreviewSizes = CameraUtils.getPhotoSizes(map);
        frontSupportedPictureSizes = CameraUtils.getVideoSizes(map);
        Size[] supportedPreviewSizes = appendHighResolutionSizes(frontSupportedPreviewSizes, map);
        frontPreviewSizes = collectFrontPreviewSizes(supportedPreviewSizes);
        frontPictureSizes = CameraUtils.sortSizesByArea(frontSupportedPictureSizes);
        // Reads front16to9Ratio, so collectFrontPreviewSizes must run first.
        frontPictureSizes = selectPictureSizes(frontPictureSizes, cameraId, front16to9Ratio);
        frontVideoSizes = filterSizesByRatio(frontPictureSizes, cameraId);
        setDefaultPictureSize(frontPictureSizes, cameraId);
        setDefaultPreviewSize(frontPreviewSizes, frontSupportedPreviewSizes, cameraId);
        Boolean frontAvailable = (Boolean) readCharacteristic(ch, CameraCharacteristics.FLASH_INFO_AVAILABLE);
        frontFlashAvailable = frontAvailable != null && frontAvailable;
        frontAeRange = (Range) readCharacteristic(ch, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (frontAeRange != null) {
            frontAeMin = (Integer) frontAeRange.getLower();
            frontAeMax = (Integer) frontAeRange.getUpper();
        }
        Rational step = (Rational) readCharacteristic(ch, CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        frontAeStep = step != null ? step.floatValue() : 0;
        Float aFloat = (Float) readCharacteristic(ch, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        frontMaxZoom = aFloat != null ? aFloat : 0;
        Integer frontMaxFaces = (Integer) readCharacteristic(ch, CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        frontFaceDetectionSupported = frontMaxFaces != null && frontMaxFaces > 0;
        frontIsoRange = (Range) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        frontExposureTimeRange = (Range) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        frontAwbModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        frontSceneModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        frontAutoFocusSupported = hasAutoFocusModes(ch);
        frontActiveArraySize = (Rect) readCharacteristic(ch, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        frontVideoStabilizationModes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        frontOpticalStabilizationModes = (int[]) readCharacteristic(ch, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        return true;
    }

    /**
     * Keeps, in input order, the sizes CameraUtils.isVideoSizeSupportedNew accepts for the numeric
     * camera id; a non-numeric id falls back to 1, and an empty input gives an empty list.
     */
    private static ArrayList filterSizesByRatio(List sizes, String cameraId) {
        int id = 1;
        try {
            id = Integer.parseInt(cameraId);
        } catch (Exception e) {
        }
        ArrayList<Size> videoSizes = new ArrayList<>();
        for (Size s : (List<Size>) sizes) {
            if (CameraUtils.isVideoSizeSupportedNew(s, id)) {
                videoSizes.add(s);
            }
        }
        return videoSizes;
    }

    /**
     * Returns the sizes passing the legacy video check, in input order with duplicates dropped; as
     * a side effect it stores a short-video ratio for this id when none is stored.
     */
    private static List selectPictureSizes(List fullList, String cameraId, boolean back16to9Ratio) {
        // With displayHeight 2400 and displayWidth 1080 the bounds are maxW = max(2400, 3000) =
        // 3000 and maxH = max(1080, 2250) = 2250.
        final int maxW = Math.max(App.displayHeight, 3000);
        final int maxH = (int) Math.max(App.displayWidth, 2250.0F);
        int id = 1;

        try {
            id = Integer.parseInt(cameraId);
        } catch (Exception e) {
        }

        Size alternativeSize = null;

        List selectedSizes = new ArrayList();
        for (int i = 0; i < fullList.size(); i++) {
            Size s = (Size) fullList.get(i);
            if (CameraUtils.isVideoSizeSupportedLegacy(s, id)) {
                if (!selectedSizes.contains(s)) {
                    selectedSizes.add(s);
                }
            }
            // The ratio test is exact float equality, so 1920x1080 matches and 1920x1088 does not;
            // with >= a later size at equal distance wins. Example with displayWidth 1080:
            // 1280x720 gives distance 360, then 1920x1080 gives 0 and replaces it, and 3840x2160
            // is out of bounds.
            if (s.getWidth() <= maxW && s.getHeight() <= maxH) {
                // keep the 16:9 size whose height is closest to the display width
                if ((float) s.getWidth() / s.getHeight() == (float) 16 / 9
                        && (alternativeSize == null
                        || Math.abs(alternativeSize.getHeight() - App.displayWidth) >= Math.abs(s.getHeight() - App.displayWidth))) {
                    alternativeSize = s;
                }
            }
        }

        // 16:9 is stored only when a bounded 16:9 size was found and the preview collector also
        // saw a 16:9 size; otherwise it stores 4:3.
        if (!CameraPrefs.getInstance().hasShortVideoResolution(cameraId)) {
            if (alternativeSize != null && back16to9Ratio) {
                CameraPrefs.getInstance().setShortVideoResolution(16f / 9, cameraId);
            } else {
                CameraPrefs.getInstance().setShortVideoResolution(4f / 3, cameraId);
            }
        }

        // Keeps the result non-empty when the input has entries; an empty input makes get(0) throw
        // IndexOutOfBoundsException.
        if (selectedSizes.isEmpty()) {
            selectedSizes.add(fullList.get(0));
        }

        return selectedSizes;
    }

    private static Size[] appendHighResolutionSizes(Size[] supportedSizes, StreamConfigurationMap map) {
        Size[] allSizes = supportedSizes;
        // Appended after the regular sizes; entries found in both arrays are merged later by the
        // HashSet in the preview collectors.
        Size[] highResSizes = map.getHighResolutionOutputSizes(ImageFormat.JPEG);
        if (highResSizes != null) {
            allSizes = ArrayUtils.concat(allSizes, highResSizes);
        }
        return allSizes;
    }

    /**
     * Classifies each size that is large enough by shape, sets the matching back ratio flag and
     * returns the accepted sizes without duplicates; the HashSet leaves the list order
     * unspecified.
     */
    private ArrayList collectBackPreviewSizes(Size[] supportedPreviewSizes) {
        HashSet<Size> previewSizes = new HashSet<>();
        float displayRatio = (float) App.displayHeight / App.displayWidth;
        for (Size s : supportedPreviewSizes) {
            int w = s.getWidth();
            int h = s.getHeight();
            // A size qualifies if either side exceeds half the display, using integer halves: with
            // displayHeight 2400 and displayWidth 1080 the limits are 1200 and 540, so 1280x960
            // passes and 640x480 does not.
            if (w > App.displayHeight / 2 || h > App.displayWidth / 2) {
                float r = (float) w / h;
                if (w == h) {
                    backSquareRatio = true;
                    previewSizes.add(s);
                } else if (r == (float) 4 / 3) {
                    back4to3Ratio = true;
                    previewSizes.add(s);
                } else if (r == (float) 16 / 9) {
                    back16to9Ratio = true;
                    previewSizes.add(s);
                } else if (displayRatio > 1.8F && Math.abs(r - displayRatio) < 0.08) {
                    backOtherRatio = true;
                    previewSizes.add(s);
                }
            }
        }
        return new ArrayList(previewSizes);
    }

    /**
     * Leaves CameraPrefs alone when a photo size is already stored for this id or there are no
     * preview sizes; otherwise saves the 4:3 size CameraUtils.chooseSizeByRatio picks using both
     * lists.
     */
    public static void setDefaultPreviewSize(ArrayList previewSizes, Size[] photoSizes, String id) {
        if (CameraPrefs.getInstance().hasPhotoAndShortVideoResolution(id, false) || CollectionUtils.isEmpty(previewSizes)) {
            return;
        }
        Size previewSize = CameraUtils.chooseSizeByRatio(previewSizes, (float) 4 / 3, photoSizes);
        CameraPrefs.getInstance().savePhotoSize(previewSize.getWidth(), previewSize.getHeight(), id, false);
    }

    /**
     * Front counterpart of collectBackPreviewSizes, with the same thresholds and shape tests,
     * setting the front flags.
     */
    private ArrayList collectFrontPreviewSizes(Size[] supportedPreviewSizes) {
        HashSet<Size> previewSizes = new HashSet<>();
        float displayRatio = (float) App.displayHeight / App.displayWidth;
        for (Size s : supportedPreviewSizes) {
            int w = s.getWidth();
            int h = s.getHeight();
            if (w > App.displayHeight / 2 || h > App.displayWidth / 2) {
                float r = (float) w / h;
                if (w == h) {
                    frontSquareRatio = true;
                    previewSizes.add(s);
                } else if (r == (float) 4 / 3) {
                    front4to3Ratio = true;
                    previewSizes.add(s);
                } else if (r == (float) 16 / 9) {
                    front16to9Ratio = true;
                    previewSizes.add(s);
                } else if (displayRatio > 1.8F && Math.abs(r - displayRatio) < 0.08) {
                    frontOtherRatio = true;
                    previewSizes.add(s);
                }
            }
        }
        return new ArrayList(previewSizes);
    }

    public float[] getFocalLengths() {
        return focalLengths;
    }

    public boolean hasFlash() {
        return CameraManager.getInstance().isFrontCamera() ? frontFlashAvailable : backFlashAvailable;
    }

    public int getAeMin() {
        return CameraManager.getInstance().isFrontCamera() ? frontAeMin : backAeMin;
    }

    public int getAeMax() {
        return CameraManager.getInstance().isFrontCamera() ? frontAeMax : backAeMax;
    }

    public float getAeStep() {
        return CameraManager.getInstance().isFrontCamera() ? frontAeStep : backAeStep;
    }

    public Range getExposureTimeRange() {
        return CameraManager.getInstance().isFrontCamera() ? frontExposureTimeRange : backExposureTimeRange;
    }

    public float getMaxZoom() {
        return CameraManager.getInstance().isFrontCamera() ? frontMaxZoom : backMaxZoom;
    }

    public int[] getAwbModes() {
        return CameraManager.getInstance().isFrontCamera() ? frontAwbModes : backAwbModes;
    }

    public int[] getSceneModes() {
        return CameraManager.getInstance().isFrontCamera() ? frontSceneModes : backSceneModes;
    }

    public Range getIsoRange() {
        return CameraManager.getInstance().isFrontCamera() ? frontIsoRange : backIsoRange;
    }

    public SizeF getPhysicalSize() {
        return sensorPhysicalSize;
    }

    /**
     * True only when the AF modes include CONTROL_AF_MODE_OFF plus at least one more mode: [0, 1,
     * 4] gives true, [0] and [1] give false, and an unreadable list gives false.
     */
    public boolean hasAutoFocusModes(CameraCharacteristics ch) {
        int[] modes = (int[]) readCharacteristic(ch, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes == null) {
            return false;
        }
        boolean hasFocusModes = false;
        for (int m : modes) {
            if (m == CameraMetadata.CONTROL_AF_MODE_OFF) {
                hasFocusModes = true;
                break;
            }
        }
        // modes = [0]
        if (hasFocusModes) {
            return modes.length > 1;
        }
        return false;
    }

    public boolean isAutoFocusSupported() {
        return CameraManager.getInstance().isFrontCamera() ? frontAutoFocusSupported : backAutoFocusSupported;
    }

    /**
     * Ignores the current facing: true if either loaded camera reported a positive face count.
     */
    public boolean isFaceDetectionSupported() {
        return frontFaceDetectionSupported || backFaceDetectionSupported;
    }

    /**
     * Looks only for CONTROL_VIDEO_STABILIZATION_MODE_ON in the current facing's modes; null modes
     * mean unsupported.
     */
    public boolean isVideoStabilizationSupported() {
        boolean supported = false;
        int[] modes = getVideoStabilizationModes();
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    /**
     * Searched separately from ON, since a mode list can hold one value without the other.
     */
    public boolean isPreviewStabilizationSupported() {
        boolean supported = false;
        int[] modes = getVideoStabilizationModes();
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION) {
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    public int[] getOpticalStabilizationModes() {
        return CameraManager.getInstance().isFrontCamera() ? frontOpticalStabilizationModes : backOpticalStabilizationModes;
    }

    /**
     * Same search over the optical modes, for LENS_OPTICAL_STABILIZATION_MODE_ON.
     */
    public boolean isOpticalStabilizationSupported() {
        boolean supported = false;
        int[] modes = getOpticalStabilizationModes();
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    public Size[] getSupportedPictureSizes() {
        return CameraManager.getInstance().isFrontCamera() ? frontSupportedPictureSizes : backSupportedPictureSizes;
    }

    public boolean isSquareRatioSupported() {
        return CameraManager.getInstance().isFrontCamera() ? frontSquareRatio : backSquareRatio;
    }

    public boolean is4to3RatioSupported() {
        return CameraManager.getInstance().isFrontCamera() ? front4to3Ratio : back4to3Ratio;
    }

    public boolean is16to9RatioSupported() {
        return CameraManager.getInstance().isFrontCamera() ? front16to9Ratio : back16to9Ratio;
    }

    public boolean isOtherRatioSupported() {
        return CameraManager.getInstance().isFrontCamera() ? frontOtherRatio : backOtherRatio;
    }

    /**
     * Counts the current facing's true ratio flags, from 0 to 4; a back camera with only 4:3 and
     * 16:9 gives 2.
     */
    public int getAspectRatioCount() {
        if (CameraManager.getInstance().isFrontCamera()) {
            int res = 0;
            if (frontSquareRatio) {
                res++;
            }
            if (front4to3Ratio) {
                res++;
            }
            if (front16to9Ratio) {
                res++;
            }
            if (frontOtherRatio) {
                res++;
            }
            return res;
        } else {
            int res = 0;
            if (backSquareRatio) {
                res++;
            }
            if (back4to3Ratio) {
                res++;
            }
            if (back16to9Ratio) {
                res++;
            }
            if (backOtherRatio) {
                res++;
            }
            return res;
        }
    }

    public Rect getActiveArraySize() {
        return CameraManager.getInstance().isFrontCamera() ? frontActiveArraySize : backActiveArraySize;
    }

    /**
     * These size getters hand out the cached list objects themselves, so a caller that modifies
     * one changes the stored data.
     */
    public List getPictureSizes() {
        return CameraManager.getInstance().isFrontCamera() ? frontPictureSizes : backPictureSizes;
    }

    public ArrayList getPreviewSizes() {
        return CameraManager.getInstance().isFrontCamera() ? frontPreviewSizes : backPreviewSizes;
    }

    public List getVideoSizes() {
        return CameraManager.getInstance().isFrontCamera() ? frontVideoSizes : backVideoSizes;
    }

    /**
     * The video sizes of the current camera that a time-lapse recording profile supports, in the
     * order of getVideoSizes; null while the camera's sizes are not known.
     */
    public List getTimeLapseVideoSizes() {
        List sizes = getVideoSizes();
        if (sizes == null) {
            return null;
        }
        // Unlike filterSizesByRatio, which falls back to id 1, this throws NumberFormatException
        // for a non-numeric camera id.
        int cameraId = Integer.parseInt(CameraManager.getInstance().getCameraId());
        List timeLapseSizes = new ArrayList();
        for (Object size : sizes) {
            // Same per-size check that built the video list, here applied with the currently
            // active camera's id.
            if (CameraUtils.isVideoSizeSupportedNew((Size) size, cameraId)) {
                timeLapseSizes.add(size);
            }
        }
        return timeLapseSizes;
    }
}
