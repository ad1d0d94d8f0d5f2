/*
 * Picks, labels and checks camera output sizes. Two selectors choose the size whose
 * width-to-height ratio is closest to a requested ratio, bounded by the screen size held in App.
 * Label methods turn a size into text such as "1920x1080 (FHD 1080P) ". Profile checks ask
 * CamcorderProfile whether a video size is recordable, using either time-lapse or regular quality
 * levels.
 */
package com.prisario.camerapro.params;

import android.media.CamcorderProfile;
import android.util.Size;

import com.prisario.camerapro.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SizeUtils {

    /**
     * Uses 0.25 per pixel per frame: 30 fps at 1920x1080 gives 0.25*30*1920*1080 = 15552000. A
     * float too large for int is clamped to Integer.MAX_VALUE by the cast.
     */
    public static int estimateBitrate(int frameRate, int width, int height) {
        return (int) (0.25f * frameRate * width * height);
    }

    /**
     * 选择最接近nativeWidth的值
     */
    public static Size chooseClosestAspectSize(ArrayList<Size> list, float nativeWidth) {
        // Sorts the caller's list in place, tallest first. Because of this, a tie in ratio keeps
        // the taller size, and the fallback below is the tallest size.
        Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return rhs.getHeight() - lhs.getHeight();
            }
        });

        float minValue = Integer.MAX_VALUE;
        Size result = null;


        for (Size size : list) {

            // Only sizes wider than half the screen height or taller than half the screen width
            // compete. On a 1080x2340 screen, 1280x720 passes because 1280 > 1170, and against a
            // target of 16/9 its difference is 0.
            if (size.getWidth() > App.displayHeight/2 || size.getHeight() > App.displayWidth/2) {
                float diff = Math.abs(((float) size.getWidth() / (float) size.getHeight()) - nativeWidth);
                if (diff < minValue) {
                    result = size;
                    minValue = diff;
                }
            }
        }

        if (result == null) {
            // If no size was large enough, the tallest is used; an empty list throws here.
            result = list.get(0);
        }


        return result;
    }

    /**
     * 选择图片最佳的尺寸
     */
    public static Size chooseBestPictureSize(Size[] list, float targetRatio) {
        float minValue = Integer.MAX_VALUE;
        Size result = null;

        // Allowed range is at most max(screenHeight, 3000) wide by max(screenWidth, 2250) tall,
        // and at least a third of the screen width on each side. On a 1080x2340 screen that is
        // 3000x2250 down to 360x360.
        int maxWidth = Math.max(App.displayHeight, 3000);
        int maxHeight = (int) Math.max(App.displayWidth, 2250f);

        int minWidth = App.displayWidth/3;
        int minHeight = App.displayWidth/3;

        for (Size size : list) {
            if(size.getWidth() > maxWidth || size.getHeight() > maxHeight){
                continue;
            }

            if(size.getHeight() < minHeight || size.getWidth() < minWidth){
                continue;
            }
            float ratio = (float) size.getWidth() / (float) size.getHeight();
            // For a target ratio wider than 16:9, only sizes that are themselves wider than 16:9
            // are considered.
            if(targetRatio > 16f/9f){
                if(ratio > 16f/9f){
                    float diff = Math.abs(ratio - targetRatio);
                    if (diff < minValue || (diff == minValue && result!=null &&Math.abs(result.getHeight() - App.displayWidth) >= Math.abs(size.getHeight() - App.displayWidth))) {
                        result = size;
                        minValue = diff;
                    }
                }
            }else{
                float diff = Math.abs(ratio - targetRatio);
                // On an equal difference, the later size wins if its height is at least as close
                // to the screen width. With target 4:3 and a 1080-wide screen, 1920x1440 replaces
                // 2592x1944, since 360 < 864.
                if (diff < minValue ||(diff == minValue && result!=null&&Math.abs(result.getHeight() - App.displayWidth) >= Math.abs(size.getHeight() - App.displayWidth)) ) {
                    result = size;
                    minValue = diff;
                }
            }
        }



        if (result == null) {
            // With no candidate, the middle element in the array's given order is used; an empty
            // array throws.
            result = list[list.length/2];
        }
        return result;
    }

    private static String getAspectRatioLabel(float aspectRatio) {
        // Uses exact float equality, yet 2560x1440 and 1440x1080 still match 16:9 and 4:3 because
        // their quotients round to the same floats. Any other ratio is labeled Full.
        if (aspectRatio == 16f/9f) {
            return " (16:9) ";
        } else if (aspectRatio == 4f/3f) {
            return " (4:3) ";
        }else if (aspectRatio == 1f) {
            return " (1:1) ";
        } else {
            return " (Full) ";
        }
    }

    public static String getSizeLabel(Size size) {
        String suffix;
        // Height alone picks the resolution label. At height 480, the width separates 640-wide VGA
        // from SD. Other sizes fall back to the ratio label.
        if (size.getHeight() == 2160) {
            suffix = " (4K) ";
        } else if (size.getHeight() == 1080 || size.getHeight() == 1088) {
            suffix = " (FHD 1080P) ";
        } else if (size.getHeight() == 720) {
            suffix = " (HD 720P) ";
        } else if (size.getHeight() == 480) {
            if (size.getWidth() == 640) {
                suffix = " (VGA) ";
            } else {
                suffix = " (SD 480P) ";
            }
        } else {
            suffix = getAspectRatioLabel((float) size.getWidth()/(float) size.getHeight());
        }

        return size.getWidth() + "x" + size.getHeight() + suffix;
    }

    /**
     * index is passed to CamcorderProfile as the camera id. 3840x2160 and 1280x720 only need the
     * profile to exist. 1920x1080/1088 and other 480-line sizes also need an exact frame-size
     * match. 640x480 is accepted without a query, and anything else is rejected.
     */
    public static boolean isVideoProfileSupported(Size size, int index) {
        if (size.getWidth() == 3840 && size.getHeight() == 2160) {
            return CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_TIME_LAPSE_2160P);
        }

        if (size.getWidth() == 1920 && (size.getHeight() == 1080 || size.getHeight() == 1088)) {
            if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_TIME_LAPSE_1080P)) {
                CamcorderProfile p = CamcorderProfile.get(index, CamcorderProfile.QUALITY_TIME_LAPSE_1080P);
                return (p.videoFrameWidth == size.getWidth() && p.videoFrameHeight == size.getHeight());
            }
            return false;
        }

        if (size.getWidth() == 1280 && size.getHeight() == 720) {
            return CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_TIME_LAPSE_720P);
        }

        if (size.getHeight() == 480) {
            if (size.getWidth() == 640) {
                return true;
            }
            if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_TIME_LAPSE_480P)) {
                CamcorderProfile p = CamcorderProfile.get(index, CamcorderProfile.QUALITY_TIME_LAPSE_480P);
                return (p.videoFrameWidth == size.getWidth() && p.videoFrameHeight == size.getHeight());
            }
        }

        return false;
    }

    /**
     * Same rules as isVideoProfileSupported, using the regular quality levels instead of the
     * time-lapse ones.
     */
    public static boolean isLegacyVideoProfileSupported(Size size, int index) {
        if (size.getWidth() == 3840 && size.getHeight() == 2160) {
            return CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_2160P);
        }

        if (size.getWidth() == 1920 && (size.getHeight() == 1080 || size.getHeight() == 1088)) {
            if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_1080P)) {
                CamcorderProfile p = CamcorderProfile.get(index, CamcorderProfile.QUALITY_1080P);
                return (p.videoFrameWidth == size.getWidth() && p.videoFrameHeight == size.getHeight());
            }
            return false;
        }

        if (size.getWidth() == 1280 && size.getHeight() == 720) {
            return CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_720P);
        }

        if (size.getHeight() == 480) {
            if (size.getWidth() == 640) {
                return true;
            }
            if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_480P)) {
                CamcorderProfile p = CamcorderProfile.get(index, CamcorderProfile.QUALITY_480P);
                return (p.videoFrameWidth == size.getWidth() && p.videoFrameHeight == size.getHeight());
            }
        }

        return false;
    }

    public static List<Size> sortSizesByArea(Size[] sizes) {
        // Arrays.asList writes through, so the caller's array is reordered too, and the returned
        // list cannot change size.
        List<Size> list = Arrays.asList(sizes);
        Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                // Orders by width plus height, largest first, so 4000x3000 (7000) precedes
                // 3840x2160 (6000).
                return rhs.getHeight() + rhs.getWidth() - (lhs.getHeight() + lhs.getWidth());
            }
        });
        return list;
    }
}
