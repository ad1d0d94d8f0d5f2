/*
 * Applies a fragment shader from a raw resource together with three lookup textures, the third of
 * which is waldenTexture1. onInit finds samplers inputImageTexture2 to inputImageTexture4,
 * onInitialized sets intensity and defers texture loading through runOnDraw, the draw hooks bind
 * units 3 to 5 before drawing and unbind them after, and onDestroy deletes the textures. Slots
 * holding -1 are treated as absent.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class TripleLookupFilterC extends ImageFilter {

    /**
     * Texture ids for the three lookups; -1 until loaded and after release.
     */
    private int[] textures = {-1, -1, -1};
    /**
     * Sampler handles, index i pairing with inputImageTexture(i+2).
     */
    private int[] uniformLocations = {-1, -1, -1};
    /**
     * Needed by the deferred loader to read the texture resources.
     */
    private Context context;

    public TripleLookupFilterC(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noName2Shader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // 65 becomes 0.65 through float division.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoName2";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // After reset, both draw loops stop immediately at index 0.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        // Clears units 3 to 5 for the loaded slots and finishes with unit 0 active.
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
            // Example: i = 0 binds textures[0] on unit 3 and sets inputImageTexture2 to 3.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Resolves inputImageTexture2, inputImageTexture3 and inputImageTexture4 in order.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        // The three loads are queued via runOnDraw; the draw hooks skip the slots while they
        // remain -1.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noName2Texture1);
                textures[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.noName2Texture2);
                textures[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.waldenTexture1);
            }
        });
    }
}
