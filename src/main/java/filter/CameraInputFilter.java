package filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * The first step of the camera preview: samples the camera's external (OES) texture through the
 * SurfaceTexture's transform. Without a further filter it draws straight to the screen at the
 * display size; with one, process draws into a texture of the output size, which the filter then
 * reads.
 */
public class CameraInputFilter extends ImageFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n}";

    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer cubeBuffer = buffer(CUBE);
    private final FloatBuffer textureBuffer = buffer(TEXTURE);
    private float[] transform = new float[16];
    private int transformLocation;
    private int textureLocation;
    private int inputTexture = -1;

    private int displayWidth, displayHeight;
    private int[] frameBuffer;
    private int[] frameTexture;
    private int bufferWidth, bufferHeight;

    public CameraInputFilter(Context context) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        Matrix.setIdentityM(transform, 0);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = java.nio.ByteBuffer.allocateDirect(values.length * 4)
                .order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    protected void onInit() {
        super.onInit();
        transformLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
    }

    /** The SurfaceTexture's transform for the frame just latched. */
    public void setTransformMatrix(float[] matrix) {
        transform = matrix;
    }

    /** The size of the camera frames, kept as this filter's size. */
    public void setSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    /** The size of the screen surface that draw renders to. */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** The size of the texture process renders to; it is made on the next process. */
    public void setOutputSize(int width, int height) {
        if (width != bufferWidth || height != bufferHeight) {
            releaseFrameBuffer();
            bufferWidth = width;
            bufferHeight = height;
        }
    }

    /** No texture is kept: process hands the camera texture on as it is. */
    public void clearOutputSize() {
        releaseFrameBuffer();
        bufferWidth = 0;
        bufferHeight = 0;
    }

    /** Draws the camera texture to the current (screen) surface. */
    public void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        if (displayWidth > 0 && displayHeight > 0) {
            GLES20.glViewport(0, 0, displayWidth, displayHeight);
        }
        drawOes(textureId, cube, texture);
    }

    /**
     * Draws the camera texture into a texture of the output size and returns that texture's id;
     * without an output size the camera texture's id is returned unchanged.
     */
    public int process(int textureId) {
        if (bufferWidth <= 0 || bufferHeight <= 0) {
            return textureId;
        }
        if (frameBuffer == null) {
            createFrameBuffer();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);
        drawOes(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    private void drawOes(int textureId, FloatBuffer cube, FloatBuffer texture) {
        inputTexture = textureId;
        // -1 keeps the base from binding a 2D texture; the external one is bound before drawing.
        onDraw(-1, cube, texture);
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        GLES20.glUniform1i(textureLocation, 0);
    }

    @Override
    protected void onDrawArraysAfter() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    private void createFrameBuffer() {
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bufferWidth, bufferHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseFrameBuffer();
    }
}
