/*
 * Adds a second input texture to a filter. setBitmap stores the image and queues its upload to
 * texture unit 3; onInit finds the inputTextureCoordinate2 attribute and the inputImageTexture2
 * uniform; before each draw onDrawArraysPre binds that texture and feeds the fixed coordinates.
 * onInitialized queues the stored image again, so a filter that is destroyed and re-initialized
 * uploads it anew.
 */
package filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Filter with a second input image, sampled as inputImageTexture2 at textureCoordinate2 on
 * texture unit 3. The image is uploaded on the GL thread at the next draw after setBitmap.
 */
public class BaseFilter extends ImageFilter {

    public static final String TWO_INPUT_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n \n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n \n"
            + "void main()\n{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n}";

    /** The second image's coordinates: the whole image, upright. */
    private static final float[] TEXTURE_COORDINATES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Direct buffer of the fixed second-image coordinates, built once and rewound before each
     * draw.
     */
    private final FloatBuffer texture2Buffer;
    private int texture2CoordinateAttribute;
    private int texture2UniformLocation;
    /**
     * -1 while no texture is uploaded; set by the queued upload and reset when the texture is
     * deleted.
     */
    private int texture2Id = -1;
    private Bitmap bitmap;

    public BaseFilter(String fragmentShader) {
        super(TWO_INPUT_VERTEX_SHADER, fragmentShader);
        texture2Buffer = ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture2Buffer.put(TEXTURE_COORDINATES).position(0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        texture2CoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2UniformLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        // A null or recycled bitmap is ignored: the previous image and texture stay.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Replacing an image deletes the old texture first. If the bitmap was recycled
                // before this task runs, neither step happens and any old texture stays.
                if (texture2Id != -1 && !bitmap.isRecycled()) {
                    GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
                    texture2Id = -1;
                }
                if (texture2Id == -1 && !bitmap.isRecycled()) {
                    int[] textures = new int[1];
                    // Unit 3 is made active before binding, so the upload does not change the
                    // texture bound on unit 0 for the main input.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    GLES20.glGenTextures(1, textures, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    texture2Id = textures[0];
                }
            }
        });
    }

    /** The second input image; null until one is set. */
    protected Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset to -1 so a later setBitmap generates a fresh texture.
        if (texture2Id != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
            texture2Id = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        // Points the sampler at unit 3, where the texture was just bound.
        GLES20.glUniform1i(texture2UniformLocation, 3);
        // Rewound because glVertexAttribPointer reads from the buffer's current position.
        texture2Buffer.position(0);
        GLES20.glVertexAttribPointer(texture2CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texture2Buffer);
    }
}
