/*
 * Applies a fragment shader from a raw resource with one extra lookup texture. onInit finds the
 * inputImageTexture2 sampler, onInitialized sets intensity and defers loading the texture through
 * runOnDraw, and the draw hooks bind it to unit 3 before drawing and unbind it afterwards.
 * onDestroy deletes the texture and resets its slot to -1, which also stops the draw hooks from
 * binding it.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class SingleLookupFilterA extends ImageFilter {

    /**
     * Single texture id; -1 means not loaded yet or already deleted.
     */
    private int[] textures = {-1};
    /**
     * Handle of the inputImageTexture2 sampler once onInit has run.
     */
    private int[] uniformLocations = {-1};
    /**
     * Retained for the deferred texture load.
     */
    private Context context;

    public SingleLookupFilterA(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noName3Shader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // 50 becomes 0.5 through float division.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoName3";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count of 1 matches the one-slot textures array.
        GLES20.glDeleteTextures(1, textures, 0);
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {

        // Unbinds unit 3 only if a texture was loaded, then reactivates unit 0.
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
            // With one slot, i is 0: the texture goes to unit 3 and the sampler is set to 3; if
            // the slot is -1 nothing is bound.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Runs once with i = 0, querying inputImageTexture2.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        // Deferred through runOnDraw; draws before it completes bind no extra texture because the
        // slot is still -1.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noName3Texture);
            }
        });
    }
}
