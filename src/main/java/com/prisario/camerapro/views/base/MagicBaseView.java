package com.prisario.camerapro.views.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.prisario.camerapro.module.CameraModuleType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.CameraPrefs;
import app.filter.FilterManager;
import effect.BlurFilter;
import filter.AdjustFilter;
import filter.ImageFilter;

/**
 * The camera preview surface. It keeps the chosen filter and the live settings (blur centre and
 * radius, vignette, colour temperature), builds the render chain from them through FilterManager,
 * and crops the preview texture to fill the surface. Drawing happens in the subclass on the GL
 * thread; the chain is swapped at once so captures read the current settings.
 */
public abstract class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float DEFAULT_BLUR_RADIUS = 0.32f;

    protected int textureId = -1;
    protected int surfaceWidth, surfaceHeight;
    protected int previewWidth, previewHeight;
    /** The render chain: null when no step applies, one filter, or an AdjustFilter group. */
    protected volatile ImageFilter filter;
    public final FloatBuffer gLCubeBuffer;
    public final FloatBuffer gLTextureBuffer;
    protected float blurRadius = DEFAULT_BLUR_RADIUS;

    private ImageFilter gpuFilter;
    private float centerX = 0.5f, centerY = 0.5f;
    private int vignetteProgress = 80;
    private int colorTemperatureProgress = 50;
    private volatile boolean stop = true;

    public MagicBaseView(Context context) {
        this(context, null);
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gLCubeBuffer = createBuffer(CUBE);
        gLTextureBuffer = createBuffer(TEXTURE);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        stop = false;
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GL10.GL_CULL_FACE);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        onFilterChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop = true;
        super.surfaceDestroyed(holder);
    }

    /** True while there is no surface to draw on. */
    public boolean isStop() {
        return stop;
    }

    /** Runs on the GL thread after the chain or the surface changed. */
    protected void onFilterChanged() {
        ImageFilter current = filter;
        if (current != null) {
            current.ifNeedInit();
            current.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        }
    }

    /** Rebuilds the chain from the chosen filter and the current settings. */
    public void updateGroupFilter() {
        final ImageFilter old = filter;
        filter = FilterManager.buildFilterChain(gpuFilter, isVideoModule(), false, centerX, centerY, blurRadius,
                vignetteProgress, colorTemperatureProgress);
        queueEvent(() -> {
            if (old != null && old != filter && old != gpuFilter) {
                old.destroy();
            }
            onFilterChanged();
        });
        requestRender();
    }

    private static boolean isVideoModule() {
        String name = CameraPrefs.getInstance().getModuleName();
        return CameraModuleType.VIDEO.name().equals(name) || CameraModuleType.PRO_VIDEO.name().equals(name)
                || CameraModuleType.SHORT_VIDEO.name().equals(name) || CameraModuleType.TIME_LAPSE.name().equals(name);
    }

    public void setFilter(ImageFilter filter) {
        gpuFilter = filter;
        updateGroupFilter();
    }

    /** The filter the user chose, without the settings steps. */
    public ImageFilter getGpuFilter() {
        return gpuFilter;
    }

    /** The step of the given class in the chain, or null when the chain holds none. */
    public ImageFilter getFilter(Class<? extends ImageFilter> type) {
        ImageFilter current = filter;
        if (type.isInstance(current)) {
            return current;
        }
        if (current instanceof AdjustFilter) {
            for (ImageFilter child : ((AdjustFilter) current).getFilters()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    public void setBlurCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        ImageFilter blur = getFilter(BlurFilter.class);
        if (blur != null) {
            ((BlurFilter) blur).setCenter(centerX, centerY);
            requestRender();
        }
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        ImageFilter blur = getFilter(BlurFilter.class);
        if (blur != null) {
            ((BlurFilter) blur).setRadius(blurRadius);
            requestRender();
        }
    }

    /** Back to a centred blur of the default radius; callers rebuild the chain afterwards. */
    public void resetBlur() {
        centerX = 0.5f;
        centerY = 0.5f;
        blurRadius = DEFAULT_BLUR_RADIUS;
    }

    public void setVignetteParameter(int progress) {
        vignetteProgress = progress;
    }

    public void setColorTemperature(int progress) {
        colorTemperatureProgress = progress;
        updateGroupFilter();
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public int getColorTemperatureProgress() {
        return colorTemperatureProgress;
    }

    /**
     * Crops the preview texture to the surface's aspect, centred, so the preview fills the view
     * without stretching.
     */
    protected void adjustSize() {
        if (previewWidth == 0 || previewHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        float ratio = Math.max(surfaceWidth / (float) previewWidth, surfaceHeight / (float) previewHeight);
        float cropX = (1f - surfaceWidth / (previewWidth * ratio)) / 2f;
        float cropY = (1f - surfaceHeight / (previewHeight * ratio)) / 2f;
        float[] coords = new float[TEXTURE.length];
        for (int i = 0; i < TEXTURE.length; i += 2) {
            coords[i] = TEXTURE[i] == 0f ? cropX : 1f - cropX;
            coords[i + 1] = TEXTURE[i + 1] == 0f ? cropY : 1f - cropY;
        }
        gLTextureBuffer.clear();
        gLTextureBuffer.put(coords).position(0);
    }
}
