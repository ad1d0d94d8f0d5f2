/*
 * Applies a fragment shader from a raw resource together with five extra lookup textures. onInit
 * resolves the sampler uniforms inputImageTexture2 to inputImageTexture6. onInitialized sets
 * intensity and hands texture loading to runOnDraw. Around each draw the loaded textures are bound
 * to units 3 to 7 and then unbound, and onDestroy deletes them. The textures array doubles as a
 * loaded flag, where -1 means not yet loaded or already released.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

import java.util.Arrays;

public class EarlyBirdFilter extends ImageFilter {

    /**
     * Texture ids for the five lookup images; -1 until the deferred loader fills them and again
     * after deletion.
     */
    private int[] textures = {-1, -1, -1, -1, -1};
    /**
     * Sampler uniform handles, where index i pairs with inputImageTexture(i+2).
     */
    private int[] uniformLocations = {-1, -1, -1, -1, -1};
    /**
     * Kept so the deferred loader can read the texture resources after construction.
     */
    private Context context;

    public EarlyBirdFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.earlyBirdShader));
        this.context = context;
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "EarlyBird";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Resetting to -1 makes both draw hooks bind nothing, because their loops stop at the
        // first -1.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        // Clears the same units that onDrawArraysPre bound, leaving unit 0 active when it
        // finishes.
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
            // Example: i = 4 binds textures[4] on unit 7 and sets inputImageTexture6 to 7; before
            // loading, textures[0] is -1 and the loop does nothing.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformLocations[i], i + 3);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // i = 0 yields inputImageTexture2 and i = 4 yields inputImageTexture6, matching the
            // units chosen in onDrawArraysPre.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
        // Loading goes through runOnDraw instead of running here; until it completes the slots
        // stay -1 and the draw hooks skip them.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textures[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.earlyBirdTexture1);
                textures[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.earlyBirdTexture2);
                textures[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.earlyBirdTexture3);
                textures[3] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.earlyBirdTexture4);
                textures[4] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.earlyBirdTexture5);

            }
        });
    }
}
