/*
 * Applies a fragment shader from a raw resource plus three lookup textures. onInit looks up
 * samplers inputImageTexture2 to inputImageTexture4, onInitialized sets intensity and queues the
 * texture loads through runOnDraw, each draw binds the textures on units 3 to 5 first and unbinds
 * them afterwards, and onDestroy releases them. A -1 slot means the texture is not present.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class TripleLookupFilterB extends ImageFilter {

    /**
     * Three texture ids, -1 before loading and after deletion.
     */
    private int[] textures = {-1, -1, -1};
    /**
     * Sampler handles, slot i matching inputImageTexture(i+2).
     */
    private int[] uniformLocations = {-1, -1, -1};
    /**
     * Used by the deferred loader to open the texture resources.
     */
    private Context context;

    public TripleLookupFilterB(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noName1Shader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // 20 maps to 0.2 because of the float divisor.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoName1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // With every slot back at -1, the draw loops bind nothing until textures are loaded again.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        // Clears units 3 to 5 for the loaded slots and ends with unit 0 active.
        for (int i = 0; i < textures.length && textures[i] != -1; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Extra textures are bound from texture unit 3 upwards
        for (int i = 0; i < textures.length && textures[i] != -1; i++) {
            // i = 1, for instance, puts textures[1] on unit 4 and points inputImageTexture3 at 4.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Loop of three queries, from inputImageTexture2 (i = 0) to inputImageTexture4 (i =
            // 2).
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        // Deferred via runOnDraw; draws that run earlier find -1 and skip the extra textures.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noNameTexture1);
                textures[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noNameTexture2);
                textures[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noNameTexture3);
            }
        });
    }
}
