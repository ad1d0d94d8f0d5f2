/*
 * Extracts frames and basic metadata from a video, keeping a single MediaMetadataRetriever open
 * for the most recent source path so that repeated requests on one video reuse it. Every public
 * method holds the same lock, so frame grabs, metadata reads and release never overlap on the
 * retriever. Because the lock is reentrant, these methods can call getRetriever and release while
 * holding it. Failures are logged and turn into null frames or zero metadata.
 */
package com.prisario.gallery.module.video.cut;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.Logger;
import com.mirezo.library.PatternHelper;

public class VideoFrameParser {

    private String sourcePath;
    private MediaMetadataRetriever retriever;
    private final Object lock = new Object();

    /**
     * Opens a new retriever when none is open or the item's path differs. If opening fails, the
     * retriever is released back to null and null is returned; the next call then tries again,
     * even though sourcePath already holds the new path.
     */
    private MediaMetadataRetriever getRetriever(ImageEntity videoItem) {
        synchronized (lock) {
            if (retriever == null || !PatternHelper.isEqual(videoItem.getData(), sourcePath)) {
                release();
                try {
                    sourcePath = videoItem.getData();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(sourcePath);
                } catch (Exception e) {
                    Logger.logError("VideoFrameParser", e);
                    release();
                } catch (OutOfMemoryError error) {
                    Logger.logError("VideoFrameParser", error);
                    release();
                }
            }
            return retriever;
        }
    }

    public Bitmap getFrame(ImageEntity videoItem, int timeUs) {
        synchronized (lock) {
            MediaMetadataRetriever metadataRetriever = getRetriever(videoItem);
            if (metadataRetriever != null) {
                try {
                    // The time argument is multiplied by 1000 to give microseconds and shifted 1
                    // µs later; OPTION_CLOSEST_SYNC returns the sync frame nearest that time, not
                    // the exact frame. Example: 2000 becomes 2,000,001 µs.
                    return metadataRetriever.getFrameAtTime(timeUs * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    Logger.logError("VideoFrameParser", e);
                } catch (OutOfMemoryError error) {
                    Logger.logError("VideoFrameParser", error);
                }
            }
        }
        return null;
    }

    public Bitmap getScaledFrame(ImageEntity videoItem, int timeUs, int width, int height) {
        synchronized (lock) {
            MediaMetadataRetriever metadataRetriever = getRetriever(videoItem);
            if (metadataRetriever != null) {
                try {
                    // Below Android 8.1 scaled extraction is unavailable, so the full-size frame
                    // is returned and width and height are ignored.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                        return metadataRetriever.getFrameAtTime(timeUs * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } else {
                        return metadataRetriever.getScaledFrameAtTime(timeUs * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                    }
                } catch (Exception e) {
                    Logger.logError("VideoFrameParser", e);
                } catch (OutOfMemoryError error) {
                    Logger.logError("VideoFrameParser", error);
                }
            }
        }
        return null;
    }

    /**
     * Returns width, height, duration and rotation in that order. Any value not read, including
     * when no retriever can be opened, is 0.
     */
    public int[] getVideoMetadata(ImageEntity videoItem) {
        String width = null, height = null, degree = null, duration = null;
        synchronized (lock) {
            MediaMetadataRetriever metadataRetriever = getRetriever(videoItem);
            if (metadataRetriever != null) {
                try {
                    width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    degree = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } catch (Exception e) {
                    Logger.logError("VideoFrameParser", e);
                }
            }
        }
        return new int[]{PatternHelper.toInt(width, 0), PatternHelper.toInt(height, 0), PatternHelper.toInt(duration, 0), PatternHelper.toInt(degree, 0)};
    }

    /**
     * Nulls the field even when release throws, so the next getRetriever always opens a fresh
     * retriever.
     */
    public void release() {
        synchronized (lock) {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                Logger.logError("VideoFrameParser", e);
            } finally {
                retriever = null;
            }
        }
    }
}
