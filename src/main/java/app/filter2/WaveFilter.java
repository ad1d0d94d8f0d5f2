/*
 * Applies a fragment shader from a raw resource with one lookup texture. onInit fetches the
 * inputImageTexture2 sampler, onInitialized sets intensity and loads waveTexture through
 * runOnDraw, and each draw binds the texture to unit 3 before drawing and unbinds it afterwards.
 * onDestroy deletes the texture and resets its slot to -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class WaveFilter extends ImageFilter {


    /**
     * Single texture id, -1 when unloaded or deleted.
     */
    private int[] textures = {-1};
    /**
     * Handle of inputImageTexture2, set in onInit.
     */
    private int[] uniformLocations = {-1};

    /**
     * Final because only the deferred loader reads it after construction.
     */
    private final Context context;

    public WaveFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.waveShader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Float division: 70 reaches the shader as 0.7.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "Wave";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One id deleted, matching the one-slot array.
        GLES20.glDeleteTextures(1, textures, 0);
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {

        // Clears unit 3 only when a texture is loaded, then makes unit 0 active.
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
            // Only i = 0 exists: the texture goes to unit 3 and the sampler is set to 3, skipped
            // while the slot is -1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // With a single sampler the handle is fetched directly rather than in a loop.
        uniformLocations[0] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        // Deferred through runOnDraw; draws issued earlier skip the extra texture since the slot
        // is still -1.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.waveTexture);
            }
        });
    }
}
