/*
 * Applies a fragment shader from a raw resource with two lookup textures. onInit resolves
 * inputImageTexture2 and inputImageTexture3 from programId, onInitialized sets intensity and
 * defers loading through runOnDraw, and the draw hooks bind the textures to units 3 and 4 before
 * the draw and unbind them after. onDestroy deletes both and resets them to -1, which the draw
 * loops treat as absent.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class WaldenFilter extends ImageFilter {

    /**
     * Two texture ids, -1 until the deferred loader fills them.
     */
    private int[] textures = {-1, -1};
    /**
     * Sampler handles, slot i matching inputImageTexture(i+2).
     */
    private int[] uniformLocations = {-1, -1};
    /**
     * Kept for the runOnDraw loader.
     */
    private Context context;

    public WaldenFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.waldenShader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Float division turns 45 into 0.45.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "Walden";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // With both slots -1 again, later draws bind no extra textures.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {

        // Clears units 3 and 4 for the loaded slots, then reactivates unit 0.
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
            // i = 1 binds textures[1] on unit 4 and sets inputImageTexture3 to 4; a -1 in slot 0
            // stops the loop before anything is bound.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Reads the handle from programId, not getProgram(), producing inputImageTexture2 and
            // inputImageTexture3.
            uniformLocations[i] = GLES20.glGetUniformLocation(programId, "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        // Texture loading is queued through runOnDraw; until it completes the slots stay -1.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.waldenTexture1);
                textures[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.waldenTexture2);
            }
        });
    }
}
