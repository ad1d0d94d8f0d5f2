/*
 * Applies a fragment shader that reads the input image together with five lookup textures from
 * resources, bound to units 3 through 7. onInit records the locations of samplers
 * inputImageTexture2 to inputImageTexture6, onInitialized sets the intensity and queues the five
 * loads with runOnDraw, onDrawArraysPre and onDrawArraysAfter bind and unbind around each draw,
 * and onDestroy deletes the textures. The two arrays are indexed together, slot by slot.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.util.Arrays;

public class ToasterFilter extends ImageFilter {


    /**
     * -1 marks an unloaded slot; the draw loops stop at the first one, so slots are filled from
     * index 0 upwards.
     */
    private int[] textureIds = new int[]{-1, -1, -1, -1, -1};

    private int[] uniformLocations = new int[]{-1, -1, -1, -1, -1};

    private final Context context;

    public ToasterFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.toasterFragmentShader));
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
        return "Toaster";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, this.textureIds, 0);
        // Back to -1 so any later draw binds nothing instead of deleted names.
        Arrays.fill(this.textureIds, -1);
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 0; i < textureIds.length; i++) {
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
            // Sampler values 3 to 7 match units GL_TEXTURE3 to GL_TEXTURE7; for i=4 the unit and
            // value are both 7.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        runOnDraw(new Runnable() {
            public void run() {
                // Loaded inside the queued Runnable rather than in onInitialized itself, so the
                // ids stay -1 until it runs.
                textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.toasterImageTexture2);
                textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.toasterImageTexture3);
                textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.toasterImageTexture4);
                textureIds[3] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.toasterImageTexture5);
                textureIds[4] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.toasterImageTexture6);
            }
        });
    }
}
