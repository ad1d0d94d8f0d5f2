/*
 * Renders the camera preview through OpenGL. The camera writes into a SurfaceTexture bound to a
 * texture created on the GL thread, and each new frame schedules a render. onDrawFrame latches the
 * frame, applies its transform in CameraInputFilter, and draws it either directly or through the
 * base view's optional filter. The drawn result can be read back as pixels when a shot is
 * requested, and is then handed to VideoRecordingController as the texture to encode. openCamera
 * can only start the preview after onSurfaceCreated has made the SurfaceTexture, while
 * cameraIgnoreFrame and the view alpha together gate hasPreviewData during surface setup and
 * teardown.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.control.VideoRecordingController;
import com.prisario.camerapro.views.base.MagicBaseView;

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;
import filter.CameraInputFilter;
import app.camera.TextureUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PhotoCameraView extends MagicBaseView {
    private SurfaceTexture surfaceTexture;
    private CameraInputFilter cameraInputFilter;
    /**
     * Filled with the SurfaceTexture's 4x4 texture transform on every frame; the same array goes
     * to the input filter and the recorder, so both use one matrix.
     */
    private final float[] mtx;

    private int currentId;
    /**
     * Set on the UI thread by takeShot and cleared on the GL thread by the next drawn frame;
     * volatile so the render thread sees the write.
     */
    public volatile boolean take = false;
    private CameraCallback listener;
    private TakeShotListener takeShotListener;

    /**
     * Number of frames still to draw before the preview counts as valid: set to 2 on surface
     * create and destroy and to 5 by pausePreview, then decremented once per drawn frame until it
     * reaches 0.
     */
    private int cameraIgnoreFrame;
    private final VideoRecordingController encoderVideoControl;

    private final SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Asking for a render is what drives onDrawFrame, which then consumes the frame with
            // updateTexImage.
            requestRender();
        }
    };

    public PhotoCameraView(Context context) {
        this(context, null);
    }

    public PhotoCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        mtx = new float[16];
        // The recorder keeps a reference to this view and receives blur, vignette and texture
        // updates from it.
        encoderVideoControl = new VideoRecordingController(context, this);
    }

    //将模糊中心点映射到旋转后的预览坐标
    public static PointF getNewBlurCenterPoint(int degree, int orientation, float x, float y) {
        // Coordinates are normalized to 0..1; the front camera adds the two angles and mirrors,
        // the back camera subtracts them. Example, back camera, degree 90, orientation 0: (0.2,
        // 0.3) becomes (0.7, 0.2). Front camera, degree 0, orientation 0: (0.2, 0.3) becomes (0.8,
        // 0.3). Any angle other than 0, 90 or 180 after normalizing, 270 included, takes the
        // default branch.
        if (CameraManager.getInstance().isFrontCamera()) {
            degree = (degree + orientation + 360) % 360;
            switch (degree) {
                case 0:
                    x = 1.0f - x;
                    break;
                case 90:
                    float temp = x;
                    x = y;
                    y = temp;
                    break;
                case 180:
                    y = 1.0f - y;
                    break;
                default:
                    temp = y;
                    y = 1.0f - x;
                    x = 1.0f - temp;
                    break;
            }
        } else {
            // Adding 360 keeps the difference non-negative for angles in 0..359, e.g. degree 0 and
            // orientation 90 give 270 instead of -90.
            degree = (degree - orientation + 360) % 360;
            float temp;
            switch (degree) {
                case 0:
                    break;
                case 90:
                    temp = y;
                    y = x;
                    x = 1.0f - temp;
                    break;
                case 180:
                    x = 1.0f - x;
                    y = 1.0f - y;
                    break;
                default:
                    temp = y;
                    y = 1.0f - x;
                    x = temp;
                    break;
            }
        }
        return new PointF(x, y);
    }

    /**
     * A 90 or 270 degree camera orientation swaps the axes, so a 1920x1080 preview becomes 1080
     * wide and 1920 high. When the camera has no preview size yet, nothing changes. It uses
     * cameraInputFilter, so onSurfaceCreated must have run first.
     */
    private void setPreviewSize() {
        int degree = CameraManager.getInstance().getCameraOrientation();
        Size size = CameraManager.getInstance().getPreviewSize();
        if (size == null) {
            return;
        }
        if (degree == 90 || degree == 270) {
            previewWidth = size.getHeight();
            previewHeight = size.getWidth();
        } else {
            previewWidth = size.getWidth();
            previewHeight = size.getHeight();
        }

        cameraInputFilter.setDisplaySize(surfaceWidth, surfaceHeight);
        adjustSize();
    }

    //截屏
    private IntBuffer takeScreenshot(int width, int height) {
        // One int per pixel, each packing four RGBA bytes; glReadPixels starts at the bottom-left,
        // so the bottom row comes first.
        IntBuffer buffer = IntBuffer.allocate(width * height);
        GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer);
        return buffer;
    }

    public int getCurrentId() {
        return currentId;
    }

    //has preview data?
    public boolean hasPreviewData() {
        // True only once the ignore count has run out and the view is fully opaque, which
        // onSurfaceChanged sets 600 ms after a size change.
        return cameraIgnoreFrame <= 0 && getAlpha() >= 1.0f;
    }

    public void initCamera() {
        setPreviewSize();
        // Posted to the UI thread, so the filter group is rebuilt after this call returns.
        post(() -> updateGroupFilter());
    }

    public boolean isVideoStarting() {
        return encoderVideoControl.isRecording();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        super.onDrawFrame(gl10);
        if (surfaceTexture != null) {
            // The count only drops while a surface texture exists, so the preview becomes valid
            // after that many rendered frames.
            if (cameraIgnoreFrame > 0) {
                cameraIgnoreFrame--;
            }

            try {
                // updateTexImage must come first because the transform matrix belongs to the frame
                // just latched.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(mtx);
                cameraInputFilter.setTransformMatrix(mtx);

                // Without a filter the raw camera texture is drawn and stays currentId; with one,
                // process returns a new texture id, and that id is what the filter draws and what
                // gets recorded.
                currentId = textureId;
                if (filter == null) {
                    cameraInputFilter.draw(textureId, gLCubeBuffer, gLTextureBuffer);
                } else {
                    currentId = cameraInputFilter.process(textureId);
                    filter.onDraw(currentId, gLCubeBuffer, gLTextureBuffer);
                }

                // The read-back runs after drawing, so it captures this frame at the surface size;
                // clearing the flag first makes one request yield one shot, delivered on the GL
                // thread.
                if (take) {
                    take = false;
                    int width = surfaceWidth;
                    int height = surfaceHeight;
                    IntBuffer intBuffer = takeScreenshot(width, height);
                    if (takeShotListener != null) {
                        takeShotListener.onShot(intBuffer, width, height);
                    }
                }

                // The recorder gets the same texture that was shown, filtered or not, with this
                // frame's transform.
                encoderVideoControl.updateTexture(currentId, mtx);
            } catch (Exception e) {
                // Logging here keeps an exception from propagating out of the render callback.
                Log.e("PhotoCameraView", "onDrawFrame failed", e);
            }
        }
    }

    @Override
    protected void onFilterChanged() {
        super.onFilterChanged();
        // Before onSurfaceCreated there is no input filter to size. With a downstream filter it
        // renders at the surface size; without one its output size is cleared, because it then
        // draws directly.
        if (cameraInputFilter != null) {
            cameraInputFilter.setSize(previewWidth, previewHeight);
            if (filter != null) {
                cameraInputFilter.setOutputSize(surfaceWidth, surfaceHeight);
            } else {
                cameraInputFilter.clearOutputSize();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        // Skipped until a preview size has been computed once, for example by initCamera.
        if (previewWidth != 0 && previewHeight != 0) {
            setPreviewSize();
        }
        // The view stays transparent for 600 ms after each resize, which also keeps hasPreviewData
        // false.
        postDelayed(() -> setAlpha(1.0f), 600);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onSurfaceCreated(gl10, eglConfig);
        cameraIgnoreFrame = 2;
        //创建CameraInputFilter
        if (cameraInputFilter == null) {
            cameraInputFilter = new CameraInputFilter(getContext());
        }
        // init runs on every surface creation because the filter object can outlive a GL context.
        cameraInputFilter.init();
        //创建纹理
        if (textureId == -1) {
            // A texture is only created while textureId is -1; if creation fails, surfaceTexture
            // stays null and openCamera does nothing.
            textureId = TextureUtils.createTexture();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            }
        }

        openCamera();
    }

    public void openCamera() {
        // The preview starts only when the SurfaceTexture exists and the hosting CameraActivity
        // reports it is resumed; the context must be a CameraActivity or the cast throws.
        if (surfaceTexture != null && ((CameraActivity) getContext()).isResume()) {
            CameraManager.getInstance().startPreview(surfaceTexture, listener);
        }
    }

    public void pausePreview() {
        // hasPreviewData then reports false until five more frames have been drawn.
        cameraIgnoreFrame = 5;
    }

    public void pauseRecord() {
        encoderVideoControl.pause();
    }

    public void resumeRecord() {
        encoderVideoControl.resume();
    }

    @Override
    public void setBlurCenter(float centerX, float centerY) {
        super.setBlurCenter(centerX, centerY);
        encoderVideoControl.setCenter(centerX, centerY);
    }

    @Override
    public void setBlurRadius(float blurRadius) {
        super.setBlurRadius(blurRadius);
        // Passes this.blurRadius, the value as stored by the base class, not the raw argument.
        encoderVideoControl.setBlurRadius(this.blurRadius);
    }

    public void setCameraListener(CameraCallback listener) {
        this.listener = listener;
    }

    public void setVideoDuration(long startTime) {
        encoderVideoControl.setStartTime(startTime);
    }

    @Override
    public void setVignetteParameter(int id) {
        super.setVignetteParameter(id);
        encoderVideoControl.setFilterId(id);
    }

    public void startRecord() {
        // The recording is sized to the current surface.
        encoderVideoControl.startRecording(surfaceWidth, surfaceHeight);
    }

    public void stopRecord() {
        encoderVideoControl.stopRecording();
    }

    //异步销毁
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The filter is released on the GL thread, which runs the queued event before the
        // teardown below lets go of the surface.
        queueEvent(() -> {
            if (filter != null) {
                filter.destroy();
            }
        });
        // Resets the frame gate for the next surface; alpha 0 hides the view until
        // onSurfaceChanged makes it opaque again.
        cameraIgnoreFrame = 2;
        super.surfaceDestroyed(surfaceHolder);
        setAlpha(0f);
    }

    public void takeShot(TakeShotListener listener) {
        takeShotListener = listener;
        // Only the latest listener is kept, so a second call before the next frame replaces the
        // first, and that frame serves a single shot.
        take = true;
    }

    //拍照监听
    public interface TakeShotListener {
        void onShot(IntBuffer buffer, int width, int height);
    }

}
