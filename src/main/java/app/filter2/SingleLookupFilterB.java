/*
 * Applies a fragment shader from a raw resource with one lookup texture. onInit finds the
 * inputImageTexture2 sampler, onInitialized sets intensity and queues loading noName4Texture
 * through runOnDraw, and each draw binds it to unit 3 beforehand and clears that unit afterwards.
 * onDestroy deletes the texture and puts -1 back, so later draws bind nothing.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class SingleLookupFilterB extends ImageFilter {

    /**
     * One texture id, -1 while unloaded or after deletion.
     */
    private int[] textures = {-1};
    /**
     * Sampler handle for inputImageTexture2, filled by onInit.
     */
    private int[] uniformLocations = {-1};
    /**
     * Needed later by the runOnDraw loader to read the texture resource.
     */
    private Context context;

    public SingleLookupFilterB(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noName3Shader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Integer intensity divided by 100.0f, e.g. 30 gives 0.3.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoName4";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes exactly one id, the size of the textures array.
        GLES20.glDeleteTextures(1, textures, 0);
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {

        // Clears unit 3 when a texture is loaded and leaves unit 0 active.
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
            // Only i = 0 exists: texture on unit 3, sampler set to 3, skipped entirely while the
            // slot holds -1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Single pass with i = 0, resolving inputImageTexture2.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        // Loading is handed to runOnDraw; until then the draw hooks see -1 and skip binding.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noName4Texture);
            }
        });
    }
}
