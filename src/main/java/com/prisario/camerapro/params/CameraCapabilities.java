/*
 * Holds camera capability values for two lenses, a primary one and a secondary one, as public
 * fields that other code fills in. Each getter takes a camera id and reads the primary field only
 * when the id is exactly "0". Every other id, including null, reads the secondary field. Getters
 * hand back the stored references, so arrays and lists are shared with every caller. A field that
 * was never assigned comes back as null, 0 or false.
 */
package com.prisario.camerapro.params;

import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机能力参数
 */
public class CameraCapabilities {
    /**
     * Output formats per lens, returned by getOutputFormats; null until assigned.
     */
    public int[] secondaryOutputFormats;
    public int[] primaryOutputFormats;
    public float secondaryFocalLength;
    /**
     * Zoom ceiling per lens; getMaxZoom returns 0 for a lens whose field was never set.
     */
    public float primaryMaxZoom;
    public List<Size> secondaryRawSizes;
    public List<Size> primaryRawSizes;
    public List<Size> secondaryPreviewSizes;
    public List<Size> primaryPreviewSizes;
    public ArrayList<Size> primaryVideoSizes;
    /**
     * Picture sizes are kept as arrays, while preview, raw and video sizes are lists.
     * getPictureSizes returns this array itself, so sorting it in place, as
     * SizeUtils.sortSizesByArea does through Arrays.asList, reorders the stored sizes.
     */
    public Size[] primaryPictureSizes;
    public float primaryFocalLength;
    public int primaryMaxFaceCount;
    public int primaryMaxAeRegions;
    public Range<Integer> primaryIsoRange;
    public Range<Integer> exposureCompensationStepRange;
    public boolean primaryAeLockSupported;
    /**
     * Flash flags are kept per facing rather than per id. They are read only by hasFlash, which
     * takes no camera id.
     */
    public boolean frontFacingFlash;
    public boolean backFacingFlash;
    public Range<Long> primaryExposureTimeRange;
    public Range<Integer> exposureCompensationRange;
    public ArrayList<Size> secondaryVideoSizes;
    public Range<Integer> secondaryIsoRange;
    public Range<Long> secondaryExposureTimeRange;
    public int secondaryMaxFaceCount;
    public boolean secondaryAeLockSupported;
    public int secondaryMaxAeRegions;
    public float secondaryMaxZoom;
    public Size[] secondaryPictureSizes;
    public boolean primaryOisSupported;
    public boolean secondaryOisSupported;

    /**
     * These four primary flags are the ones getSupportedFeatureCount counts for id "0".
     */
    public boolean primaryTorchSupported;
    public boolean primaryNoiseReductionSupported;
    public boolean primarySceneModeSupported;
    public boolean primaryStabilizationSupported;


    /**
     * For any id other than "0", getSupportedFeatureCount counts these three secondary flags
     * together with secondaryAfSupported.
     */
    public boolean secondaryTorchSupported;
    public boolean secondaryAeModeSupported;
    public boolean secondaryStabilizationSupported;


    public boolean primaryZslSupported;
    public boolean secondaryZslSupported;
    public boolean secondaryAfSupported;



    /**
     * 获取镜头是否支持OIS
     */
    public boolean isOisSupported(String cameraId) {
        // The comparison is made on the literal, so a null cameraId falls through to the secondary
        // branch instead of throwing. The same test is repeated in every getter below.
        if ("0".equals(cameraId)){
            return primaryOisSupported;
        }else {
            return secondaryOisSupported;
        }
    }

    public int[] getOutputFormats(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryOutputFormats;
        }else {
            return secondaryOutputFormats;
        }
    }

    public float getMaxZoom(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryMaxZoom;
        }else {
            return secondaryMaxZoom;
        }
    }

    public float getFocalLength(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryFocalLength;
        }else {
            return secondaryFocalLength;
        }
    }

    public Range<Long> getExposureTimeRange(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryExposureTimeRange;
        }else {
            return secondaryExposureTimeRange;
        }
    }

    public boolean isAeLockSupported(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryAeLockSupported;
        }else {
            return secondaryAeLockSupported;
        }
    }

    public Range<Integer> getIsoRange(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryIsoRange;
        }else {
            return secondaryIsoRange;
        }
    }

    public int getMaxAeRegions(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryMaxAeRegions;
        }else {
            return secondaryMaxAeRegions;
        }
    }

    public int getMaxFaceCount(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryMaxFaceCount;
        }else {
            return secondaryMaxFaceCount;
        }
    }

    public ArrayList<Size> getVideoSizes(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryVideoSizes;
        }else {
            return secondaryVideoSizes;
        }
    }

    public Size[] getPictureSizes(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryPictureSizes;
        }else {
            return secondaryPictureSizes;
        }
    }

    /**
     * Counts four boolean flags of the chosen lens, so the result is always 0 to 4. For example,
     * id "0" with only noise reduction and torch set gives 2.
     */
    public int getSupportedFeatureCount(String cameraId) {
        int count = 0;
        if ("0".equals(cameraId)){
            if (primaryNoiseReductionSupported){
                count++;
            }
            if (primarySceneModeSupported){
                count++;
            }
            if (primaryStabilizationSupported){
                count++;
            }
            if (primaryTorchSupported){
                count++;
            }
        }else {
            if (secondaryAfSupported){
                count++;
            }
            if (secondaryAeModeSupported){
                count++;
            }
            if (secondaryStabilizationSupported){
                count++;
            }
            if (secondaryTorchSupported){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the list reference itself, or null if it was never assigned, so callers must check
     * before iterating.
     */
    public List<Size> getPreviewSizes(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryPreviewSizes;
        }else {
            return secondaryPreviewSizes;
        }
    }

    public List<Size> getRawSizes(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryRawSizes;
        }else {
            return secondaryRawSizes;
        }
    }

    /**
     * Reads the same stabilization flag that getSupportedFeatureCount counts.
     */
    public boolean isVideoStabilizationSupported(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryStabilizationSupported;
        }else {
           return secondaryStabilizationSupported;
        }
    }

    public boolean isNoiseReductionSupported(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryNoiseReductionSupported;
        }else {
            return secondaryAfSupported;
        }
    }

    public boolean isSceneModeSupported(String cameraId) {
        if ("0".equals(cameraId)){
            return primarySceneModeSupported;
        }else {
            return secondaryAeModeSupported;
        }
    }

    /**
     * True when either facing has a flash, with no camera id involved.
     */
    public boolean hasFlash() {
        return backFacingFlash || frontFacingFlash;
    }

    /**
     * Torch flag per lens, also one of the four flags counted in getSupportedFeatureCount.
     */
    public boolean isTorchSupported(String cameraId) {
        if ("0".equals(cameraId)){
            return primaryTorchSupported;
        }else {
            return secondaryTorchSupported;
        }
    }

}
