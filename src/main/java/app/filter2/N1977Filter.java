/*
 * Applies a fragment shader that combines the input image with two lookup textures loaded from
 * resources and bound to units 3 and 4. onInit resolves the sampler locations, onInitialized sets
 * the intensity and queues the texture loads through runOnDraw, the draw hooks bind and unbind the
 * textures around each draw, and onDestroy frees only the slots that hold a texture.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class N1977Filter extends ImageFilter {


    /**
     * -1 marks an empty slot; slot i goes with uniformLocations[i] and sampler
     * inputImageTexture(i+2).
     */
    private int[] textureIds = new int[]{-1, -1};

    private int[] uniformLocations = new int[]{-1, -1};

    private Context context;

    public N1977Filter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.n1977FragmentShader));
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
        return "N1977";
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 0; i < textureIds.length; i++) {
            // Stops at the first empty slot, so only a leading run of loaded textures is unbound.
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
            // The uniform gets the unit number 3 + i, matching the glActiveTexture call above, not
            // the texture id.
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
                textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.n1977ImageTexture2);
                textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.n1977ImageTexture3);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] != -1) {
                // Deletes the one name at offset i of the array, so only this slot's texture is
                // freed; clearing it to -1 afterwards stops later draws from binding it.
                GLES20.glDeleteTextures(1, textureIds, i);
                textureIds[i] = -1;
            }
        }
    }
}
