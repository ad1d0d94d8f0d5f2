/*
 * Applies a fragment shader from a raw resource with three extra lookup textures. onInit resolves
 * inputImageTexture2 to inputImageTexture4, onInitialized sets intensity and defers texture
 * loading via runOnDraw, the draw hooks bind the textures to units 3 to 5 and unbind them
 * afterwards, and onDestroy deletes them. A -1 in the textures array marks a slot as not loaded or
 * released.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class TripleLookupFilterA extends ImageFilter {


    /**
     * Texture ids for the three lookup images, -1 until the deferred loader runs.
     */
    private int[] textures = {-1, -1, -1};

    /**
     * Sampler handles, index i paired with inputImageTexture(i+2).
     */
    private int[] uniformLocations = {-1, -1, -1};

    /**
     * Held for the deferred texture load in onInitialized.
     */
    private Context context;

    public TripleLookupFilterA(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noNameShader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Float division, so 80 becomes 0.8.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoName";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Marking all slots -1 makes the draw loops stop at index 0 and bind nothing.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        // Undoes the bindings on units 3 to 5 and finishes with unit 0 active.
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
            // Example: i = 2 binds textures[2] on unit 5 and sets inputImageTexture4 to 5; the
            // loop stops at the first -1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Indices 0 to 2 yield inputImageTexture2 through inputImageTexture4.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        // Loading is queued through runOnDraw; until it finishes all slots remain -1 and draws
        // skip binding.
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
