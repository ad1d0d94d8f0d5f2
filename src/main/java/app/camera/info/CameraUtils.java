/*
 * Static helpers for a Camera2 camera screen. They turn CameraCharacteristics and
 * StreamConfigurationMap data into view angles, a target FPS range, photo, video and preview size
 * lists with fixed fallbacks, and display labels. They also check video sizes against
 * CamcorderProfile entries and snap orientation readings to right angles. Several methods read
 * App.displayWidth and App.displayHeight, so those must be set before sizes or margins are chosen.
 * The class keeps no state beyond three constant fallback sizes.
 */
package app.camera.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.prisario.camerapro.app.App;
import com.mirezo.library.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CameraUtils {
    /**
     * Fallback sizes. getVideoSizes and chooseBestPreviewSize return 960x720 and 1280x720 when
     * they have nothing better; getPhotoSizes uses 1440x1080.
     */
    public static final Size size960x720 = new Size(960, 720);
    public static final Size hd720Size = new Size(1280, 720);
    public static final Size size1440x1080 = new Size(1440, 1080);

    /**
     * Returns horizontal (x) and vertical (y) view angles in radians as 2·atan(sensor/(2·focal)),
     * using only the first focal length; sensor size and focal length must share a unit. Example:
     * a 6.17 mm wide sensor with a 4.25 mm focal length gives 2·atan(0.726) ≈ 1.256 rad, about
     * 72°.
     */
    public static PointF calculateFieldOfView(SizeF sensorSize, float[] focalLengths) {
        PointF result = new PointF();
        // With no focal lengths, both axes fall back to 1.1 rad (about 63°) and sensorSize is
        // never read.
        if (focalLengths == null || focalLengths.length <= 0) {
            result.x = 1.1f;
        } else {
            result.x = (float) (2.0f * Math.atan(sensorSize.getWidth() / (focalLengths[0] * 2.0f)));
        }

        if (focalLengths == null || focalLengths.length <= 0) {
            result.y = 1.1f;
        } else {
            result.y = (float) (2.0f * Math.atan(sensorSize.getHeight() / (focalLengths[0] * 2.0f)));
        }

        return result;
    }

    /**
     * Allows 0.25 bits per pixel per frame. For 1280x720 at 30 fps that is 7.5 × 921,600 =
     * 6,912,000 bit/s. The float-to-int cast clamps at Integer.MAX_VALUE rather than wrapping.
     */
    public static int estimateBitrate(int frameRate, int width, int height) {
        // approximate value: a normal 1080p@30fps has a bit rate of 15~16 Mbps
        float bitsPerPixel = 0.25f * (float) frameRate;

        return (int) (bitsPerPixel * (float) width * (float) height);
    }

    /**
     * Only for screens taller than 16:9 does it measure the space left under a 4:3 preview
     * (display width × 4/3) after the system bar, the capture button and a 56 dp strip. Every
     * other ratio gets a fixed 12 dp.
     */
    public static float getPreviewMargin(float ratio, int systemBarHeight, Context context, int captureButtonHeight) {
        if (ratio > (float) 16 / 9) {
            float margin = (float) App.displayHeight - (float) systemBarHeight - (float) App.displayWidth * 4.0f / 3.0f - captureButtonHeight - DensityUtil.dpToPx(context, 56.0f);
            // Example at 3x density: height 2340, width 1080, bar 100 and button 200 give
            // 2340−100−1440−200−168 = 432, so 302.4 px. A negative remainder gets the 56 dp added
            // back instead of being scaled, so the result can still be negative.
            if (margin > 0) {
                return margin * 0.7f;
            } else {
                return margin + DensityUtil.dpToPx(context, 56.0f);
            }

        } else {
            return DensityUtil.dpToPx(context, 12.0f);
        }
    }

    /**
     * Converts the default display's Surface rotation constant into degrees; ROTATION_0 and any
     * other value map to 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Picks the widest Fps range (wider than 10) whose upper bound is at least 24.
     */
    public static Range getBestFpsRange(CameraCharacteristics characteristics) {
        Range<Integer> highestFpsRange = null;
        if (characteristics == null) {
            return null;
        }
        Range[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null) {
            for (Range<Integer> range : ranges) {
                if (range.getUpper() - range.getLower() > 10 && range.getUpper() >= 24) {
                    // Example with ranges [15,30], [7,30] and [30,30]: [30,30] spans 0 and is
                    // skipped, [15,30] spans 15, and [7,30] spans 23 and wins. A tie keeps the
                    // earlier range because the comparison is strict. Null comes back when nothing
                    // qualifies.
                    if (highestFpsRange == null || (range.getUpper() - range.getLower() > highestFpsRange.getUpper() - highestFpsRange.getLower())) {
                        highestFpsRange = range;
                    }
                }
            }
        }
        return highestFpsRange;
    }

    /**
     * Tries JPEG sizes first, then the first output format that yields a size array, then a single
     * 1440x1080 entry. The result is therefore never null, though it can be an empty array.
     */
    public static Size[] getPhotoSizes(StreamConfigurationMap map) {
        Size[] photoSizes = map.getOutputSizes(ImageFormat.JPEG);
        if (photoSizes == null) {
            int[] supportedFormats = map.getOutputFormats();
            for (int format : supportedFormats) {
                photoSizes = map.getOutputSizes(format);
                if (photoSizes != null) break;
            }
        }
        if (photoSizes == null) {
            // Use standard resolution for photos
            photoSizes = new Size[]{size1440x1080};
        }
        return photoSizes;
    }

    /**
     * Follows the same fallback chain as getPhotoSizes. It starts from sizes usable with a
     * SurfaceHolder and ends with 960x720 and 1280x720.
     */
    public static Size[] getVideoSizes(StreamConfigurationMap map) {
        // First, try to get sizes for SurfaceHolder output
        Size[] videoSizes = map.getOutputSizes(SurfaceHolder.class);

        if (videoSizes == null) {
            int[] supportedFormats = map.getOutputFormats();
            for (int format : supportedFormats) {
                videoSizes = map.getOutputSizes(format);
                if (videoSizes != null) break;
            }
        }

        if (videoSizes == null) {
            // Use standard resolution for video
            videoSizes = new Size[]{size960x720, hd720Size};
        }
        return videoSizes;
    }

    /**
     * Sorts lowRatioSizes in place by descending height. It then takes the tallest size whose
     * float width/height equals ratio exactly and that exceeds half the display height in width or
     * half the display width in height. For example, 4000x3000 matches 4f/3f.
     */
    public static Size chooseSizeByRatio(ArrayList sizes, float ratio, Size[] lowRatioSizes) {
        Arrays.sort(lowRatioSizes, new Comparator<Size>() {
            public int compare(Size size1, Size size2) {
                return size2.getHeight() - size1.getHeight();
            }
        });

        Size bestSize = null;
        for (Size size : lowRatioSizes) {
            int width = size.getWidth();
            int height = size.getHeight();
            if ((width > App.displayHeight / 2) || (height > App.displayWidth / 2)) {
                float r = (float) size.getWidth() / (float) size.getHeight();
                if (r == ratio) {
                    bestSize = size;
                    break;
                }
            }
        }

        // Without an exact match, sizes is sorted in place the same way and the large-enough size
        // with the smallest ratio distance wins. Ties keep the taller size. If nothing passes the
        // half-display filter, the tallest entry is returned.
        if (bestSize == null) {
            Collections.sort(sizes, new Comparator<Size>() {
                public int compare(Size size1, Size size2) {
                    return size2.getHeight() - size1.getHeight();
                }
            });

            float minDistance = (float) Integer.MAX_VALUE;
            for (Object obj : sizes) {
                Size size = (Size) obj;
                int width = size.getWidth();
                int height = size.getHeight();
                if ((width > App.displayHeight / 2) || (height > App.displayWidth / 2)) {
                    float r = (float) size.getWidth() / (float) size.getHeight();
                    float distance = Math.abs(r - ratio);
                    if (distance < minDistance) {
                        minDistance = distance;
                        bestSize = size;
                    }
                }
            }
            if (bestSize == null)
                bestSize = (Size) sizes.get(0);
        }
        return bestSize;
    }

    /**
     * With no choices at all, returns 1280x720 for exactly 16:9 and 960x720 for any other ratio.
     * Otherwise only landscape sizes within the bounds below are scored by how far their
     * width/height lies from ratio.
     */
    public static Size chooseBestPreviewSize(Size[] choices, float ratio) {
        Size bestSize = null;
        if (choices == null) {
            if (ratio == (float) 16 / 9) {
                return hd720Size;
            } else {
                return size960x720;
            }
        }
        float minDistance = (float) Integer.MAX_VALUE;
        float preMinDistance;
        // Width is capped at max(display height, 3000) and height at max(display width, 2250).
        // Both sides must also reach a third of the display width.
        int maxWidth = (int) (Math.max(App.displayHeight, 3000));
        int maxHeight = (int) Math.max(App.displayWidth, 2250.0f);
        int minSize = (int) (App.displayWidth / 3);
        for (Size size : choices) {
            if (size.getWidth() > maxWidth || size.getHeight() > maxHeight || size.getHeight() < minSize || size.getWidth() < minSize)
                continue;
            if (size.getWidth() >= size.getHeight()) {
                // For ratios wider than 16:9, only candidates that are also wider than 16:9 may
                // win.
                if (ratio > (float) 16 / 9) {
                    float r = (float) size.getWidth() / (float) size.getHeight();
                    if (r > (float) 16 / 9) {
                        preMinDistance = Math.abs(r - ratio);
                        // On an equal distance, a size whose height is as close or closer to the
                        // display width takes over. Example with display width 1080 and ratio 4:3:
                        // 1440x1080 and 1600x1200 both score 0, and 1440x1080 ends up chosen in
                        // either order because it is 0 away rather than 120.
                        if ((preMinDistance < minDistance)
                                || (preMinDistance == minDistance && bestSize != null
                                && Math.abs(bestSize.getHeight() - App.displayWidth)
                                >= Math.abs(size.getHeight() - App.displayWidth))) {
                            minDistance = preMinDistance;
                            bestSize = size;
                        }
                    }
                } else {
                    float r = (float) size.getWidth() / (float) size.getHeight();
                    preMinDistance = Math.abs(r - ratio);
                    if (preMinDistance < minDistance || (preMinDistance == minDistance && bestSize != null
                            && Math.abs(bestSize.getHeight() - App.displayWidth)
                            >= Math.abs(size.getHeight() - App.displayWidth))) {
                        minDistance = preMinDistance;
                        bestSize = size;
                    }
                }
            }
        }
        // If no choice passes the filters, the middle element of the array, in the order given, is
        // returned.
        if (bestSize == null) {
            bestSize = choices[choices.length / 2];
        }
        return bestSize;
    }

    /**
     * Compares floats exactly. For example, 2560x1440 gets (16:9), while 2560x1600 matches none of
     * the three ratios and gets (Full).
     */
    private static String getRatioName(float ratio) {
        String strRatio = " (Full) ";
        if (ratio == (float) 16 / 9) {
            strRatio = " (16:9) ";
        } else if (ratio == (float) 4 / 3) {
            strRatio = " (4:3) ";
        } else if (ratio == (float) 1) {
            strRatio = " (1:1) ";
        }
        return strRatio;
    }

    /**
     * Builds "WIDTHxHEIGHT" plus a tag chosen by height first and by ratio only for unlisted
     * heights. For example, 1920x1080 gives "1920x1080 (FHD 1080P) ", 640x480 is VGA, 720x480 is
     * SD 480P and 4000x3000 gets (4:3). Each tag keeps its surrounding spaces.
     */
    public static String getSizeLabel(Size size) {
        String type;
        if (size.getHeight() == 2160) {
            type = " (4K) ";
        } else if (size.getHeight() == 1080 || size.getHeight() == 1088) {
            type = " (FHD 1080P) ";
        } else if (size.getHeight() == 720) {
            type = " (HD 720P) ";
        } else if (size.getHeight() == 480) {
            if (size.getWidth() == 640) {
                type = " (VGA) ";
            } else {
                type = " (SD 480P) ";
            }
        } else {
            type = getRatioName((float) size.getWidth() / (float) size.getHeight());
        }
        StringBuilder sb = new StringBuilder();
        return sb.append(size.getWidth()).append("x").append(size.getHeight()).append(type).toString();
    }

    /**
     * True for any reported hardware level other than LEGACY and LIMITED, such as FULL; a missing
     * level counts as false.
     */
    public static boolean supportsAdvancedHardware(CameraCharacteristics characteristics) {
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level == null) {
            return false;
        }
        return level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED;
    }

    /**
     * Checks against the time-lapse profiles. 3840x2160 and 1280x720 only need the profile to
     * exist. 1920x1080, 1920x1088 and other 480-line sizes also need the profile frame to match
     * exactly. 640x480 is always accepted, and every other size is rejected.
     */
    public static boolean isVideoSizeSupportedNew(Size videoSize, int cameraId) {
        if (videoSize.getWidth() == 3840 && videoSize.getHeight() == 2160) {
            return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_2160P);
        } else if (videoSize.getWidth() == 1920 && (videoSize.getHeight() == 1080 || videoSize.getHeight() == 1088)) {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_1080P)) {
                CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_1080P);
                return profile.videoFrameWidth == videoSize.getWidth() && profile.videoFrameHeight == videoSize.getHeight();
            }
        } else if (videoSize.getWidth() == 1280 && videoSize.getHeight() == 720) {
            return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_720P);
        } else if (videoSize.getHeight() == 480) {
            if (videoSize.getWidth() == 640) {
                return true;
            }
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_480P)) {
                CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_480P);
                return profile.videoFrameWidth == videoSize.getWidth() && profile.videoFrameHeight == videoSize.getHeight();
            }
        }
        return false;
    }

    /**
     * Applies the same rules as isVideoSizeSupportedNew, but checks the regular quality profiles.
     */
    public static boolean isVideoSizeSupportedLegacy(Size videoSize, int cameraId) {
        if (videoSize.getWidth() == 3840 && videoSize.getHeight() == 2160) {
            return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P);
        } else if (videoSize.getWidth() == 1920 && (videoSize.getHeight() == 1080 || videoSize.getHeight() == 1088)) {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
                CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
                return profile.videoFrameWidth == videoSize.getWidth() && profile.videoFrameHeight == videoSize.getHeight();
            }
        } else if (videoSize.getWidth() == 1280 && videoSize.getHeight() == 720) {
            return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P);
        } else if (videoSize.getHeight() == 480) {
            if (videoSize.getWidth() == 640) {
                return true;
            }
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                return profile.videoFrameWidth == videoSize.getWidth() && profile.videoFrameHeight == videoSize.getHeight();
            }
        }
        return false;
    }

    /**
     * Snaps to a multiple of 90 with hysteresis: the result moves only once the reading is at
     * least 50 degrees away, measured the short way round. Examples: unknown and 350 gives
     * (395/90)·90 % 360 = 0; 90 and 130 are 40 apart, so it stays 90; 0 and 340 are 20 apart, so
     * it stays 0.
     */
    public static int snapOrientation(int newOrientation, int origOrientation) {
        if (origOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) return ((newOrientation + 45) / 90 * 90) % 360;

        int dist = Math.abs(newOrientation - origOrientation);
        dist = Math.min(dist, 360 - dist);
        boolean isOrientationChanged = (dist >= 50);
        if (isOrientationChanged) return ((newOrientation + 45) / 90 * 90) % 360;
        return origOrientation;
    }

    /**
     * Orders by width plus height, descending; for example, 4000x3000 (7000) comes before
     * 1920x1080 (3000). Arrays.asList wraps the given array, so the caller's array is reordered as
     * well and the returned list has a fixed size.
     */
    public static List sortSizesByArea(Size[] pictureSizes) {
        List sizes = Arrays.asList(pictureSizes);
        Collections.sort(sizes, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Size) o2).getHeight() + ((Size) o2).getWidth() - ((Size) o1).getHeight() - ((Size) o1).getWidth();
            }
        });
        return sizes;
    }

}
