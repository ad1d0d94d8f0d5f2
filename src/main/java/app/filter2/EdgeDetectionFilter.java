/*
 * Wraps a fragment shader read from a raw resource, paired with a pass-through vertex shader, into
 * a filter whose only setting is an intensity scaled down by 100 before it reaches the shader.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

public class EdgeDetectionFilter extends ImageFilter {

    public EdgeDetectionFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.edgeDetectionShader));
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The 100.0f divisor keeps the result fractional, e.g. 25 becomes 0.25.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "EdgeDetection";
    }

    @Override
    protected void onInitialized() {
        // Sends the intensity stored by the base class once the program exists.
        setIntensity(intensity);
    }
}
