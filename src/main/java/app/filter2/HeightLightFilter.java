/*
 * Renders the HeightLight effect with a pass-through vertex shader and a fragment shader read from
 * a raw resource. The intensity is sent as a fraction, and onInitialized resends the stored value
 * once the program has been built.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class HeightLightFilter extends ImageFilter {

	public HeightLightFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.heightLightShader));
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// A slider value of 70 is passed as 0.7.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "HeightLight";
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);
	}
}
