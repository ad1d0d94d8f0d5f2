/*
 * Applies a fragment shader loaded from a raw resource over a vertex shader that passes position
 * and texture coordinate through unchanged, with one intensity control sent to the shader as the
 * integer divided by 100.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

public class DistanceFilter extends ImageFilter {

    public DistanceFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.distanceShader));
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Float division, so 40 becomes 0.4 rather than 0.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "Distance";
    }

    @Override
    protected void onInitialized() {
        // Pushes the intensity already held by the base class into the freshly initialized
        // program.
        setIntensity(intensity);
    }
}
