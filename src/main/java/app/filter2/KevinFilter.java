/*
 * Applies a fragment shader that mixes the input image with one extra lookup texture loaded from
 * resources. onInit finds the location of sampler inputImageTexture2, onInitialized applies the
 * intensity and queues the texture load via runOnDraw, and each draw binds that texture to unit 3
 * beforehand and unbinds it afterwards. onDestroy deletes it and marks the slot empty with -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.util.Arrays;

public class KevinFilter extends ImageFilter {

    /**
     * Both arrays hold a single slot, so every loop below runs at most once; -1 means not yet
     * found or loaded.
     */
    private int[] uniformLocations = new int[]{-1};
    private int[] textureIds = new int[]{-1};

    private Context context;

    public KevinFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.kevinFragmentShader));
        this.context = context;
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, ((float) intensity) / 100);
    }

    @Override
    public String getName() {
        return "Kevin";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes only slot 0, which is the whole array here.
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
            // Sampler value 3 matches the active unit GL_TEXTURE3; the uniform takes a unit index,
            // not the texture id.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        runOnDraw(new Runnable() {
            public void run() {
                textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.kevinImageTexture2);
            }
        });
    }
}
