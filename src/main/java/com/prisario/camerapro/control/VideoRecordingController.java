/*
 * Records filtered camera video through a muxer wrapper fed by one video encoder and one audio
 * encoder. startRecording fits the size to the largest supported video size and starts both
 * encoders. Once the video encoder is prepared, its renderer is set up on the camera view's GL
 * thread with the view's filter settings, and updateTexture then draws each camera frame into it.
 * stopRecording captures the paths and stops the encoders, and the video encoder's stop callback
 * detaches the renderer, copies a fallback file if needed, registers the video and refreshes the
 * cover.
 */
package com.prisario.camerapro.control;

import android.content.Context;
import android.opengl.EGL14;
import android.text.TextUtils;
import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import java.io.File;
import java.io.IOException;

import app.camera.ExecutorHelper;
import app.camera.PictureSaver;
import app.video.MediaAudioEncoder;
import app.video.MediaEncoder;
import app.video.MediaMuxerWrapper;
import app.video.MediaVideoEncoder;
import media.VideoSizeUtil;
import storage.SdcardStorage;

public class VideoRecordingController {
    private final Context context;
    private final PhotoCameraView cameraView;
    private MediaMuxerWrapper recorder;
    /**
     * Set only through applyFilter on the GL thread; null before the video encoder is prepared and
     * after it stops, which makes the drawing and setter methods do nothing.
     */
    private MediaVideoEncoder filter;
    private String outputPath;
    private long startTime;
    private int width;
    private int height;
    private boolean needsSave;
    private String tempPath;

    public VideoRecordingController(Context context, PhotoCameraView cameraView) {
        this.cameraView = cameraView;
        this.context = context;
    }

    /**
     * Queued on the camera view's GL thread so that eglGetCurrentContext returns that thread's
     * context for the encoder's renderer. A null argument only clears filter, so updateTexture
     * stops drawing.
     */
    private void applyFilter(final MediaVideoEncoder recyclerAdapter) {
        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.initializeRenderer(EGL14.eglGetCurrentContext(), cameraView.getCurrentId());
                        recyclerAdapter.applyFilter(cameraView.getGpuFilter(), 0f, 0f, 1f, 0);
                        recyclerAdapter.setBlurRadius(cameraView.getBlurRadius());
                        recyclerAdapter.setBlurCenter(cameraView.getCenterX(), cameraView.getCenterY());
                        recyclerAdapter.setVignette(cameraView.getVignetteProgress());
                        recyclerAdapter.setTexCoords(cameraView.gLTextureBuffer);
                        recyclerAdapter.setVertices(cameraView.gLCubeBuffer);
                    }
                    filter = recyclerAdapter;
                }
            }
        });
    }

    /**
     * False before the first start, after stopRecording, and when startRecording fails with an
     * IOException.
     */
    public boolean isRecording() {
        return recorder != null;
    }

    public void updateTexture(int textureId, float[] mtx) {
        if (filter != null) {
            filter.setTextureId(textureId);
            filter.drawFrame(mtx);
        }
    }

    public void pause() {
        if (recorder != null) {
            recorder.pauseEncoders();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.resumeEncoders();
        }
    }

    public void setCenter(float x, float y) {
        if (filter != null) {
            filter.setBlurCenter(x, y);
        }
    }

    public void setBlurRadius(float blurRadius) {
        if (filter != null) {
            filter.setBlurRadius(blurRadius);
        }
    }

    /**
     * Kept as the start timestamp of the media entry added when recording stops.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Forwards the id to the encoder's vignette setting; does nothing while no encoder is
     * prepared.
     */
    public void setFilterId(int id) {
        if (filter != null) {
            filter.setVignette(id);
        }
    }

    /**
     * The fields keep the final size for the media entry. With a largest size of 1080×1920, a
     * 1440×2560 request exceeds both limits, and scale = min(1920/2560, 1080/1440) = 0.75 gives
     * 1080×1920. A 1440×1800 request exceeds only the width, giving 1080 by 1080 / 0.8 = 1350.
     */
    public void startRecording(int width, int height) {
        this.width = width;
        this.height = height;
        // Shrink the requested size so it fits the largest supported video size.
        Size size = VideoSizeUtil.getMaxSize();
        final int scaleMinSize = Math.min(size.getHeight(), size.getWidth());
        final int scaleMaxSize = Math.max(size.getHeight(), size.getWidth());
        // Width is checked against the shorter side and height against the longer side, so the
        // size is treated as portrait.
        boolean needScaleWidth = this.width > scaleMinSize;
        boolean needScaleHeight = this.height > scaleMaxSize;
        if (needScaleWidth && needScaleHeight) {
            float scale = Math.min((float) scaleMaxSize / (float) height, (float) scaleMinSize / (float) width);
            this.width *= scale;
            this.height *= scale;
        } else if (needScaleWidth) {
            this.width = scaleMinSize;
            this.height = (int) (this.width / ((float) width / height));
        } else if (needScaleHeight) {
            this.height = scaleMaxSize;
            this.width = (int) (this.height * ((float) width / height));
        }
        try {
            recorder = new MediaMuxerWrapper();
            new MediaVideoEncoder(recorder, listener, this.width, this.height, context);
            new MediaAudioEncoder(recorder, listener);
            recorder.prepareEncoders();
            recorder.startEncoders();
        } catch (IOException e) {
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            outputPath = recorder.getOutputPath();
            tempPath = recorder.getFallbackPath();
            // These values are kept for onStopped, which runs on the encoder's thread once the
            // encoders stop, so they are set before the stop.
            needsSave = recorder.isFallbackUsed();
            recorder.stopEncoders();
            recorder = null;
        }
    }

    private final MediaEncoder.Listener listener = new MediaEncoder.Listener() {

        @Override
        public void onStopped(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                applyFilter(null);
                if (needsSave && !TextUtils.isEmpty(tempPath)) {
                    needsSave = false;
                    SdcardStorage.copyFiles(tempPath, outputPath, false);
                    new File(tempPath).delete();
                }
                PictureSaver.addImageEntity(context, outputPath, 3, width, height, startTime, System.currentTimeMillis(), 0);
                ExecutorHelper.loadCoverPath((ExecutorHelper.PathLoadListener) VideoRecordingController.this.context);
                outputPath = null;
            }
        }

        @Override
        public void onPrepared(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                applyFilter((MediaVideoEncoder) encoder);
            }
        }
    };
}
