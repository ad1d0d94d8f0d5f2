/*
 * Applies a fragment shader that mixes the input image with one lookup texture loaded from
 * resources. onInit finds sampler inputImageTexture2, onInitialized applies the intensity and
 * queues the texture load through runOnDraw, and every draw binds the texture to unit 3 before
 * drawing and unbinds it after. Until the queued load runs the id stays -1 and draws proceed
 * without it.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.util.Arrays;

public class NashvilleFilter extends ImageFilter {


    /**
     * A single slot shared by index with uniformLocations; -1 means no texture loaded.
     */
    private int[] textureIds = new int[]{-1};

    private int[] uniformLocations = new int[]{-1};

    private Context context;

    public NashvilleFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.nashvilleFragmentShader));
        this.context = context;
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // For example, 40 becomes 0.4.
        setFloat(intensityLocation, ((float) intensity) / 100);
    }

    @Override
    public String getName() {
        return "Nashville";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the one texture; resetting to -1 makes the draw loops skip binding afterwards.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Unit 0 is made active again once unit 3 is cleared.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // Sampler value 3 must equal the unit picked by GL_TEXTURE3 + i.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        runOnDraw(new Runnable() {
            public void run() {
                textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.nashvilleImageTexture2);
            }
        });
    }
}
