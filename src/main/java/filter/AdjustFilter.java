/*
 * Chains the filters in its list: init and destroy are passed to each child, a size change
 * rebuilds one offscreen framebuffer with an RGBA texture for every filter but the last, and each
 * draw feeds the input through the chain, every pass reading the texture the pass before wrote.
 * onOutputSizeChanged has to run on the GL thread before drawing with two or more filters, since
 * onDraw indexes the arrays it fills.
 */
package filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of filters one after another: each draws into a framebuffer whose texture is the
 * next one's input, and the last draws to the current target.
 */
public class AdjustFilter extends ImageFilter {

    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right;
     * used by every pass after the first.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final List<ImageFilter> filters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer textureBuffer = floatBuffer(TEXTURE);

    public AdjustFilter(List<ImageFilter> filters) {
        // A null list becomes an empty one so the loops and the isEmpty check need no null test; a
        // given list is kept as is, so getFilters returns that same list.
        this.filters = filters == null ? new ArrayList<ImageFilter>() : filters;
    }

    public List<ImageFilter> getFilters() {
        return filters;
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (ImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        destroyFrameBuffers();
        for (ImageFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Old buffers are deleted before new ones are made, so a resize doesn't leave the previous
        // size's textures behind.
        destroyFrameBuffers();
        for (ImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // One buffer per pass except the last: three filters give two buffers; with one filter or
        // none count is 0 or less and nothing is made, so a single filter draws straight to the
        // caller's target.
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            // Both bindings are reset to 0 so drawing after this setup goes to the default
            // framebuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        runPendingOnDrawTasks();
        if (!isInitialized() || filters.isEmpty()) {
            return;
        }
        int input = textureId;
        int last = filters.size() - 1;
        for (int i = 0; i <= last; i++) {
            ImageFilter filter = filters.get(i);
            // The first pass takes the caller's geometry; later passes read a whole framebuffer.
            FloatBuffer passCube = i == 0 ? cube : cubeBuffer;
            FloatBuffer passTexture = i == 0 ? texture : textureBuffer;
            // Example with A, B, C: A reads textureId into buffer 0, B reads buffer 0 into buffer
            // 1, C reads buffer 1. Each intermediate pass rebinds framebuffer 0, so the last pass
            // draws to the default framebuffer rather than one the caller had bound; with a single
            // filter nothing is rebound.
            if (i < last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                filter.onDraw(input, passCube, passTexture);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                input = frameBufferTextures[i];
            } else {
                filter.onDraw(input, passCube, passTexture);
            }
        }
    }

    private void destroyFrameBuffers() {
        // Each array is nulled after deletion, so a second call, or one before any size was set,
        // does nothing.
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct buffer in native byte order, 4 bytes per float, since GL reads vertex data from
        // native memory; the position is reset so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
