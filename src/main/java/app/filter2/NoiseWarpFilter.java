/*
 * Creates a shader filter from a fragment shader resource and a pass-through vertex shader,
 * adjusting it through a single intensity uniform that receives the integer setting divided by
 * 100.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

public class NoiseWarpFilter extends ImageFilter {


    public NoiseWarpFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.noiseWarpShader));
        this.resId = source;
    }


    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Using 100.0f avoids integer division, so 90 maps to 0.9.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "NoiseWarp";
    }

    @Override
    protected void onInitialized() {
        // Copies the base class's stored intensity into the shader after initialization.
        setIntensity(intensity);
    }

}
