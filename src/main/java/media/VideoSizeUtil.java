/*
 * Scans the regular codec list for H.264 encoders and keeps the largest frame among them, compared
 * by area. The result is cached after the first call, and the synchronized getter means the list
 * is scanned only once. When no such encoder reports video capabilities, the answer is 1920x1080.
 */
package media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;
import android.util.Size;

/**
 * The largest frame the device's H.264 encoder takes, long side first; recordings are fitted to it.
 */
public final class VideoSizeUtil {

    /**
     * Used when no encoder reports its sizes.
     */
    private static final Size DEFAULT_MAX_SIZE = new Size(1920, 1080);

    private static Size maxSize;

    private VideoSizeUtil() {
    }

    public static synchronized Size getMaxSize() {
        if (maxSize == null) {
            maxSize = findMaxSize();
        }
        return maxSize;
    }

    private static Size findMaxSize() {
        int bestWidth = 0;
        int bestHeight = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (video == null) {
                    continue;
                }
                int width = video.getSupportedWidths().getUpper();
                // The allowed heights depend on the width, so the height is read for the widest
                // width and not taken from the encoder's overall height range.
                Range<Integer> heights = video.getSupportedHeightsFor(width);
                int height = heights.getUpper();
                // Areas are multiplied as long so that large sizes cannot overflow int.
                if ((long) width * height > (long) bestWidth * bestHeight) {
                    bestWidth = width;
                    bestHeight = height;
                }
            }
        }
        if (bestWidth <= 0 || bestHeight <= 0) {
            return DEFAULT_MAX_SIZE;
        }
        // Long side first: an encoder reporting 2160 wide and 3840 high gives Size(3840, 2160).
        return new Size(Math.max(bestWidth, bestHeight), Math.min(bestWidth, bestHeight));
    }
}
