/*
 * Runs a fragment shader that combines the input image with three lookup textures loaded from
 * resources. Sampler locations are resolved in onInit, the textures are loaded later by a Runnable
 * queued in onInitialized, and every draw binds them to units 3, 4 and 5 first and unbinds them
 * afterwards. Until that Runnable has run all ids stay -1, so draws bind no extra textures.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.util.Arrays;

public class BrooklynFilter extends ImageFilter {


    /**
     * Index i pairs with uniformLocations[i]; -1 means not loaded, and the draw loops stop at the
     * first -1.
     */
    private int[] textureIds = new int[]{-1, -1, -1};

    private int[] uniformLocations = new int[]{-1, -1, -1};

    private final Context context;

    public BrooklynFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.brooklynFragmentShader));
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
        return "Brooklyn";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
        // Resetting to -1 keeps a later draw from binding the deleted names.
        Arrays.fill(this.textureIds, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 0; i < this.textureIds.length; i++) {
            if (this.textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The active unit is returned to GL_TEXTURE0, so after any unbind the unit left active
            // is 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < this.textureIds.length; i++) {
            if (this.textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
            // Sampler value 3 + i matches the unit GL_TEXTURE3 + i just made active, so i=2 gives
            // unit 5 and value 5.
            GLES20.glUniform1i(this.uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < this.uniformLocations.length; i++) {
            this.uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        runOnDraw(new Runnable() {
            public void run() {
                textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.brooklynImageTexture2);
                textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.brooklynImageTexture3);
                textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.brooklynImageTexture4);
            }
        });
    }
}
