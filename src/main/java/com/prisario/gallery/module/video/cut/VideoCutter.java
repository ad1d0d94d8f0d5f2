/*
 * Cuts a time range out of a video file into an MP4 without re-encoding, working on a background
 * thread and reporting progress and the result on the main thread. startCut stores the source,
 * range and listener, raises the shared static cutting flag and runs cutVideo on a new thread.
 * cutVideo remuxes the range's video samples and then its audio samples into a temporary cache
 * file, then hands that file to a file-operation task that copies it to the output path. Progress
 * and completion travel as messages 0 and 1 to the main-thread handler, which clears the listener
 * and the cutting flag once completion arrives.
 */
package com.prisario.gallery.module.video.cut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CancelCheck;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.PatternHelper;

import app.dispatch.MainThreadDispatcher;
import event.DataChangeEvent;
import media.MediaItem;
import app.animation.MathUtils;
import media.ImageLoaderConfig;
import app.file.operation.FileOperationTask;
import app.file.operation.MediaCopyOperation;
import app.store.ContentValuesSaver;
import app.gallery.util2.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoCutter {

    /**
     * Checked by both sample loops, before the copy step and by the handler, so after cancel the
     * listener hears nothing more.
     */
    private final CancelCheck cancelFlag = new CancelCheck();
    private String sourcePath, outputPath;
    /**
     * Range bounds in milliseconds; cutVideo multiplies them by 1000 to get the microsecond
     * timestamps the extractor and muxer use.
     */
    private long startTime, endTime;
    private VideoCutListener listener;
    /**
     * Static, so only one cut runs at a time across every instance; set in startCut and cleared
     * only when the handler processes the completion message on the main thread.
     */
    private static boolean cutting;

    /**
     * Runs on the main looper. Message 0 carries a Float progress in 0..1, and message 1 carries a
     * Boolean success and ends the cut.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (cancelFlag.isCancelled() || listener == null) {
                        return;
                    }
                    listener.onVideoCutProgress((Float) msg.obj);
                    break;
                case 1:
                    if (!cancelFlag.isCancelled() && listener != null) {
                        // Passes outputPath on success and null on failure; after cancel the
                        // listener is skipped, but the cleanup below still runs.
                        listener.onVideoCutComplete(((Boolean) msg.obj) ? outputPath : null);
                    }
                    // Cleared even when cancelled, so a new startCut is accepted once the
                    // completion message has been handled.
                    listener = null;
                    cutting = false;
                    break;
            }
        }
    };

    /**
     * The catch and the empty-or-cancelled branch send message 1 directly; on the success path it
     * comes from the copy task's onFinished callback.
     */
    private void cutVideo() {
        File targetFile = new File(outputPath);
        // Samples go to a .tmp file in the "Trim" cache directory, named after the target, and are
        // copied to outputPath only after the muxer has stopped.
        String cacheFilePath = FileUtils.cacheDirPath("Trim") + targetFile.getName() + ".tmp";
        File cacheFile = new File(cacheFilePath);
        MediaExtractor extractor = null;
        MediaMuxer muxer = null;
        try {
            FileUtil.createFile(cacheFilePath, true);
            // Only the rotation from this metadata is used here, so the output carries the
            // source's orientation.
            TrackIndexes trackIndexes = parseVideoInfo(sourcePath);
            extractor = new MediaExtractor();
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(cacheFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(trackIndexes.getRotation());
            MuxerParams muxerParams = new MuxerParams();

            int trackCount = extractor.getTrackCount();
            // addTrack must be called for every track before muxer.start; tracks that are neither
            // audio nor video are not added or copied. Each added track's maximum input size is
            // passed on so the one shared read buffer can be sized from them.
            for (int t = 0; t < trackCount; t++) {
                MediaFormat inputFormat = extractor.getTrackFormat(t);
                String mime = inputFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    muxerParams.setAudioExtractorIndex(t);
                    muxerParams.setAudioMuxerIndex(muxer.addTrack(inputFormat));
                    muxerParams.updateBufferSize(inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                } else if (mime.startsWith("video/")) {
                    muxerParams.setVideoExtractorIndex(t);
                    muxerParams.setVideoMuxerIndex(muxer.addTrack(inputFormat));
                    muxerParams.updateBufferSize(inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            // One buffer, reused for every sample read from either track.
            ByteBuffer inputBuffer = ByteBuffer.allocate(muxerParams.getBufferSize());

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Example: startTime 5000 and endTime 8000 give startTimeStamp 5,000,000 µs and
            // clipDuration 3,000,000 µs.
            long startTimeStamp = startTime * 1000;
            long clipDuration = endTime * 1000 - startTimeStamp;

            // Copy the video samples of the clip range; they take the first 80% of the progress
            if (muxerParams.hasVideoTrack()) {
                extractor.selectTrack(muxerParams.getVideoExtractorIndex());
                // Seeking to the closest sync frame may land before or after startTimeStamp, so
                // the output starts on that key frame and the clip length is measured from it.
                extractor.seekTo(startTimeStamp, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // -1 marks that no sample has been written yet
                bufferInfo.presentationTimeUs = -1;
                // After the first sample this holds the timestamp of the last sample that moved
                // time forward, not the first sample's.
                long firstPresentationTimeUs = -1;
                while (!cancelFlag.isCancelled()) {
                    bufferInfo.offset = 0;
                    bufferInfo.size = extractor.readSampleData(inputBuffer, 0);
                    if (bufferInfo.size < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long sampleTimestamp = extractor.getSampleTime();
                    // Timestamps are rebased so the first written sample is at 0. Example: a sync
                    // frame at 4,900,000 µs becomes 0, and the next sample at 4,933,333 becomes
                    // 33,333. A sample whose time does not exceed the previous one gets the
                    // running value plus 1, so written timestamps keep increasing.
                    if (bufferInfo.presentationTimeUs == -1) {
                        bufferInfo.presentationTimeUs = 0;
                        firstPresentationTimeUs = sampleTimestamp;
                    } else if (sampleTimestamp > firstPresentationTimeUs) {
                        bufferInfo.presentationTimeUs += sampleTimestamp - firstPresentationTimeUs;
                        firstPresentationTimeUs = sampleTimestamp;
                    } else {
                        bufferInfo.presentationTimeUs++;
                    }
                    // The first sample past the clip length stops the loop without being written;
                    // a negative size at end of stream stops it too.
                    if (bufferInfo.presentationTimeUs > clipDuration) {
                        break;
                    }
                    muxer.writeSampleData(muxerParams.getVideoMuxerIndex(), inputBuffer, bufferInfo);
                    extractor.advance();
                    // Example: at presentation time 1,500,000 of a 3,000,000 µs clip this posts
                    // 0.4. One message is posted per sample.
                    handler.obtainMessage(0, MathUtils.clamp(bufferInfo.presentationTimeUs * 0.8f / clipDuration, 0f, 1f)).sendToTarget();
                }
                // Unselected so that the audio pass, after seeking back to the start, reads only
                // audio samples from the same extractor.
                extractor.unselectTrack(muxerParams.getVideoExtractorIndex());
            }

            if (muxerParams.hasAudioTrack()) {
                extractor.selectTrack(muxerParams.getAudioExtractorIndex());
                extractor.seekTo(startTimeStamp, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                bufferInfo.presentationTimeUs = -1;
                long firstPresentationTimeUs = -1;
                while (!cancelFlag.isCancelled()) {
                    bufferInfo.offset = 0;
                    bufferInfo.size = extractor.readSampleData(inputBuffer, 0);
                    if (bufferInfo.size < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long sampleTimestamp = extractor.getSampleTime();
                    if (bufferInfo.presentationTimeUs == -1) {
                        bufferInfo.presentationTimeUs = 0;
                        firstPresentationTimeUs = sampleTimestamp;
                    } else if (sampleTimestamp > firstPresentationTimeUs) {
                        bufferInfo.presentationTimeUs += sampleTimestamp - firstPresentationTimeUs;
                        firstPresentationTimeUs = sampleTimestamp;
                    } else {
                        bufferInfo.presentationTimeUs++;
                    }
                    if (bufferInfo.presentationTimeUs > clipDuration) {
                        break;
                    }
                    muxer.writeSampleData(muxerParams.getAudioMuxerIndex(), inputBuffer, bufferInfo);
                    extractor.advance();
                    // Audio fills the 0.8..1 span; halfway through the clip it posts 0.9. Without
                    // a video track, audio progress still starts at 0.8.
                    handler.obtainMessage(0, MathUtils.clamp(bufferInfo.presentationTimeUs * 0.2f / clipDuration + 0.8f, 0f, 1f)).sendToTarget();
                }
                extractor.unselectTrack(muxerParams.getAudioExtractorIndex());
            }
            // stop finalizes the MP4 in the cache file; it must come before the file's length is
            // checked and before the file is copied.
            muxer.stop();
            // When cancelled or empty, completion is reported as failed from here.
            if (!cancelFlag.isCancelled() && cacheFile.exists() && cacheFile.length() > 0) {
                // The anonymous MediaItem presents the cache file through getPath and the target
                // through getNewPath to the copy operation.
                List operations = new ArrayList<>();
                operations.add(new MediaCopyOperation(new MediaItem() {
                    @Override
                    public Uri getUri(int type) {
                        return null;
                    }

                    @Override
                    public String getNewPath() {
                        return outputPath;
                    }

                    @Override
                    public String getAltPath() {
                        return null;
                    }

                    @Override
                    public String getPath() {
                        return cacheFilePath;
                    }
                }));
                FileOperationTask operationTask = new FileOperationTask(AppContextHolder.getInstance().getContext(), operations);
                operationTask.setCallback(new ContentValuesSaver());
                operationTask.setProgressListener(null);
                operationTask.setListener(new FileOperationTask.Listener() {
                    @Override
                    public void onFinished(List list, int successCount) {
                        // On success a DataChangeEvent is dispatched before the completion message
                        // is posted.
                        if (successCount > 0) {
                            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
                            handler.obtainMessage(1, true).sendToTarget();
                        } else {
                            handler.obtainMessage(1, false).sendToTarget();
                        }
                    }
                });
                // The copy runs asynchronously on the loader's default executor, so the finally
                // block releases the extractor and muxer before the copy ends; the muxer has
                // already been stopped by then.
                ImageLoaderConfig.getInstance().executeOnDefault(operationTask);
            } else {
                handler.obtainMessage(1, false).sendToTarget();
            }
        } catch (Exception e) {
            handler.obtainMessage(1, false).sendToTarget();
        } finally {
            releaseExtractor(extractor);
            releaseMuxer(muxer);
        }
    }

    /**
     * Release failures are only logged, so one failing release does not stop the other.
     */
    private void releaseExtractor(MediaExtractor mediaExtractor) {
        if (mediaExtractor != null) {
            try {
                mediaExtractor.release();
            } catch (Exception e) {
                Logger.logError("VideoCutter", e);
            }
        }
    }

    private void releaseMuxer(MediaMuxer mediaMuxer) {
        if (mediaMuxer != null) {
            try {
                mediaMuxer.release();
            } catch (Exception e) {
                Logger.logError("VideoCutter", e);
            }
        }
    }

    /**
     * Only sets the flag. The worker sees it at its next sample, skips the copy and still sends
     * the completion message, which the handler then keeps from reaching the listener.
     */
    public void cancel() {
        cancelFlag.cancel();
    }

    /**
     * Ignored while any cut is running, and the listener gets no callback in that case. startTime
     * and endTime are milliseconds into the source.
     */
    public void startCut(ImageEntity videoItem, String outputPath, long startTime, long endTime, VideoCutListener listener) {
        if (cutting) {
            return;
        }
        this.sourcePath = videoItem.getData();
        this.startTime = startTime;
        this.endTime = endTime;
        this.outputPath = outputPath;
        this.listener = listener;
        cutting = true;
        new Thread() {
            @Override
            public void run() {
                cutVideo();
            }
        }.start();
    }

    public static boolean isCutting() {
        return cutting;
    }


    /**
     * Reads rotation, duration, width and height. Any value that cannot be read stays null and is
     * parsed with a fallback of 0, so a failure here does not stop the cut.
     */
    private static TrackIndexes parseVideoInfo(String videoPath) {
        MediaMetadataRetriever metadataRetriever = null;
        String width = null, height = null, degree = null, duration = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            degree = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            Logger.logError("VideoCutter", e);
        } finally {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    Logger.logError("VideoCutter", e);
                }
            }
        }
        TrackIndexes indexes = new TrackIndexes();
        indexes.setWidth(PatternHelper.toInt(width, 0));
        indexes.setHeight(PatternHelper.toInt(height, 0));
        indexes.setRotation(PatternHelper.toInt(degree, 0));
        indexes.setDuration(PatternHelper.toInt(duration, 0));
        return indexes;
    }
}
